package com.talriza.app.mstarchelper.utils;

import android.content.Context;

import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Parses a server reply into a NetBean of the given type (a TypeToken's type). A reply that is not
 * JSON gives a NetBean with status "0".
 */
public class BeanUtils<A, B> {
    private final String json;
    private final Type type;

    public BeanUtils(Context context, String json, Type type) {
        this.json = json;
        this.type = type;
    }

    /** Generic so that {@code new BeanUtils<>(...).getNetBean()} fits the declared NetBean. */
    public <C, D> NetBean<C, D> getNetBean() {
        NetBean<C, D> bean = null;
        try {
            bean = GsonUtils.parseJson(json, type);
        } catch (JsonParseException e) {
            // handled below
        }
        return bean != null ? bean : new NetBean<C, D>("0", "数据解析失败");
    }
}
