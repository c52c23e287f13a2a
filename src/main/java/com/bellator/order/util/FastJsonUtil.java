/*
 * Thin static wrappers around fastjson's JSON class: they parse a string into one object or a
 * typed list, turn any object back into a string, and strip backslashes from an escaped JSON
 * string.
 */
package com.bellator.order.util;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * fastjson工具类
 */
public class FastJsonUtil {

    /**
     * json字符串转对象
     */
    public static <T> T model(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }

    /**
     * json字符串转集合
     */
    public static <T> List<T> list(String json, Class<T> clazz) {
        return JSON.parseArray(json, clazz);
    }

    /**
     * 对象转json字符串
     */
    public static String toJsonString(Object object) {
        return JSON.toJSONString(object);
    }

    /**
     * 去掉json字符串中的转义符,如 {\"1\":\"2\"} 转为 {"1":"2"}
     */
    public static String jsonWipeEsc(String json) {
        if (json == null) {
            return null;
        }
        // This removes every backslash, not only those before quotes, so a literal backslash
        // inside a value is dropped too.
        return json.replace("\\", "");
    }
}
