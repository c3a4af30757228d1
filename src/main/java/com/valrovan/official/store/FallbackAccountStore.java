/*
 * A lazily made singleton that keeps the whole account list as one JSON string under the key
 * "accounts" in private preferences.
 */
package com.valrovan.official.store;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the accounts in the game's own preferences, where external storage can't be used.
 */
public class FallbackAccountStore extends AccountStore {
    private static FallbackAccountStore instance;

    private final SharedPreferences preferences;

    private FallbackAccountStore(Context context) {
        preferences = context.getSharedPreferences("valrovan_accounts", Context.MODE_PRIVATE);
    }

    public static synchronized FallbackAccountStore getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the singleton does not hold on to the first
            // caller's activity.
            instance = new FallbackAccountStore(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    protected String read() {
        return preferences.getString("accounts", null);
    }

    @Override
    protected boolean write(String json) {
        // commit writes synchronously and its result becomes write's result, so save and delete
        // report a failed write.
        return preferences.edit().putString("accounts", json).commit();
    }
}
