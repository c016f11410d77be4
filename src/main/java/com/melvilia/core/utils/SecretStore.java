package com.melvilia.core.utils;

import android.content.Context;

/**
 * Keeps the fingerprint-login secret in its own private preferences file, apart from the app's
 * other settings. load gives null while nothing has been saved.
 */
public final class SecretStore {

    private static final String FILE_NAME = "secret_store";
    private static final String KEY_SECRET = "secret";

    private SecretStore() {
    }

    public static void save(Context context, String secret) {
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
                .edit()
                .putString(KEY_SECRET, secret)
                .commit();
    }

    public static String load(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
                .getString(KEY_SECRET, null);
    }
}
