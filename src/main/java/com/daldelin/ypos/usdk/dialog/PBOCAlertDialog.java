/*
 * Confirmation dialog with cancel and confirm buttons: both close the dialog, and confirm then
 * starts SigninActivity from the stored context.
 */
package com.daldelin.ypos.usdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.daldelin.ypos.usdk.R;
import com.daldelin.ypos.usdk.SigninActivity;

public class PBOCAlertDialog extends Dialog implements View.OnClickListener {
    private static String TAG = "PBOCAlertDialog";
    private Context mContext;
    private Button btn_cancle,btn_confirm;

    public PBOCAlertDialog(Context context) {
        super(context);
        mContext = context;
    }

    public PBOCAlertDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pboc_alert_dialog);
        // Called after setContentView so the window spans the full width while its height follows
        // the content.
        getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        initView();
    }

    public void initView() {
        btn_cancle = findViewById(R.id.cancel);
        btn_confirm = findViewById(R.id.confirm);
        btn_cancle.setOnClickListener(this);
        // The dialog handles both clicks itself and tells them apart by view id in onClick.
        btn_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm:
                dismiss();
                Intent intent = new Intent(mContext , SigninActivity.class);
                // FLAG_ACTIVITY_NEW_TASK lets the start succeed when mContext is not an Activity,
                // such as an application context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
                break;
            case R.id.cancel:
                dismiss();
                break;
            default:
                break;
        }
    }

}
