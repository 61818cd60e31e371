package com.daldelin.ypos.usdk.aidl;

import com.daldelin.ypos.usdk.aidl.AidlOnPinInputListener;

interface AidlPinpad {
    boolean loadTKKey(int keyID, String tKey);
    boolean loadEncMainKey(int mKeyID, String mKeyValue, String checkKey);
    boolean loadWorkKey(int keyType, int mKeyID, String workKey, String checkKey, int wKeyID);
    void setPinLengthLimit(in byte[] lenLimit);
    void inputOfflinePin();
    void inputOnlinePin(String cardNo);
    void setOnPinInputListener(AidlOnPinInputListener listener);
    boolean sendKey(int kFlag);
    String calcMAC(int wKeyID, String calcData);
    String encryptMagTrack(int wKeyID, String magTrackData);
    int getLastError();
    String getErrorDescription(int errorCode);
    boolean format();
    boolean resetMWKey(int scheme);
    boolean isLoadMainKey(int keyID);
    String getCipherSN(int keyID, in byte[] carderId);
    byte[] encryptData(int mKeyID, int wKeyID, in byte[] inData);
    byte[] decryptData(int mKeyID, int wKeyID, in byte[] setData);
    byte[] getRandom();
}
