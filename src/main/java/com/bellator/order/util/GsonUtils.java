/*
 * Turns objects into JSON and parses a JSON array into a list, using one shared Gson instance.
 * Each array element is converted to the requested class on its own.
 */
package com.bellator.order.util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson工具类
 */
public class GsonUtils {

    private static Gson gson = new Gson();

    public static String toJsonString(Object object) {
        return gson.toJson(object);
    }

    public static <T> List<T> list(String json, Class<T> clazz) {
        List<T> list = new ArrayList<>();
        // Text whose root is not a JSON array makes getAsJsonArray throw. An empty array gives an
        // empty list.
        JsonArray array = new JsonParser().parse(json).getAsJsonArray();
        for (JsonElement element : array) {
            list.add(gson.fromJson(element, clazz));
        }
        return list;
    }
}
