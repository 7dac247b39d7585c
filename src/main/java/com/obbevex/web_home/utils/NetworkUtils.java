/*
 * Answers device questions with Android system services: whether a connected network exists and
 * whether any camera is present, plus a helper that only writes an exception to the error log.
 */
package com.obbevex.web_home.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

/**
 * 网络与设备能力检查
 */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    /**
     * 当前有已连接的网络（可在任意线程调用）
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            // The application context is used to get the service, so an activity passed in is not
            // what holds the manager.
            ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo gives null when no network is active, which becomes false
            // below.
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * 只记录日志，不操作界面
     */
    public static void handleException(Context context, Exception e) {
        Log.e("NetworkUtils", "exception", e);
    }

    /**
     * 设备有相机
     */
    public static boolean hasCamera(Context context) {
        PackageManager pm = context.getPackageManager();
        // FEATURE_CAMERA_ANY covers front and external cameras; FEATURE_CAMERA, the back camera,
        // is checked as well, and either one is enough.
        return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)
                || pm.hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }
}
