package com.obbevex.web_home.utils;

import android.os.SystemClock;

/**
 * 防重复点击。所有方法共用一份记录：同一 id 在 INTERVAL 内再次检查时返回 true（应丢弃），
 * 无参方法视为同一个 id。返回 false 时记录本次 id 和时间。
 */
public final class ClickUtils {

    // Kept short: some screens replay a click through onClick after returning from another screen.
    private static final long INTERVAL = 500;
    private static final int NO_ID = Integer.MIN_VALUE;

    private static int lastId = NO_ID;
    private static long lastTime;
    private static boolean clicked;

    private ClickUtils() {
    }

    /**
     * Forgets the last click (a new application instance starts clean).
     */
    public static void reset() {
        clicked = false;
        lastId = NO_ID;
        lastTime = 0;
    }

    private static synchronized boolean check(int id) {
        // SystemClock is monotonic (and follows the test clock under Robolectric).
        long now = SystemClock.elapsedRealtime();
        if (clicked && id == lastId && now - lastTime >= 0 && now - lastTime < INTERVAL) {
            return true;
        }
        clicked = true;
        lastId = id;
        lastTime = now;
        return false;
    }

    public static boolean isFastDoubleClick() {
        return check(NO_ID);
    }

    public static boolean isFastDoubleClick(int id) {
        return check(id);
    }
}
