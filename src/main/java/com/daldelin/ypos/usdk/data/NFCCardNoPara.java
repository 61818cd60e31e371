/*
 * Reads a card number from one of three readers (IC chip, contactless Mifare, or magnetic track 2)
 * for a remote caller, and blocks until a number arrives or a timeout passes. Each get method
 * first sleeps for the requested delay. If no poller thread is held, it then starts a background
 * poller for its reader, and after that checks the shared cardNo field once a second. The poller
 * calls the native reader every 200 ms and posts its first usable read to a main-looper handler,
 * which stores it in cardNo. Every get call ends with closeThread, which clears cardNo and all
 * three run flags and waits for the poller to exit, so the next call starts fresh.
 */
package com.daldelin.ypos.usdk.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.daldelin.ypos.usdk.R;
import com.daldelin.ypos.usdk.aidl.AidlNFCCard;
import com.seldeto.NativeLib;

/**
 * Binder stub of the card-number service. One instance holds at most one poller thread, in thread,
 * and that thread is shared by all three card types.
 */
public class NFCCardNoPara extends AidlNFCCard.Stub {
	Context mContext;	
    private MediaPlayer mediaPlayer;
    Thread thread;
    private final int MSG_SUCCESS = 1;
    private final int MSG_FAIL = 2;
    /**
     * Each poller loop checks its own run flag. The flags are volatile so that a false written by
     * closeThread on the caller's thread is seen by the poller.
     */
    volatile Boolean isICRunning= true;
    volatile Boolean isSwipeRunning= true;
    volatile Boolean isNFCRunning= true;
    /**
     * Holds the last number posted by a poller. The handler writes it on the main thread and the
     * waiting caller thread reads it; an empty string means nothing has been read yet.
     */
    volatile String cardNo = "";
    Bundle iCCardBundle;
    Bundle nfcCardBundle;
    Bundle swipeCardBundle;
    AutoForIC iCCardThread;
    AutoForSwipe swipeCardThread;
    AutoForNFC nfcCardThread;
    
   
	public NFCCardNoPara(Context context) {
		this.mContext= context;
	}

	/**
	 * Polls the IC chip reader until isICRunning is cleared. Reads that are null, empty or
	 * "FFFFFF" are ignored and polling goes on.
	 */
	public class AutoForIC implements Runnable {	
		public void run() {
			Log.d("jdoe", "第二步。。。。。。");
			int n = 1;
			while (isICRunning) {
				synchronized(this) {
					Log.d("jdoe", "第三步。。。。。。");
					String tempNo = NativeLib.getICCardNo();
                    Log.d("jdoe", "tempNo read");
                    if (tempNo != null && !tempNo.equals("") && !tempNo.equals("FFFFFF")) {
                        Log.d("jdoe", "in");
                        // only the first card number read is reported
                        if (n++ < 2) {
                            Message msg = handler.obtainMessage();
                            if (iCCardBundle == null)
                                iCCardBundle = new Bundle();
                            iCCardBundle.putString("cardNo", tempNo);
                            msg.setData(iCCardBundle);
                            msg.what = MSG_SUCCESS;
                            handler.sendMessage(msg);
                        }
                    }
                    try {
                        // The 200 ms pause sets the polling rate and also bounds how long
                        // closeThread waits once it has cleared the flag.
                        Thread.sleep(200);
                    } catch (Exception e) {
                    }
                }
            }
        }
    }
	
	/**
	 * Same loop as AutoForIC, but it reads the contactless card through getMifareCardNo.
	 */
	public class AutoForNFC implements Runnable {	
		public void run() {
			Log.d("jdoe", "第二步。。。。。。");
			int n = 1;
			while (isNFCRunning) {
				synchronized(this) {
					Log.d("jdoe", "第三步。。。。。。");
					String tempNo = NativeLib.getMifareCardNo();
                    Log.d("jdoe", "tempNo = " + tempNo);
                    if (tempNo != null && !tempNo.equals("") && !tempNo.equals("FFFFFF")) {
                        Log.d("jdoe", "in");
                        // n starts at 1, so the first usable read (n=1) is posted; every later
                        // read finds n at 2 or more and is dropped until the flag stops the loop.
                        if (n++ < 2) {
                            Message msg = handler.obtainMessage();
                            if (nfcCardBundle == null)
                                nfcCardBundle = new Bundle();
                            nfcCardBundle.putString("cardNo", tempNo);
                            msg.setData(nfcCardBundle);
                            msg.what = MSG_SUCCESS;
                            handler.sendMessage(msg);
                        }
                    }
                    try {
                        Thread.sleep(200);
                    } catch (Exception e) {
                    }
                }
            }
        }
    }
	
	/**
	 * Same loop again, but it stores the unparsed string returned by getTrack2Data as the card
	 * number.
	 */
	public class AutoForSwipe implements Runnable {
		
