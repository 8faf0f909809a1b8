package com.jalroza.rawanyol.util.server;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * JSON text to objects through Gson, for the OkGo callbacks.
 */
public class Convert {
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }
}
