/*
 * Sends asynchronous POST requests through one static OkHttpClient shared by all callers. The
 * callback runs on one of OkHttp's background threads.
 */
package com.talriza.app.mstarchelper.utils;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** 共用一个OkHttpClient，异步POST */
public class OkHttp {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public OkHttp() {
    }

    public static void enqueue(String url, RequestBody body, Callback callback) {
        Request request = new Request.Builder().url(url).post(body).build();
        CLIENT.newCall(request).enqueue(callback);
    }
}
