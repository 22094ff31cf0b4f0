/*
 * Converts dp to pixels using the display density and adds 0.5 so the cast rounds to nearest; 10
 * dp at density 1.5 gives 15.
 */
package com.talriza.app.mstarchelper.ui;

import android.content.Context;

public class MViewUtils {

    /** dp 转 px */
    public static int dip2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
