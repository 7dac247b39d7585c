/*
 * Reads and writes strings in one private SharedPreferences file, looked up through the
 * application instance on every call.
 */
package com.obbevex.web_home.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.obbevex.web_home.base.WebHomeApplication;

/**
 * 应用偏好设置
 */
public final class PrefsUtils {

    private static final String NAME = "web_home";

    private PrefsUtils() {
    }

    private static SharedPreferences prefs() {
        // Android caches SharedPreferences by name, so repeated lookups return the same in-memory
        // instance.
        return WebHomeApplication.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    public static void putString(String key, String value) {
        // apply updates memory at once, so a following getString sees the value, and writes to
        // disk in the background.
        prefs().edit().putString(key, value).apply();
    }
}
