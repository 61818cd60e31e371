package com.daldelin.ypos.usdk.aidl;

import com.daldelin.ypos.usdk.aidl.AidlPrinterListener;

interface AidlPrinter {
    void print(String printData, in List<Bitmap> bitmap, AidlPrinterListener listener);
    void printBottomFeedLine(int line);
    void setGray(int gray);
    boolean hasPaper();
}
