/*
 * Shows one transaction's number, batch, date and time, and amount in a bottom dialog, with a back
 * view that closes it. The constructor inflates the layout and wires the views once.
 * setConsumeResult must be called before show, because show copies the stored ConsumeResult into
 * the text views just before displaying them.
 */
package com.daldelin.ypos.usdk.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldelin.ypos.usdk.R;
import com.daldelin.ypos.usdk.status.ConsumeResult;

/**
 * 交易单流水信息数据
 */

public class DisplayConsumeResultDialog extends BaseDialog {
    private TextView txt_transNO; //交易流水号
    private TextView txt_transBatch; //交易批次号
    private TextView txt_transDateTime; //交易时间日期
    private TextView txt_transAmt; //交易金额

    private ConsumeResult consumeResult; //交易流水单对象数据

    public DisplayConsumeResultDialog(Activity activity, int theme, int style_resID) {
        super(activity, theme);

        // Runs in the constructor, so the views exist before setConsumeResult or show is called.
        this.initDialog(style_resID);
    }

    /**
     * setConsumeResult 设置交易流水单对象数据
     * @param resultObj 交易流水单对象数据
     */
    public void setConsumeResult(ConsumeResult resultObj) {
        this.consumeResult = resultObj;
    }

    /**
     * show 显示对话框
     */
    @Override
    public void show() {
        // The result is read at show time, so show needs setConsumeResult to have stored a
        // non-null object first.
        this.txt_transNO.setText(this.consumeResult.getTrans_NO());
        this.txt_transBatch.setText(this.consumeResult.getTrans_Batch());
        this.txt_transAmt.setText(String.valueOf(this.consumeResult.getTrans_Amount()));
        // Date and time share one view, joined by a single space.
        this.txt_transDateTime.setText(this.consumeResult.getTrans_Date() + " " + this.consumeResult.getTrans_Time());
        super.show();
    }

    /**
     * initDialog 初始化对话框
     */
    private void initDialog(int style_resID) {
        View layout = inflater.inflate(R.layout.dialog_consume_result, null);
        //交易流水号
        this.txt_transNO = layout.findViewById(R.id.txt_transNO);
        //交易批次号
        this.txt_transBatch = layout.findViewById(R.id.txt_transBatch);
        //交易流水时间、日期
        this.txt_transDateTime = layout.findViewById(R.id.txt_transDateTime);
        //交易流水金额
        this.txt_transAmt = layout.findViewById(R.id.txt_transAmt);

        //Layout视图按钮--返回
        LinearLayout btnBack = layout.findViewById(R.id.viewBack);

        //显示出现样式，可以取消
        this.InitTransDialog(layout, style_resID, true);

        //设置对话框返回按钮事件监听
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayCancel();
            }
        });
    }

    /***
     * displayCancel 点击返回，直接退出对话框
     */
    protected void displayCancel() {
        // Dismissing only closes the window; the views and the stored result stay in place, so
        // show can be called again.
        this.dismiss();
    }
}
