/*
 * Parses JSON strings with one shared Gson instance and answers type checks, a JsonObject or a
 * typed list, never letting a parse error reach the caller. Every public method goes through
 * parse, which maps null input and malformed text to null, and each caller turns that null into
 * false or an empty result.
 */
package com.obbevex.web_home.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON 解析；输入有误时不抛异常
 */
public final class JsonUtils {

    /**
     * One Gson instance is shared by all calls, which Gson supports from multiple threads.
     */
    private static final Gson GSON = new Gson();

    private JsonUtils() {
    }

    private static JsonElement parse(String json) {
        try {
            return json == null ? null : GSON.fromJson(json, JsonElement.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static boolean isJsonObject(String json) {
        JsonElement element = parse(json);
        return element != null && element.isJsonObject();
    }

    public static boolean isJsonArray(String json) {
        JsonElement element = parse(json);
        return element != null && element.isJsonArray();
    }

    /**
     * @return 不是 JSON 对象时为空对象
     */
    public static JsonObject stringToJsonObject(String json) {
        JsonElement element = parse(json);
        // Never returns null: a parsed array, primitive or failed parse all yield a new empty
        // JsonObject.
        return element != null && element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
    }

    /**
     * @return 不是 JSON 数组或元素无法转换时为空列表
     */
    public static <T> List<T> stringToArray(String json, Class<T> cls) {
        List<T> list = new ArrayList<>();
        JsonElement element = parse(json);
        if (element == null || !element.isJsonArray()) {
            return list;
        }
        try {
            // Each element is converted on its own to the requested class.
            for (JsonElement item : element.getAsJsonArray()) {
                list.add(GSON.fromJson(item, cls));
            }
            return list;
        } catch (RuntimeException e) {
            // One element that fails conversion discards the whole result; the caller gets a fresh
            // empty list, never a partial one.
            return new ArrayList<>();
        }
    }
}
