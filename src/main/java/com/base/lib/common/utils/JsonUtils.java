/*
 * Wraps one shared Gson instance. The fromJson overloads return null instead of throwing on bad
 * JSON, and parseList builds a List<T> type from the element class for the type-based overload.
 */
package com.base.lib.common.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * JSON 解析（Gson），解析失败时返回 null
 */
public class JsonUtils {

    /**
     * A Gson instance is thread-safe, so one static copy serves every call.
     */
    private static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> cls) {
        try {
            return gson.fromJson(json, cls);
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * For generic types built with a TypeToken; the caller casts the result.
     */
    public static Object fromJson(String json, Type type) {
        try {
            return gson.fromJson(json, type);
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> List<T> parseList(String json, Class<T> cls) {
        // A parse failure returns null, which passes through the cast unchanged.
        return (List<T>) fromJson(json, TypeToken.getParameterized(List.class, cls).getType());
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}
