/*
 * Shows an on-screen PIN keypad whose ten digit buttons are shuffled each time the view is built,
 * and reports entry events to a remote AidlOnPinInputListener. Each digit goes into mBuffer, which
 * holds the PIN, and into the text field followed by four spaces, while count tracks how many
 * digits are entered. Delete and cancel report onInput with codes 101 and 27, and a non-empty
 * confirm passes the digits as bytes and then reports 13. The same codes arriving through
 * PinpadPara trigger these actions.
 */
package com.daldelin.ypos.usdk.data;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.Editable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.daldelin.ypos.usdk.R;
import com.daldelin.ypos.usdk.aidl.AidlOnPinInputListener;

import java.security.SecureRandom;
import java.util.Random;

public class PinPadDialog extends Dialog implements android.view.View.OnClickListener, PinpadPara.SendKeyToPinPadListener {
    private Button btn0;
    private Button btn1;
    private Button btn2;
    private Button btn3;
    private Button btn4;
    private Button btn5;
    private Button btn6;
    private Button btn7;
    private ImageButton btn_del;
    private Button btn9;
    private Button btn8;
    private EditText pinText;
    private ImageView btn_cancle;
    private Button btn_confirm;
    /**
     * Holds the entered digits without spacing. setTextByButton and deletePinPad keep its length
     * in step with count.
     */
    private StringBuffer mBuffer;
    private AidlOnPinInputListener mListener;
    /**
     * Shared by every dialog. As a static int it is 0 until assigned, and while it is 0 every
     * digit press is refused with the over-length toast.
     */
    public static int MAX_PIN;
    private String TAG="PinPadDialog";
    private Context mContext;
    
    public PinPadDialog(Context context) {
        super(context);
    }

