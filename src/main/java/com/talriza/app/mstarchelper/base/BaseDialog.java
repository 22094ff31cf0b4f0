package com.talriza.app.mstarchelper.base;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.talriza.app.mstarchelper.R;

/**
 * Holds an android.app.Dialog; subclasses inflate their view and hand it to initView.
 */
public class BaseDialog {
    protected Dialog dialog;
    protected View view;

    public BaseDialog(Context context) {
        dialog = new Dialog(context, R.style.Dialog);
    }

    public void initView(View view) {
        this.view = view;
        dialog.setContentView(view);
    }

    public void show() {
        dialog.show();
    }

    public void dissmiss() {
        dialog.dismiss();
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }
}
