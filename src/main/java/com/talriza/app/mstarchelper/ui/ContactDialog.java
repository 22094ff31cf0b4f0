/*
 * Shows a cancelable dialog whose single text view the caller fills through setText.
 */
package com.talriza.app.mstarchelper.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.talriza.app.mstarchelper.R;

public class ContactDialog extends Dialog {
    private TextView textView;

    public ContactDialog(Context context) {
        super(context, R.style.Dialog);
    }

    protected ContactDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public ContactDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_dialog);
        // Back presses and outside taps close it.
        setCancelable(true);
    }

    /**
     * The view is looked up on each call. It exists only once onCreate has set the content view,
     * so call this after show().
     */
    public void setText(String text) {
        textView = (TextView) findViewById(R.id.add_contact_dialog_tv);
        textView.setText(text);
    }

}
