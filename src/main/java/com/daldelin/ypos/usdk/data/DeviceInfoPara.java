/*
 * Reports device identity to AIDL callers straight from the android.os.Build fields for serial,
 * brand, model and manufacturer. CSN, VID and KSN return null, and every isSupport method returns
 * false whatever the hardware, so callers cannot use them to detect features.
 */
package com.daldelin.ypos.usdk.data;

import android.os.Build;
import android.os.RemoteException;
import android.util.Log;

import com.daldelin.ypos.usdk.aidl.AidlDeviceInfo;

public class DeviceInfoPara extends AidlDeviceInfo.Stub {

    private String TAG = "DeviceInfoPara";

    @Override
    public String getSN() throws RemoteException {
        Log.d(TAG, "===lisi====Build.SERIAL=====" + Build.SERIAL);
        // Build.SERIAL is read directly; it is deprecated on newer Android releases and may report
        // "unknown" there.
        return Build.SERIAL;
    }

    @Override
    public String getCSN() throws RemoteException {
        return null;
    }

    @Override
    public String getBrand() throws RemoteException {
        Log.d(TAG,"===lisi====Build.BRAND====="+Build.BRAND);
        return Build.BRAND;
    }

    @Override
    public String getModel() throws RemoteException {
        Log.d(TAG,"===lisi====Build.MODEL====="+Build.MODEL);
        return Build.MODEL;
    }

    @Override
    public String getVID() throws RemoteException {
        return null;
    }

    @Override
    public String getVName() throws RemoteException {
        Log.d(TAG,"===lisi====Build.MANUFACTURER====="+Build.MANUFACTURER);
        return Build.MANUFACTURER;
    }

    @Override
    public String getKSN() throws RemoteException {
        return null;
    }

    @Override
    public boolean isSupportIcCard() throws RemoteException {
        // A fixed answer, not a probe of the reader.
        return false;
    }

    @Override
    public boolean isSupportMagCard() throws RemoteException {
        return false;
    }

    @Override
    public boolean isSupportRFCard() throws RemoteException {
        return false;
    }

    @Override
    public boolean isSupportPrint() throws RemoteException {
        return false;
    }

    @Override
    public boolean isSupportOffLine() throws RemoteException {
        return false;
    }

    @Override
    public boolean isSupportBeep() throws RemoteException {
        return false;
    }

    @Override
    public boolean isSupportLed() throws RemoteException {
        return false;
    }
}
