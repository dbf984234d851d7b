package com.pritatra.makercollageben.utils;

import android.content.Context;

/**
 * Stores strings in a named SharedPreferences file.
 */
public class PreferenceManager {
    public static void setString(Context context, String file, String key, String value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
