/*
 * Parses JSON into a NetBean of the given Type with Gson. When parsing throws or yields null, it
 * returns a NetBean with status "0" and a parse-failure message instead, so callers never get
 * null.
 */
package com.talriza.app.mstarchelper.utils;

import android.content.Context;

import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/** 解析服务器返回的json，解析失败时status为"0" */
public class BeanUtils<A, B> {
    private final String json;
    private final Type type;

    public BeanUtils(Context context, String json, Type type) {
        this.json = json;
        this.type = type;
    }

    public <C, D> NetBean<C, D> getNetBean() {
        try {
            // Gson returns null for empty input, and that case takes the same fallback.
            NetBean<C, D> bean = GsonUtils.parseJson(json, type);
            if (bean != null) return bean;
        } catch (JsonParseException e) {
        }
        return new NetBean<C, D>("0", "数据解析失败");
    }
}
