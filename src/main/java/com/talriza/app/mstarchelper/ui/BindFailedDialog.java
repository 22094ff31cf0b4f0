/*
 * Shows a non-cancelable dialog with one button whose click handler the caller supplies. The
 * layout and button are bound in onCreate, which runs on the first show(), so the handler must be
 * attached after showing. Back presses and outside taps do not close it, and nothing in this class
 * dismisses it, so closing is left to that handler or other caller code.
 */
package com.talriza.app.mstarchelper.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.talriza.app.mstarchelper.R;

public class BindFailedDialog extends Dialog {
    /*
    *绑定失败弹出的Dialog
    * */
    private Button okBtn;

    /**
     * okBtn is null until onCreate has run, so calling this before show() throws
     * NullPointerException.
     */
    public void setBtnOnClick(View.OnClickListener btnOnClick) {
        okBtn.setOnClickListener(btnOnClick);
    }

    /**
     * Uses the app's R.style.Dialog theme. The other constructors take the caller's theme or
     * cancel settings.
     */
    public BindFailedDialog(Context context) {
        super(context, R.style.Dialog);
    }

    protected BindFailedDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public BindFailedDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bind_failed_dialog);
        init();
        setCancelable(false);
    }

    private void init() {
        okBtn =(Button)findViewById(R.id.bind_failed_dialog_ok_btn);
    }

}
