/*
 * Shares one Gson instance for turning objects into JSON and for parsing JSON into a given Type,
 * including generic types.
 */
package com.talriza.app.mstarchelper.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class GsonUtils {
    private static final Gson GSON = new Gson();

    public static String toJSON(Object o) {
        return GSON.toJson(o);
    }

    public static <T> T parseJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }
}
