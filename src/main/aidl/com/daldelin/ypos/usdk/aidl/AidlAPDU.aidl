package com.daldelin.ypos.usdk.aidl;

interface AidlAPDU {
    int getCardStatus();
    String APDUExchange(in byte[] senddata, int senddatalen);
}
