package com.daldelin.ypos.usdk.aidl;

interface AidlBeeper {
    void beep(int time, int frequency, int voice);
}
