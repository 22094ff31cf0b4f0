package com.talriza.app.mstarchelper.base;

import android.view.View;

/** View holder of a list row; subclasses look up their views in the row. */
public class BasePanel {
    public BasePanel(View view) {
    }
}
