/*
 * Thin wrappers over one shared Gson instance for converting objects and lists.
 */
package com.zallevan.vcall.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * JSON转换（Gson）；格式错误时抛出JsonParseException
 */
public class JSONUtils {
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    @SuppressWarnings("unchecked")
    public static <T> List<T> fromJsonArray(String json, Class<T> clazz) {
        // Builds the List<clazz> type at runtime, because type erasure leaves no Class object for
        // it.
        return (List<T>) GSON.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
    }
}
