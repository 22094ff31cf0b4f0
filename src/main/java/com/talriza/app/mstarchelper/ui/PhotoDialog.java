/*
 * Shows a cancelable dialog with buttons to choose a photo or take one, each wired to a
 * caller-supplied listener. Both buttons are bound in onCreate on the first show(), so both
 * setters must be called after show(). btnOnclick keeps whichever listener was set last. onClick
 * closes the dialog for either button, but it runs only if the dialog itself is registered as a
 * listener, which this class does not do.
 */
package com.talriza.app.mstarchelper.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.talriza.app.mstarchelper.R;

public class PhotoDialog extends Dialog implements View.OnClickListener {
    private Button ChosephotoBtn;
    private Button takePhotoBtn;
    private View.OnClickListener btnOnclick;

    public PhotoDialog(Context context) {
        super(context, R.style.Dialog);
    }

    protected PhotoDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public PhotoDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_dialog);
        setCancelable(true);
        initView();
    }

    private void initView() {
        ChosephotoBtn = (Button) findViewById(R.id.chose_photo_dialog);
        takePhotoBtn = (Button) findViewById(R.id.take_photo_btn);
    }

    /**
     * ChosephotoBtn is null before onCreate, so calling this first throws NullPointerException.
     */
    public void setChosephotoBtnListener(View.OnClickListener btnOnClick) {
        this.btnOnclick = btnOnClick;
        ChosephotoBtn.setOnClickListener(btnOnClick);
    }

    public void setTakephotoBtnListener(View.OnClickListener btnOnClick) {
        this.btnOnclick = btnOnClick;
        takePhotoBtn.setOnClickListener(btnOnClick);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.take_photo_btn:
                close();
                break;
            case R.id.chose_photo_dialog:
                close();
                break;

            default:
                break;
        }
    }

    /**
     * The isShowing check makes repeated calls do nothing.
     */
    public void close() {
        if (isShowing()) {
            dismiss();
        }
    }

}
