/*
 * Runs a background thread that polls NativeLib for a Mifare card UID every 200 ms and reports the
 * first non-empty UID to a stored callback. startSearchCard sets the callback, arms polling
 * through ticket and starts the thread unless one is still alive. stop disarms polling, clears
 * isruning and drops the thread reference. After a card is reported, ticket is set to 0, so the
 * thread loops idle until stop or another startSearchCard arms it again.
 */
package com.daldelin.ypos.usdk.mifare;

import android.util.Log;

import com.seldeto.NativeLib;

public class PiccReader {
    private  static PiccReader m_instance = new PiccReader();
    public PiccReaderCallback picccb = null;
    /**
     * Polling happens only while ticket is positive; the loop itself only ever sets it to 0.
     */
    public int  ticket=0;
    public boolean isruning = true;
    //this is used to initial the mifare thread.
    volatile Thread mifareThread = null;
    private PiccReader(){

    }
    public static PiccReader getInstance(){
        return m_instance;
    }

    public void  startSearchCard(PiccReaderCallback piccreadcb) {
        // Replacing the callback and re-arming ticket also affect a thread that is already
        // running, which then reports to the new callback.
        picccb = piccreadcb;
        ticket=20;
        isruning = true;
        Log.d("zzy","zzy4");
        //init mifareThread.
        if (mifareThread==null || !mifareThread.isAlive()) {
            mifareThread = new Thread(new Runnable() {
                //监听射频卡线程
                @Override
                public void run() {
                    String mifarecardUID;
                    // A thread that stop() has let go, or that a newer search has replaced, ends
                    // here even when isruning was set again.
                    while (isruning==true && mifareThread == Thread.currentThread()) {
                        synchronized (this) {
                            if (PiccReader.this.ticket > 0) {
                                Log.d("zzy", "start getMifareCardNo");

                                mifarecardUID = NativeLib.getMifareCardNo();
                                if (mifarecardUID != null && !mifarecardUID.equals("")) {
                                    PiccReader.this.ticket = 0;
                                    Log.d("zzy", "ticket1 = " + PiccReader.this.ticket);
                                    // The callback runs on this polling thread, inside the
                                    // synchronized block.
                                    picccb.onSearchResult(0, 0);
                                }
                            } else {
                                PiccReader.this.ticket = 0;
                                Log.d("zzy", "ticket2 = " + PiccReader.this.ticket);
                            }
                        }
                        try {
                            Thread.sleep(200);
                        } catch (Exception e) {
                            // do nothing
                        }
                    }//while
                }//run
            });//new Thread
            mifareThread.start();
        }//if
    }

    public void stop(){
        if(mifareThread != null && mifareThread.isAlive()){
            Log.d("zzy", "close thread");
            ticket=0;
            isruning = false;
            // The interrupt wakes the thread from its sleep; together with isruning set to false
            // and the nulled reference, it makes the loop condition fail on its next check.
            mifareThread.interrupt();
            mifareThread = null;
        }

    }



}
