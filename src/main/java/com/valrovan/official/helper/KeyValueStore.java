/*
 * Keeps string pairs in a private SharedPreferences file named by the caller, and saves each write
 * at once.
 */
package com.valrovan.official.helper;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * String values kept on the device under one store name.
 */
public class KeyValueStore {
    private final SharedPreferences preferences;

    public KeyValueStore(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void put(String key, String value) {
        // commit writes synchronously, so the value is on disk when put returns; its boolean
        // result is dropped.
        preferences.edit().putString(key, value).commit();
    }

    public void remove(String key) {
        preferences.edit().remove(key).commit();
    }

    public Map<String, ?> getAll() {
        return preferences.getAll();
    }
}
