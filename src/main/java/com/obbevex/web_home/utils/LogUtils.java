/*
 * Thin wrappers over android.util.Log at debug, info and verbose levels; String.valueOf turns a
 * null message into the text "null".
 */
package com.obbevex.web_home.utils;

import android.util.Log;

/**
 * 日志；msg 可为 null
 */
public final class LogUtils {

    private LogUtils() {
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }
}
