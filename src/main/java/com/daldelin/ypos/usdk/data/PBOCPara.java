/*
 * Binder stub of the PBOC transaction service. Of its methods, cancelPinpad forwards cancel key 27
 * to the pin pad listener that PinpadPara holds, and stopTransfer only logs. The setters and
 * transfer calls return without storing their arguments, and the methods that must return a value
 * give 0, false or null.
 */
package com.daldelin.ypos.usdk.data;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.util.Log;

import com.daldelin.ypos.usdk.aidl.AidlPBOC;
import com.daldelin.ypos.usdk.aidl.AidlPBOCListener;

/**
 * The constructor ignores its Context, and instances keep no fields.
 */
public class PBOCPara extends AidlPBOC.Stub {
    public PBOCPara(Context context) {
	
    }

    @Override
    public void startTransfer(int type, Intent extraData, final AidlPBOCListener listener) throws RemoteException {
	
    }

    @Override
    public void stopTransfer() throws RemoteException {
        Log.d("===","============alice AidlPBOC================");
    }

    @Override
    public void setMerchantName(String merchantName) throws RemoteException {

    }

    @Override
    public void setMerchantId(String merchantId) throws RemoteException {

    }

    @Override
    public void setTerminalId(String terminalId) throws RemoteException {

    }

    @Override
    public void setAmount(int amount) throws RemoteException {

    }

    @Override
    public void selectApplication(int index) throws RemoteException {

    }

    /**
     * Called on a binder thread. The dialog's sendKeyToPinPad posts the key to its view's thread,
     * where 27 runs cancelPinPad.
     */
    @Override
    public void cancelPinpad() throws RemoteException {
        Log.i("===","alice pboc cancelPinpad()==============");
        // 27 is the cancel key code of the pin pad; with no pin pad shown yet there is nothing to cancel
        if (PinpadPara.mSendKeyToPinPadListener != null) {
            PinpadPara.mSendKeyToPinPadListener.sendKeyToPinPad(27);
        }
    }

    @Override
    public void comfirmPinpad(byte[] pin) throws RemoteException {

    }

    @Override
    public void confirmCardInfo() throws RemoteException {

    }

    @Override
    public void confirmCerInfo() throws RemoteException {

    }

    @Override
    public void inputOnlineProcessResult(Intent respData) throws RemoteException {

    }

    @Override
    public int inputOnlineProcessResultSyn(Intent respData, Intent resultData) throws RemoteException {
        return 0;
    }

    @Override
    public boolean updateAID(int operation, String aid) throws RemoteException {
        return false;
    }

    @Override
    public boolean updateRID(int operation, String rid) throws RemoteException {
        return false;
    }

    @Override
    public String getAppTLVList(String[] taglist) throws RemoteException {
        return null;
    }

}
