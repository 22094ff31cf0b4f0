/*
 * Converts server time strings by trying a fixed list of patterns in order. A pattern wins when it
 * parses strictly and either uses up the whole string or stops at a '.'. getTime then formats the
 * parsed date, and falls back to the input text when no pattern matches.
 */
package com.talriza.app.mstarchelper.ui;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具：把服务器返回的时间串转成需要的格式。
 */
public class MDateUtils {

    // 服务器时间可能的格式，长的在前
    private static final String[] PATTERNS = {
            "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss", "yyyy/M/d H:mm:ss", "yyyy-MM-dd HH:mm",
            "yyyy/M/d H:mm", "yyyy-MM-dd", "yyyy/M/d", "HH:mm:ss", "HH:mm"
    };

    /** 把服务器时间转成 pattern 格式；认不出的原样返回 */
    public static String getTime(String serverDate, String pattern) {
        // Null gives an empty string rather than null.
        if (serverDate == null) {
            return "";
        }
        Date date = parse(serverDate);
        if (date == null) {
            return serverDate;
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /** "yyyy-MM-dd" 转 Date，失败返回 null */
    public static Date string2Date(String date) {
        return date == null ? null : parse(date);
    }

    private static Date parse(String text) {
        String s = text.trim();
        for (String p : PATTERNS) {
            SimpleDateFormat sdf = new SimpleDateFormat(p, Locale.getDefault());
            // Strict parsing rejects out-of-range fields such as month 13, so a pattern that does
            // not fit fails and the next one is tried.
            sdf.setLenient(false);
            ParsePosition pos = new ParsePosition(0);
            Date d = sdf.parse(s, pos);
            // 去掉毫秒等尾巴，如 "2024-01-05 09:05:00.0"
            if (d != null && (pos.getIndex() == s.length() || s.charAt(pos.getIndex()) == '.')) {
                return d;
            }
        }
        return null;
    }
}
