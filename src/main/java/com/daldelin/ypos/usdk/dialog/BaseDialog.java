/*
 * Base class for dialogs that sit at the bottom of the screen at full width. Subclasses inflate
 * their layout with the inherited inflater, then call InitTransDialog. That method sets the layout
 * as content, chooses whether Back cancels, applies a window animation, and sizes the window to
 * the activity display's width with bottom gravity. It also offers a helper that hides the soft
 * keyboard and a key listener that only logs key events.
 */
package com.daldelin.ypos.usdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

/**
 * 底部全宽显示的对话框基类
 */


public class BaseDialog extends Dialog {
    protected LayoutInflater inflater; //视图设备
    protected Activity activity = null; //设备

    public BaseDialog(Activity activity, int theme) {
        super(activity, theme);

        this.activity = activity;
        // Taken in the constructor so subclasses can inflate views in their own constructors
        // before InitTransDialog runs.
        inflater = getLayoutInflater();
    }

    protected void InitTransDialog(View layout, int style_resID, boolean isCancelable) {
        this.setContentView(layout); //设置显示视图

        // When isCancelable is true, cancelable is left at the Dialog default instead of being set
        // explicitly.
        if (! isCancelable) {
            this.setCancelable(false); //点击返回时不取消
        }

        //判断设备是否为空
        if (this.activity == null)
            return;

        //获取对话框窗口
        Window dialog_window = this.getWindow();
        //设置对话框动画样式
        dialog_window.setWindowAnimations(style_resID);
        //获取窗口
        WindowManager windowManager = this.activity.getWindowManager();
        //获取显示区域
        Display display = windowManager.getDefaultDisplay();
        //获取窗口参数
        WindowManager.LayoutParams lp = dialog_window.getAttributes();
        //设置对话框的宽度为屏幕宽度
        Point size = new Point();
        display.getSize(size);
        // The width comes from the display size in pixels; for example, a 720-pixel-wide screen
        // gives lp.width = 720, while the height stays as the window already had it.
        lp.width = size.x;

        //设置对话框显示在屏幕下方
        lp.gravity = Gravity.BOTTOM;
        //重新设置对话框参数
        dialog_window.setAttributes(lp);
    }

    /**
     * 隐藏软键盘
     */
    protected void hideSoftInput() {
        //强制隐藏软键盘，用户不用再输入就消失了
        InputMethodManager im = (InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the window token of the view that currently has focus, so a view in the dialog must
        // hold focus when this is called.
        im.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), 0);
    }

    /**
     * NumberInputListener 按键监听类
     */
    protected class NumberInputListener implements View.OnKeyListener {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {

            Log.d("NumberInputListener", "key event action:" + event.getAction());

            if (event.getAction() == KeyEvent.ACTION_DOWN)
                Log.d("NumberInputListener", "ACTION_DOWN key code:" + keyCode);
            else if (event.getAction() == KeyEvent.ACTION_UP)
                Log.d("NumberInputListener", "ACTION_UP key code:" + keyCode);
            else if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
                Log.d("NumberInputListener", "ACTION_MULTIPLE key code:" + keyCode);
            // Returning false leaves the event unconsumed, so the view still handles the key as
            // usual.
            return false;
        }
    }
}
