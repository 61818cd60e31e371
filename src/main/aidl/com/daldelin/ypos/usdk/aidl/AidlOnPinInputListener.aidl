package com.daldelin.ypos.usdk.aidl;

interface AidlOnPinInputListener {
    void onInput(int len, int key);
    void onCancel();
    void onConfirm(in byte[] pin, boolean isNonePin);
}
