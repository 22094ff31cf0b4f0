/*
 * A BaseDialog subclass that only passes the context to the parent constructor.
 */
package com.talriza.app.mstarchelper.customView;

import android.content.Context;

import com.talriza.app.mstarchelper.base.BaseDialog;

public class ZaiXiangDialog extends BaseDialog {
    public ZaiXiangDialog(Context context) {
        super(context);
    }
}
