package com.welrevel.znitproject.utils;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class FastJsonUtils {

    /** Parses a JSON array into a list of clazz. */
    public static <T> List<T> toList(String text, Class<T> clazz) {
        return JSON.parseArray(text, clazz);
    }

    public static String convertObjectToJSON(Object object) {
        return JSON.toJSONString(object);
    }
}