		public void run() {
			Log.d("jdoe", "第二步。。。。。。");
			int n = 1;
			while (isSwipeRunning) {
				synchronized(this) {
					Log.d("jdoe", "第三步。。。。。。");
					String tempNo = NativeLib.getTrack2Data();
                    Log.d("jdoe", "tempNo read");
                    if (tempNo != null && !tempNo.equals("") && !tempNo.equals("FFFFFF")) {
                        Log.d("jdoe", "in");
                        if (n++ < 2) {
                            Message msg = handler.obtainMessage();
                            if (swipeCardBundle == null)
                                swipeCardBundle = new Bundle();
                            swipeCardBundle.putString("cardNo", tempNo);
                            msg.setData(swipeCardBundle);
                            msg.what = MSG_SUCCESS;
                            handler.sendMessage(msg);
                        }
                    }
                    try {
                        Thread.sleep(200);
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

	/**
	 * Resets cardNo to "" so the next get call waits for a fresh read. It returns only once the
	 * poller thread has died and thread is null, which lets the next call start a new poller; with
	 * no thread held it returns at once.
	 */
	public void closeThread() {
		this.cardNo = "";
		isICRunning = false;
		isSwipeRunning = false;
		isNFCRunning = false;
		Boolean flag = true;
		while (flag) {
			if (thread != null) {
				if (thread.isAlive()) {
						Log.d("jdoe", "close thread。。。。。。");
					try {
						Thread.sleep(200);
					} catch (Exception e) {
					}
				} else {
					thread = null;
				}
			} else {
				flag = false;
			}
		}
	}

    @SuppressWarnings("deprecation")
    public void beep(boolean isExistingBeep) {
        if (isExistingBeep) {
            mediaPlayer = MediaPlayer.create(mContext, R.raw.beep);
            mediaPlayer.setOnCompletionListener(mp -> mp.release());
            mediaPlayer.start();
        }
    }

	@Override
	public String getICCardNo(int timeout, boolean isExistingBeep, int delayTime) throws RemoteException {
		delayTime(delayTime);
		// Must be true before the poller starts, because closeThread left it false and the loop
		// would otherwise exit at once.
		isICRunning = true;
		Log.d("jdoe", "......getICCardNo。。。。。。");
		if (thread == null) {
			iCCardThread = new AutoForIC();
			thread = new Thread(iCCardThread);
			Log.d("jdoe", "start thread。。。。。。");
			thread.start();
		}

		int second = timeout;
		if (second < 10) {
			second = 30;
		}
		// The read reaches cardNo through a message on the main looper, so it can end this wait
		// only if the blocked thread is not the main thread.
		while ("".equals(cardNo) && second > 0) {
			second--;
			try {
				Thread.sleep(1000);
			} catch (Exception e) {
			}
		}
		if (!"".equals(cardNo) && cardNo != null) {
			String mCardNo = cardNo;
			if (mCardNo != null) {
                if (!mCardNo.equals("FFFFFF")) {
                    beep(isExistingBeep);
                    closeThread();
                    return mCardNo;
                } else {
                    beep(isExistingBeep);
                    closeThread();
                    return "FFFFFF";
                }
			}
		} else if ("FFFFFF".equals(cardNo)) {
            beep(isExistingBeep);
			closeThread();
			return "FFFFFF";
		}
		beep(isExistingBeep);
		closeThread();
		return "timeout";
	}

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
	             case MSG_SUCCESS:
	                 Bundle bundle = msg.getData();
	                 cardNo = bundle.getString("cardNo");
	                 break;
             }
        }
    };

	@Override
	public String getSwipeCardNo(int timeout, boolean isExistingBeep, int delayTime) throws RemoteException {
		delayTime(delayTime);
		isSwipeRunning = true;
		Log.d("jdoe", "......getSwipeCardNo。。。。。。");
		if (thread == null) {
			swipeCardThread = new AutoForSwipe();
            thread = new Thread(swipeCardThread);
			Log.d("jdoe", "start thread。。。。。。");
			thread.start();
		}

		int second = timeout;

		if (second < 10) {
			second = 30;
		}
		while ("".equals(cardNo) && second > 0) {
			second--;
			try {
				Thread.sleep(1000);
			} catch (Exception e) {
			}
		}
		if (!"".equals(cardNo) && cardNo != null) {
			String mCardNo = cardNo;
			if (mCardNo != null) {
                if (!mCardNo.equals("FFFFFF")) {
                    beep(isExistingBeep);
                    closeThread();
                    return mCardNo;
                } else {
                    beep(isExistingBeep);
                    closeThread();
                    return "FFFFFF";
                }
			}
		} else if ("FFFFFF".equals(cardNo)) {
            beep(isExistingBeep);
			closeThread();
			return "FFFFFF";
		}
		beep(isExistingBeep);
		closeThread();
		return "timeout";
	}

	@Override
	public String getNFCCardNo(int timeout, boolean isExistingBeep, int delayTime) throws RemoteException {
		delayTime(delayTime);
		isNFCRunning = true;
		Log.d("jdoe", "......getNFCCardNo。。。。。。");
		if (thread == null) {
			nfcCardThread = new AutoForNFC();
            thread = new Thread(nfcCardThread);
			Log.d("jdoe", "start thread。。。。。。");
			thread.start();
		}

		int second = timeout;

		if (second < 10) {
			second = 30;
		}
		while ("".equals(cardNo) && second > 0) {
			second--;
			try {
				Thread.sleep(1000);
			} catch (Exception e) {
			}
		}
		if (!"".equals(cardNo) && cardNo != null) {
			String mCardNo = cardNo;
			if (mCardNo != null) {
                if (!mCardNo.equals("FFFFFF")) {
                    beep(isExistingBeep);
                    closeThread();
                    return mCardNo;
                } else {
                    beep(isExistingBeep);
                    closeThread();
                    return "FFFFFF";
                }
			}
		} else if ("FFFFFF".equals(cardNo)) {
            beep(isExistingBeep);
			closeThread();
			return "FFFFFF";
		}
		beep(isExistingBeep);
		closeThread();
		return "timeout";
	}

    /**
     * Blocks the calling thread for delayTime milliseconds before any reading starts. An interrupt
     * prints a stack trace and ends the delay early.
     */
    public void delayTime(int delayTime) {
		Log.d("jdoe","start"+" delaytime = "+delayTime);
		
		try {
				Thread.sleep(delayTime);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		Log.d("jdoe","delaytime ok... ");
	}
	
}
