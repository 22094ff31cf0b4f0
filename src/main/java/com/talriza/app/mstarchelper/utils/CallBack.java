/*
 * Base for OkHttp callbacks: it logs a failed request with its URL and exception under the
 * "CallBack" tag and leaves onResponse to subclasses.
 */
package com.talriza.app.mstarchelper.utils;

import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;

/** 请求失败时打印日志 */
public abstract class CallBack implements Callback {

    @Override
    public void onFailure(Call call, IOException e) {
        Log.w("CallBack", call.request().url() + " failed", e);
    }
}
