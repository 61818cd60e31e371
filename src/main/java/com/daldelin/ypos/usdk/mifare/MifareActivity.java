/*
 * Drives a demo screen for Mifare cards. onCreate wires the open, write, increment, decrement and
 * read buttons and starts SDKManager.init, whose callback sets isInit before init returns. The
 * open button starts PiccReader's background search. When the search reports a card, the callback
 * stores the IDCard singleton and sets isOpened, which every card button checks first. The
 * handlers validate the sector, block and value fields, call IDCard, and report through toasts or
 * a main-thread Handler, which also carries the reader thread's card-found notice. onDestroy stops
 * the search and then shuts the device down.
 */
package com.daldelin.ypos.usdk.mifare;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.daldelin.ypos.usdk.R;

public class MifareActivity extends Activity {
    /**
     * Set by the search callback on the reader thread and cleared by close; the card buttons
     * refuse to act while it is false.
     */
    private volatile boolean isOpened = false;
    /**
     * Set from SDKManager's finish callback; open() refuses to start a search until it is true.
     */
    private boolean isInit = false;
    final String TAG = "zzymifareDemo";
    Button mButtonscan;
    Button mButtonwr;
    Button mButtoninc;
    Button mButtondec;
    Button mButtonrd;
    TextView mTextView;
    EditText mValueET;
    EditText mSectionET;
    EditText mBlockET;
    /**
     * Hold the last values accepted by checkinput and checkvalue; the button handlers pass these,
     * not the raw text, to IDCard.
     */
    byte mSection = 0;
    byte mBlock = 0;
    int mValue = 0;
    Handler mHandler = null;
    /**
     * Message codes handled by mHandler: refresh the text view, show the range toast, or show the
     * card-found toast.
     */
    public static final int MSG_FRESH = 106;
    public static final int MSG_OUT_OF_BOUND = 107;
    public static final int CARD_FOUND = 108;

