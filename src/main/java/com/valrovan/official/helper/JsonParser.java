/*
 * Wraps one shared Gson in a lazily made singleton and maps JSON text onto a given class.
 */
package com.valrovan.official.helper;

import com.google.gson.Gson;

/**
 * Reads the server's JSON answers into response classes.
 */
public class JsonParser {
    private static JsonParser instance;

    private final Gson gson = new Gson();

    public static synchronized JsonParser getInstance() {
        if (instance == null) {
            instance = new JsonParser();
        }
        return instance;
    }

    public <T> T parse(Class<T> clazz, String json) {
        // Fields absent from the JSON keep their Java defaults.
        return gson.fromJson(json, clazz);
    }
}
