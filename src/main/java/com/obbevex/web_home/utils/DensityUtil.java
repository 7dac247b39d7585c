/*
 * Converts density-independent sizes to pixels and reads the screen width in pixels, both from the
 * display metrics of the given context's resources.
 */
package com.obbevex.web_home.utils;

import android.content.Context;

/**
 * 尺寸换算
 */
public final class DensityUtil {

    private DensityUtil() {
    }

    /**
     * dp 转 px（四舍五入）
     */
    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10dp at density 2.75 is 27.5,
        // plus 0.5 gives 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 屏幕宽度（px）
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
