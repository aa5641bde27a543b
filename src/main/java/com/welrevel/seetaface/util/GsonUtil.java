/*
 * Wraps one shared Gson instance for JSON parsing.
 */
package com.welrevel.seetaface.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.Map;

public class GsonUtil {
    private static final Gson gson = new Gson();

    /**
     * JSON 转 Map，不是 JSON 对象时返回 null
     */
    public static Map<String, Object> gsonToMaps(String json) {
        try {
            // Gson reads the JSON into a map whose numbers come back as Double, so {"n":1} yields
            // 1.0.
            return gson.fromJson(json, Map.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static <T> T gsonToBean(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }
}
