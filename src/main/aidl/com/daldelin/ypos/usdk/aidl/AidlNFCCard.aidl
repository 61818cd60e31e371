package com.daldelin.ypos.usdk.aidl;

interface AidlNFCCard {
    String getICCardNo(int timeout, boolean isExistingBeep, int delayTime);
    String getSwipeCardNo(int timeout, boolean isExistingBeep, int delayTime);
    String getNFCCardNo(int timeout, boolean isExistingBeep, int delayTime);
}
