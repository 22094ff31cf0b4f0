package com.talriza.app.mstarchelper.utils;

import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;

/** An okhttp3.Callback whose failure is logged; subclasses call super.onFailure and read the response. */
public abstract class CallBack implements Callback {

    @Override
    public void onFailure(Call call, IOException e) {
        Log.w("CallBack", call.request().url() + " failed", e);
    }
}
