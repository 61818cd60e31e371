package com.daldelin.ypos.usdk.aidl;

interface AidlDeviceInfo {
    String getSN();
    String getCSN();
    String getBrand();
    String getModel();
    String getVID();
    String getVName();
    String getKSN();
    boolean isSupportIcCard();
    boolean isSupportMagCard();
    boolean isSupportRFCard();
    boolean isSupportPrint();
    boolean isSupportOffLine();
    boolean isSupportBeep();
    boolean isSupportLed();
}
