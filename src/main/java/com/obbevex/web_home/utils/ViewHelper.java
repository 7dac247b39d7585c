/*
 * Disables a button and shows a 60-second countdown in whole seconds on it, then restores its text
 * and enables it.
 */
package com.obbevex.web_home.utils;

import android.os.CountDownTimer;
import android.widget.Button;

import java.util.Locale;

/**
 * 界面辅助：验证码按钮的重发倒计时
 */
public class ViewHelper {

    /**
     * 60秒倒计时：期间按钮不可点击并显示剩余秒数，结束后恢复原文字
     */
    public void startCountDown(final Button button) {
        // The label is saved before the countdown overwrites it, so onFinish can put it back.
        final CharSequence text = button.getText();
        button.setEnabled(false);
        new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Adding 999 rounds up: 59,500 ms left shows "60s", and 1 ms left still shows "1s"
                // rather than "0s".
                button.setText(String.format(Locale.CHINA, "%ds", (millisUntilFinished + 999) / 1000));
            }

            @Override
            public void onFinish() {
                button.setEnabled(true);
                button.setText(text);
            }
        }.start();
    }
}
