/*
 * Keeps the single Application instance reachable through getInstance, the list of live pages, and
 * in-memory flags that pages share. Base activities add themselves on create and forget themselves
 * on destroy. finishActivity and exitApp use the same list to close pages. Nothing here is saved,
 * so every field resets when the process restarts.
 */
package com.obbevex.web_home.base;

import android.app.Activity;
import android.app.Application;

import com.obbevex.web_home.utils.ClickUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口：保存应用实例、当前存活的页面列表以及进程内的状态标志。
 */
public class WebHomeApplication extends Application {

    /**
     * Set in onCreate. Calls to getInstance before that return null.
     */
    private static WebHomeApplication instance;

    // 存活的页面，由三个基类在创建时加入、销毁时移除
    private final List<Activity> activities = new ArrayList<>();

    // 登录锁定标志与解锁时间（毫秒，0 表示没有锁定），只保存在内存中
    private boolean loginLocked;
    private long loginUnlockTime;

    /** 所需权限已全部获得 */
    public boolean permissionsGranted;
    /** 注册完成：下次登录状态下回到页面时打开一次注册引导 */
    public boolean showRegisterGuide;
    public boolean backToHome;
    /** 登录后要继续的操作：1 建站，2 我的，3 建站按钮，4 客服 */
    public int loginEntryType;

    public static WebHomeApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // A new process starts with no remembered click.
        ClickUtils.reset();
    }

    public void addActivity(Activity activity) {
        // The contains check keeps each page on the list only once.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    /**
     * Takes the activity off the list without finishing it (called from onDestroy).
     */
    void forgetActivity(Activity activity) {
        // Only the list changes here. Finishing is left to the platform, which is already
        // destroying the page.
        activities.remove(activity);
    }

    /**
     * 关闭页面：移出列表并结束它
     */
    public void finishActivity(Activity activity) {
        activities.remove(activity);
        // Skips finish on a page that is already closing, so it is not finished twice.
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * 退出应用：结束所有页面
     */
    public void exitApp() {
        // Iterates over a copy, because finishActivity removes entries from the live list and
        // would otherwise break the loop.
        for (Activity activity : new ArrayList<>(activities)) {
            finishActivity(activity);
        }
        // Clears whatever is left on the list.
        activities.clear();
    }

    public long getLoginUnlockTime() {
        return loginUnlockTime;
    }

    public void setLoginUnlockTime(long loginUnlockTime) {
        // Milliseconds, where 0 means no lock is in effect.
        this.loginUnlockTime = loginUnlockTime;
    }

    public boolean isLoginLocked() {
        return loginLocked;
    }

    public void setLoginLocked(boolean loginLocked) {
        this.loginLocked = loginLocked;
    }
}
