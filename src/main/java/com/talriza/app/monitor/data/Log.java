package com.talriza.app.monitor.data;

/**
 * 日志：转给 android.util.Log，tag 或 msg 为 null 也不出错。
 */
public class Log {

    public static void i(String tag, String msg) {
        android.util.Log.i(String.valueOf(tag), String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(String.valueOf(tag), String.valueOf(msg));
    }
}
