/*
 * Plain Dialog subclass whose constructors only forward to Dialog. Unlike the other dialogs here,
 * the one-argument form uses the default theme rather than R.style.Dialog.
 */
package com.talriza.app.mstarchelper.ui;

import android.app.Dialog;
import android.content.Context;

public class TimeDialog extends Dialog {
    public TimeDialog(Context context) {
        super(context);
    }

    public TimeDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected TimeDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
}