    /**
     * Written by the read handler and shown by mHandler on MSG_FRESH; a null value leaves the text
     * view empty.
     */
    String mRespStr = null;
    /**
     * The key arrays and MM_LEN are never read in this class; card operations use the keys held
     * by the IDCard singleton.
     */
    public final byte MM_LEN = 6;
    //默认密钥
    byte[] KEY_A = {(byte) 0xFF, (byte) 0xFF, (byte) 0xFF,
            (byte) 0xFF, (byte) 0xFF, (byte) 0xFF};
    byte[] KEY_B= {(byte) 0xFF, (byte) 0xFF, (byte) 0xFF,
            (byte) 0xFF, (byte) 0xFF, (byte) 0xFF};
    //存储密钥的key类型，keyA或者keyB
    public final byte KEY_TYPE_A = 0x00;
    public final byte KEY_TYPE_B = 0x01;
    	PiccReader mPiccReader;
    /**
     * Set only by the search callback, so it stays null until a card has been found.
     */
    volatile IDCard card;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mifare_activity_main);
        mButtonscan = findViewById(R.id.button_open);
        mButtonscan.setOnClickListener(new View.OnClickListener() {
            public void onClick(View msg) {
                open();
            }
        });
        mButtonwr = findViewById(R.id.button_write);
        mButtonwr.setOnClickListener(new View.OnClickListener() {
            public void onClick(View msg) {
                //写卡
                if (isOpened) {
                    // Writes always use key B, whatever the sector. checkinput runs before
                    // checkvalue, so a bad sector or block is reported and the value field is not
                    // read.
                    if (card != null && checkinput() && checkvalue()) {
                        int ret = card.writeBlock(mSection, mBlock, KEY_TYPE_B, mValue);
                        if ( ret == 0){
                            showToast("write success");
                        }else{
                            showToast("write fail");
                        }
                    }
                } else {
                    showToast("Card not opened");
                }
            }
        });
        mButtoninc = findViewById(R.id.button_inc);
        mButtoninc.setOnClickListener(new View.OnClickListener() {
            public void onClick(View msg) {
                //增值
                if (isOpened) {
                    if (card != null && checkinput() && checkvalue()) {
                        // Same checks and key B as write; mValue is the amount passed to the
                        // increment.
                        int ret = card.cardINC(mSection, mBlock, KEY_TYPE_B, mValue);
                        if ( ret == 0){
                            showToast("inc success");
                        }else{
                            showToast("inc fail");
                        }
                    }
                } else {
                    showToast("Card not opened");
                }
            }
        });
        mButtondec = findViewById(R.id.button_dec);
        mButtondec.setOnClickListener(new View.OnClickListener() {
            public void onClick(View msg) {
                //减值
                if (isOpened) {
                    if (card != null && checkinput() && checkvalue()) {
                        // Mirrors the increment handler, passing mValue to the native decrement.
                        int ret = card.cardDEC(mSection, mBlock, KEY_TYPE_B, mValue);
                        if ( ret == 0){
                            showToast("dec success");
                        }else{
                            showToast("dec fail");
                        }
                    }
                } else {
                    showToast("Card not opened");
                }
            }
        });
        mButtonrd = findViewById(R.id.button_read);
        mButtonrd.setOnClickListener(new View.OnClickListener() {
            public void onClick(View msg) {
                // The placeholder is shown first, so a refused input does not leave the previous
                // result on screen.
                mTextView.setText(R.string.display_cardid);
                //读卡
                byte[] resparr;
                if (isOpened) {
                    if (card != null && checkinput()) {
                        // Sector 0 is read with key A and every other sector with key B; for
                        // example, section 0 block 1 uses KEY_A and section 5 block 1 uses KEY_B.
                        if(mSection==0){
                            resparr = card.readBlock(mSection, mBlock, KEY_TYPE_A);
                        }else{
                            resparr = card.readBlock(mSection, mBlock, KEY_TYPE_B);
                        }
                        // Reset before each read so a failed or empty read shows nothing rather
                        // than the previous block's data.
                        mRespStr = null;
                        if (resparr != null && resparr.length != 0) {
                            mRespStr = NumberUtil.byte2HexStr(resparr);
                        }
                        Log.d(TAG,"mRespStr=" + mRespStr);
                        // The display is refreshed through mHandler, so the text changes only
                        // after this click handler returns and the main loop handles MSG_FRESH.
                        Message msg1 = new Message();
                        msg1.what = MifareActivity.MSG_FRESH;
                        mHandler.sendMessage(msg1);
                    }
                } else {
                    showToast("Card not opened");
                }
            }
        });
        mValueET = findViewById(R.id.blockvalue);
        mSectionET= findViewById(R.id.section);
        mBlockET= findViewById(R.id.block);

        mTextView = findViewById(R.id.tv_dis);
        // Created in onCreate with no looper argument, so it is bound to the main thread and can
        // update views for messages sent from the reader thread.
        if (mHandler == null) {
            mHandler = new Handler() {
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case MifareActivity.MSG_FRESH:
                            mTextView.setText(mRespStr);
                            break;
                        case MifareActivity.MSG_OUT_OF_BOUND:
                            showToast("section must 0-15,block must 0-3");
                            break;
                        case MifareActivity.CARD_FOUND:
                            showToast("Card found");
                            break;
                    }
                }
            };
        }

        Log.d(TAG, "ONCREAT");

        // SDKManager.init powers the module, initialises the native device and calls onFinish
        // before it returns, so isInit is already true when onCreate finishes.
        SDKManager.init(this,new SDKManagerCallback() {
            @Override
            public void onFinish() {
                Log.d(TAG, "onFinish");
                isInit = true;
            }
        });


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return true;
    }

    /**
     * Parses sector and block into fields as a side effect; on a false return the fields keep their
     * earlier values.
     */
    private boolean checkinput(){
        String sectionstr=mSectionET.getText().toString();

        // An empty field produces the same range toast as an out-of-range number.
        if ("".equals(sectionstr)) {
            Log.d(TAG,"section empty");
            Message msg = new Message();
            msg.what = MSG_OUT_OF_BOUND;
            mHandler.sendMessage(msg);
            return false;
        }
        String blockstr=mBlockET.getText().toString();

        if ("".equals(blockstr)) {
            Log.d(TAG,"block empty");
            Message msg = new Message();
            msg.what = MSG_OUT_OF_BOUND;
            mHandler.sendMessage(msg);
            return false;
        }
        // The range is checked before narrowing to byte, so 256 is refused and not wrapped to 0;
        // text that is not a number is refused the same way.
        int section = -1, block = -1;
        try {
            section = Integer.parseInt(sectionstr);
            block = Integer.parseInt(blockstr);
        } catch (NumberFormatException e) {
            // Left at -1, so the range check below refuses it.
        }
        if(section<0||section>=16||block<0||block>=4){
            Log.d(TAG,"section block out of bound");
            Message msg = new Message();
            msg.what = MSG_OUT_OF_BOUND;
            mHandler.sendMessage(msg);
            return false;
        }
        // For example, section "3" and block "2" pass and are stored as 3 and 2, while "16" as the
        // section or "4" as the block is refused.
        mSection = (byte) section;
        mBlock = (byte) block;
        return true;
    }

    /**
     * Parses the value field into mValue for write, inc and dec; an empty or non-numeric value is
     * refused with a toast.
     */
    private boolean checkvalue(){
        String valuestr=mValueET.getText().toString();

        if ("".equals(valuestr)) {
            showToast("value empty");
            return false;
        }
        try {
            // Any int is accepted, including zero and negative values; "12a" or a number beyond
            // the int range throws and is refused.
            mValue = Integer.parseInt(valuestr);
        } catch (NumberFormatException e) {
            showToast("value error");
            return false;
        }
        return true;
    }


    public boolean open() {
        // A single 200 ms wait gives a pending init a chance to finish; because SDKManager.init
        // calls back synchronously, isInit is normally already true here.
        if (!isInit) {
            Log.d(TAG, "PosController unInit 0 waiting 1000ms");
            SystemClock.sleep(200);
        }

        if (!isInit) {
            Log.d(TAG, "PosController unInit 1");
            return false;
        }

        try {
            // The reader is a shared singleton, so calling open again reuses its thread if it is
            // still alive and restarts polling with the new callback. open returns true once
            // polling has started, not when a card is found.
            mPiccReader = PiccReader.getInstance();
            // Callback runs on the reader thread; card and isOpened are volatile, so the UI thread
            // sees the updates it makes.
            mPiccReader.startSearchCard(new PiccReaderCallback() {
                @Override
                public void onSearchResult(int ret, int cardType) {
                    Log.d(TAG, "onSearchResult ret:" + ret + " cardType:" + cardType);
                    // PiccReader reports a found card as ret 0 and cardType 0; any other pair
                    // clears isOpened.
                    if (ret == 0 && cardType == 0) {
                        card = IDCard.getInstance();
                        Log.d(TAG, "EmvContactlessCard.connect");

                        // Toasts must be shown on the main thread, so the notice is posted to
                        // mHandler instead of being shown here.
                        Message msg = new Message();
                        msg.what = MifareActivity.CARD_FOUND;
                        mHandler.sendMessage(msg);

                        if(card!=null){
                            isOpened =true;
                        } else{
                            close();
                        }
                    } else {
                        isOpened =false;
                    }
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
            Log.i(TAG, "open fail-e");
            return false;
        }
        return true;
    }


    public boolean close() {
        boolean ubFlg =false;
        // Cleared first so the card buttons refuse work even if stopping the reader throws.
        isOpened = false;
        if (mPiccReader != null) {
            try {
                Log.d(TAG," mPiccReader.release");
                mPiccReader.stop();
                // True only when a reader existed and stop() returned normally. The reference is
                // dropped either way, so a second close returns false.
                ubFlg = true;
            }catch (Exception e) {
                Log.d(TAG,"Exception1");
            }
            mPiccReader = null;
        }

        Log.d(TAG, "close");
        return ubFlg;
    }

    public boolean hasOpen() {
        try {
            return isOpened;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private void showToast(String str){
        Toast toast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
        toast.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Log.d(TAG, "onDestroy");

        // The search thread is told to stop before deinit, so polling is asked to end before the
        // device is shut down and powered off.
        close();

        SDKManager.deinit(this);
        Log.d(TAG, "deinit");

        // Reset so this instance's open() refuses to run until init runs again.
        isOpened = false;
        isInit = false;
    }

}
