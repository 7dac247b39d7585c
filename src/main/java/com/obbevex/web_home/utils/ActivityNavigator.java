/*
 * Starts a page by class with no extras; a context that is not an Activity, such as the
 * application context, gets FLAG_ACTIVITY_NEW_TASK so the start is allowed.
 */
package com.obbevex.web_home.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 页面跳转
 */
public final class ActivityNavigator {

    private ActivityNavigator() {
    }

    /**
     * 打开页面，不带参数
     */
    public static void start(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
