/*
 * Accepts LED requests over AIDL without driving any LED: enableLedIndex ignores idx and flag,
 * logs the call and always returns false.
 */
package com.daldelin.ypos.usdk.data;

import android.os.RemoteException;
import android.util.Log;

import com.daldelin.ypos.usdk.aidl.AidlLED;

public class LEDPara extends AidlLED.Stub {

    @Override
    public boolean enableLedIndex(int idx, boolean flag) throws RemoteException {
        Log.d("===", "============lisi AidlLED================");
        return false;
    }
}