    public PinPadDialog(Context context, int theme) {
        super(context, theme);
    }
    /**
     * The only constructor that sets mListener and mBuffer, which digit, delete and confirm
     * handling all use.
     */
    public PinPadDialog(Context context, int theme,AidlOnPinInputListener listener) {
        super(context, theme);
        mListener = listener;
        if(listener == null){
        	Log.i(TAG, "mListener is null alice");
        }
        mBuffer = new StringBuffer();
        mContext = context;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.keyboard_layout);
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        initView();
    }
    
    /**
     * Must run after setContentView because every view is looked up in the inflated layout. It
     * also makes this dialog PinpadPara's listener, so keys sent from other service calls reach
     * it.
     */
    public void initView(){
    	pinText = this.findViewById(R.id.pinText);
    	editable = pinText.getEditableText();
    	PinpadPara.setmSendKeyToPinPadListener(this);
    	btn0 = findViewById(R.id.keyboard_btn0);
    	btn1 = findViewById(R.id.keyboard_btn1);
    	btn2 = findViewById(R.id.keyboard_btn2);
    	btn3 = findViewById(R.id.keyboard_btn3);
    	btn4 = findViewById(R.id.keyboard_btn4);
    	btn5 = findViewById(R.id.keyboard_btn5);
    	btn6 = findViewById(R.id.keyboard_btn6);
    	btn7 = findViewById(R.id.keyboard_btn7);
    	btn8 = findViewById(R.id.keyboard_btn8);
    	btn9 = findViewById(R.id.keyboard_btn9);
    	btn_del = findViewById(R.id.keyboard_btn_del);
    	btn_cancle = findViewById(R.id.keyboard_cancle);
    	btn_confirm = findViewById(R.id.keyboard_btn_confirm);
    	btn0.setOnClickListener(this);
    	btn1.setOnClickListener(this);
    	btn2.setOnClickListener(this);
    	btn3.setOnClickListener(this);
    	btn4.setOnClickListener(this);
    	btn5.setOnClickListener(this);
    	btn6.setOnClickListener(this);
    	btn7.setOnClickListener(this);
    	btn8.setOnClickListener(this);
    	btn9.setOnClickListener(this);
    	btn_del.setOnClickListener(this);
    	btn_cancle.setOnClickListener(this);
    	btn_confirm.setOnClickListener(this);
    	updateKeyBoard();
    }
    
    // shuffles the digits 0-9 for the keypad layout
	private int[] getRandomNum(){
    	Random rand = new SecureRandom();
    	int curr = 0 ;
    	boolean result = false;
    	int[] randNumArr = new int[10];
    	boolean flag = true;
     	for(int i=0;i<10;i++){
     	while(true){
     		curr = rand.nextInt(10);
     		// randNumArr starts as ten zeros, so the duplicate check would always reject 0.
     		// Instead, the first 0 drawn is accepted without the check and without a write, so
     		// that slot keeps its default 0, and flag then blocks any second 0.
     		if(0 == curr && flag){     			
     			flag = false; 
     			break; 		//去除0 的验证
     		}
     		
     	// A draw is accepted only if no slot equals it. For example, with 3 already in slot 0,
     	// drawing 3 sets result false and the while loop draws again.
     	for (int arr : randNumArr) {
						if (arr == curr) {
							result = false;
							break;
						} else
							result = true;
					}
     		if(result){
     			randNumArr[i] = curr;
     			break;
     		}
     	}
     	}
     	return randNumArr;
    }
    
    /**
     * Labels each button from the shuffled array, so a key sends its label text rather than a
     * fixed digit.
     */
    private void updateKeyBoard(){
    	int[] tempArr = getRandomNum();
    	btn0.setText(tempArr[0]+"");
    	btn1.setText(tempArr[1]+"");
    	btn2.setText(tempArr[2]+"");
    	btn3.setText(tempArr[3]+"");
    	btn4.setText(tempArr[4]+"");
    	btn5.setText(tempArr[5]+"");
    	btn6.setText(tempArr[6]+"");
    	btn7.setText(tempArr[7]+"");
    	btn8.setText(tempArr[8]+"");
    	btn9.setText(tempArr[9]+"");
    }
    
    private Editable editable;
    private int count = 0;
    /**
     * count is raised first and pulled back on overflow. With MAX_PIN 6 and six digits in, a
     * seventh press makes count 7, resets it to 6, shows the toast and adds nothing.
     */
    public void setTextByButton(Button btn){
	   count++;
	   int selection;
	   String toast_warn = mContext.getResources().getString(R.string.over_pin_length);
	   if(count > MAX_PIN){						
		   count = MAX_PIN;
		   Toast tost =  Toast.makeText(this.getContext(), toast_warn, Toast.LENGTH_SHORT);
		   tost.setGravity(Gravity.CENTER, 0, 0);
		   tost.show();				
		   Log.i(TAG,"==========alice:the pin is so long======count======== "+count);
	   }else{					
		   String str_btn = btn.getText().toString();
		   selection =  pinText.getSelectionStart();
		   editable.insert(selection,str_btn+"    ");
		   mBuffer.append(str_btn);
	   }
    }
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.keyboard_cancle:
			cancelPinPad();
			break;
		case R.id.keyboard_btn7:
			setTextByButton(btn7);
			break;
		case R.id.keyboard_btn8:
			setTextByButton(btn8);
			break;
		case R.id.keyboard_btn9:
			setTextByButton(btn9);
			break;
		case R.id.keyboard_btn4:
			setTextByButton(btn4);
			break;
		case R.id.keyboard_btn5:
			setTextByButton(btn5);
			break;
		case R.id.keyboard_btn6:	
			setTextByButton(btn6);
			break;
		case R.id.keyboard_btn1:
			setTextByButton(btn1);
			break;
		case R.id.keyboard_btn2:
			setTextByButton(btn2);
			break;
		case R.id.keyboard_btn3:
			setTextByButton(btn3);
			break;
		case R.id.keyboard_btn_confirm:
			confirmPin();
			break;
		case R.id.keyboard_btn0:
			setTextByButton(btn0);
			break;
		case R.id.keyboard_btn_del:
			deletePinPad();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Removes the last digit from mBuffer and from the field if there is one, then reports onInput
	 * with code 101 and the current count even when nothing was removed.
	 */
	public void deletePinPad(){
		if(mBuffer.length() > 0){
			count--;
			mBuffer.deleteCharAt(mBuffer.length()-1);
			try {
			    // the last digit shown, wherever the cursor stands
			    int selection =  editable.length();
	    		if(selection > 0){
	    			// each digit is shown followed by four spaces
	    			editable.delete( selection - 5 , selection);
	    		}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		try {
			mListener.onInput(count, 101);
		} catch (RemoteException e) {
			e.printStackTrace();
		}						
	}
	
	
	// a tap outside the pad, or the back key, cancels it as its cancel key does
	@Override
	public void cancel() {
		cancelPinPad();
	}

	/**
	 * Acts only while the dialog is showing, so a cancel after dismiss sends no further callbacks.
	 * onCancel comes before onInput with code 27.
	 */
	public void cancelPinPad(){
		if(isShowing()){
		    dismiss();
		    if(mListener == null)
		    	Log.i(TAG,"========alice pinpad mListener is null======");
		    else{
		    	try {
					mListener.onCancel();
					mListener.onInput(count, 27);						
				} catch (RemoteException e) {
					e.printStackTrace();
				}
		    }	    	
		}else{
			Log.i(TAG,"========alice pinpad is not showing=======");
		}
	}
	
	/**
	 * The digits are sent as the bytes of their characters with bypass false. The callbacks run
	 * even when the dialog was already dismissed.
	 */
	public void confirmPin(){
		if(isShowing())
	        dismiss();
        // no digit entered: the PIN is bypassed
        if(mBuffer.length() > 0){
        	try {
				mListener.onConfirm(mBuffer.toString().getBytes(),false);
				mListener.onInput(count, 13);	
			} catch (RemoteException e) {
				e.printStackTrace();
			}
        }else{
        	try {
				mListener.onConfirm(null,true);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
        }
	}

	// Keys come on binder threads; they are handled on the dialog's own thread, which owns its views.
	@Override
	public void sendKeyToPinPad(final int keyValue) {
		Log.i(TAG,"========alice key======="+keyValue+"");
		pinText.post(new Runnable() {
			@Override
			public void run() {
				// These codes match the ones passed to onInput; any other value is ignored.
				switch (keyValue) {
				case 27:
					cancelPinPad();
					break;
				case 101:
					deletePinPad();
					break;
				case 13:
					confirmPin();
					break;

				default:
					break;
				}
			}
		});
	}
	
}
