/*
 * Receives a broadcast carrying JPush extras and parses the extra JSON into JPushData. It
 * re-broadcasts the raw extra and message strings under one of two app-local actions: JPUSH_WIFI
 * when the parsed type equals WIFI, JPUSH_RELOAD otherwise.
 */
package com.talriza.app.mstarchelper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talriza.app.mstarchelper.bean.JPushData;
import com.talriza.app.mstarchelper.utils.GsonUtils;

/**
 * 极光自定义消息：type 为 WIFI 时转发为 JPUSH_WIFI，否则转发为 JPUSH_RELOAD
 */
public class JPushReceiver extends BroadcastReceiver {
    private static final String EXTRA = "cn.jpush.android.EXTRA";
    private static final String MESSAGE = "cn.jpush.android.MESSAGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        String extra = intent.getStringExtra(EXTRA);
        String message = intent.getStringExtra(MESSAGE);
        JPushData data = GsonUtils.parseJson(extra, JPushData.class);
        Intent out;
        // A null parse result also falls through to JPUSH_RELOAD.
        if (data != null && "WIFI".equals(data.getType())) {
            out = new Intent("JPUSH_WIFI");
        } else {
            out = new Intent("JPUSH_RELOAD");
        }
        // The outgoing intent reuses the incoming extra keys, so receivers read the same names.
        out.putExtra(EXTRA, extra);
        out.putExtra(MESSAGE, message);
        context.sendBroadcast(out);
    }
}
