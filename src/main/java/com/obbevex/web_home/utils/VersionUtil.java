/*
 * Reads the installed package's versionName through the PackageManager, returning "" instead of
 * null or an exception.
 */
package com.obbevex.web_home.utils;

import android.content.Context;

/**
 * 应用版本
 */
public final class VersionUtil {

    private VersionUtil() {
    }

    /**
     * @return versionName，取不到时为空串
     */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            // Covers NameNotFoundException and any other failure of the lookup.
            return "";
        }
    }
}
