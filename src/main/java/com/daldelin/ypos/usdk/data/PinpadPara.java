/*
 * Handles on-screen PIN entry for the pinpad binder interface. setOnPinInputListener stores the
 * caller's listener and opens a PinPadDialog bound to it on a new looper thread, so the binder
 * call returns at once while the dialog lives on. setPinLengthLimit writes into the static
 * PinPadDialog.MAX_PIN. sendKey hands key codes to whichever SendKeyToPinPadListener was
 * registered through the static setter. Both of these are shared by every instance rather than
 * held per object.
 */
package com.daldelin.ypos.usdk.data;

import android.content.Context;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.daldelin.ypos.usdk.R;
import com.daldelin.ypos.usdk.aidl.AidlOnPinInputListener;
import com.daldelin.ypos.usdk.aidl.AidlPinpad;
import com.daldelin.ypos.usdk.pinpad.PinpadErrorCode;

public class PinpadPara extends AidlPinpad.Stub {

	private Context mContext;
	/**
	 * Replaced on each setOnPinInputListener call and read by the dialog thread when it builds the
	 * dialog.
	 */
	private AidlOnPinInputListener listener;
	private String TAG = "PinpadPara";
	private PinPadDialog selectDialog;
	
	public PinpadPara(Context context){
		this.mContext = context;
	}

	@Override
	public boolean loadTKKey(int keyID, String tKey) throws RemoteException {
		
		return false;
	}

	@Override
	public boolean loadEncMainKey(int mKeyID, String mKeyValue, String checkKey)
			throws RemoteException {
		
		return true;
	}

	@Override
	public boolean loadWorkKey(int keyType, int mKeyID, String workKey,
			String checkKey, int wKeyID) throws RemoteException {
		
		return true;
	}

	@Override
	public void setPinLengthLimit(byte[] lenLimit) throws RemoteException {

		// Keeps the larger byte whatever their order, so {4, 12} and {12, 4} both give 12 and
		// equal values give that value; the array needs two elements and the smaller limit is not
		// stored.
		if(lenLimit[0] > lenLimit[1]){
			PinPadDialog.MAX_PIN = lenLimit[0];
		}else{
			PinPadDialog.MAX_PIN = lenLimit[1];
		}
		Log.d(TAG, "sherry:=lenLimit[0]="+lenLimit[0]+"===lenLimit[1]="+lenLimit[1]+"===PinPadDialog.MAX_PIN=="+PinPadDialog.MAX_PIN);
	}

	@Override
	public void inputOfflinePin() throws RemoteException {
		
	}

	@Override
	public void inputOnlinePin(String cardNo) throws RemoteException {

	}

	@Override
	public void setOnPinInputListener(AidlOnPinInputListener listener)
			throws RemoteException {

		this.listener = listener;
		Log.d(TAG, "sherry: start PinPad==============");
		// The dialog runs on a new thread with its own Looper because the binder thread cannot
		// host a UI loop; Looper.loop() keeps this thread alive until the dialog is dismissed and
		// quits that looper.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				Looper.prepare();
				selectDialog = new PinPadDialog(mContext,R.style.common_dialog,PinpadPara.this.listener);
				Window window = selectDialog.getWindow();
				// Touching outside cancels the dialog, which also dismisses it, so the listener
				// below ends this thread's loop in that case too.
				selectDialog.setCanceledOnTouchOutside(true);
				// myLooper() here is this thread's looper, because the dismiss callback is
				// delivered on the thread that created the dialog.
				selectDialog.setOnDismissListener(dialog -> Looper.myLooper().quitSafely());
				// A system alert window can appear without an activity, from a plain context,
				// provided the overlay permission is granted.
				window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				window.setGravity(Gravity.BOTTOM);
				selectDialog.show();
				Looper.loop();
			}
		}).start();
		
	}
	
	/**
	 * Static, so one registration serves every PinpadPara instance and the latest set call
	 * replaces it.
	 */
	public static SendKeyToPinPadListener mSendKeyToPinPadListener;
	public static void setmSendKeyToPinPadListener(SendKeyToPinPadListener mListener){
		mSendKeyToPinPadListener = mListener;
	}

	@Override
	public boolean sendKey(int kFlag) throws RemoteException {
		
		// Without a registered listener the key is only logged; either way the method returns
		// false.
		if(mSendKeyToPinPadListener != null){
			mSendKeyToPinPadListener.sendKeyToPinPad(kFlag);
		}else{
			Log.i(TAG, "sherry: mSendKeyToPinPadListener is null,the pinpad is not initialize");
		}
		
		return false;
	}
	
	//接口方法
	public interface SendKeyToPinPadListener{
		public void sendKeyToPinPad(int kFlag);
	}

	@Override
	public String calcMAC(int wKeyID, String calcData) throws RemoteException {
		
		return null;
	}

	@Override
	public String encryptMagTrack(int wKeyID, String magTrackData)
			throws RemoteException {
		
		return null;
	}

	@Override
	public int getLastError() throws RemoteException {

		return 0;
	}

	@Override
	public String getErrorDescription(int errorCode) throws RemoteException {
		return PinpadErrorCode.getErrorDescription(errorCode);
	}

	@Override
	public boolean format() throws RemoteException {

		return false;
	}

	@Override
	public boolean resetMWKey(int scheme) throws RemoteException {

		return false;
	}

	@Override
	public boolean isLoadMainKey(int keyID) throws RemoteException {

		return true;
	}

	@Override
	public String getCipherSN(int keyID, byte[] carderId) throws RemoteException {
		
		return null;
	}

	@Override
	public byte[] encryptData(int mKeyID, int wKeyID, byte[] inData) throws RemoteException {
		
		return null;
	}

	@Override
	public byte[] decryptData(int mKeyID, int wKeyID, byte[] setData) throws RemoteException {
		return null;
	}

	@Override
	public byte[] getRandom() throws RemoteException {
		return null;
	}
}
