/*
 * Resolves drawables, colors and strings by resource id against the application instance, so
 * callers need no Context of their own.
 */
package com.obbevex.web_home.utils;

import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.obbevex.web_home.base.WebHomeApplication;

/**
 * 通过应用上下文读取资源
 */
public final class ResourceUtil {

    private ResourceUtil() {
    }

    public static Drawable getDrawable(int id) {
        // Theme-dependent resources resolve against the application's theme, not an activity's.
        return ContextCompat.getDrawable(WebHomeApplication.getInstance(), id);
    }

    public static int getColor(int id) {
        return ContextCompat.getColor(WebHomeApplication.getInstance(), id);
    }

    public static String getString(int id) {
        return WebHomeApplication.getInstance().getString(id);
    }
}
