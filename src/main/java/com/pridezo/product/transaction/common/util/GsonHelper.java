package com.pridezo.product.transaction.common.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public final class GsonHelper {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private GsonHelper() {
    }

    public static String toJson(Object obj) {
        return GSON.toJson(obj);
    }

    public static <T> T jsonToJavaBean(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    /**
     * A flat JSON object as a map of strings.
     */
    public static Map<String, String> convertMapFromJson(String json) {
        return GSON.fromJson(json, new TypeToken<Map<String, String>>() {
        }.getType());
    }

    /**
     * The fields of a bean, under their JSON names, as a map of strings.
     */
    public static Map<String, String> convertMapFromBean(Object bean) {
        return convertMapFromJson(toJson(bean));
    }
}
