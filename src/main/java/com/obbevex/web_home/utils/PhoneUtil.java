/*
 * Validates mainland mobile numbers and simple passwords with regular expressions and masks the
 * middle of a phone number for display.
 */
package com.obbevex.web_home.utils;

/**
 * 手机号与密码校验
 */
public final class PhoneUtil {

    private PhoneUtil() {
    }

    /**
     * 大陆手机号：1 开头，第二位 3-9，共 11 位
     */
    public static boolean isMobileNumber(String phone) {
        // matches tests the whole string: "13812345678" passes, "12812345678" fails on the second
        // digit, and spaces or a +86 prefix fail.
        return phone != null && phone.matches("^1[3-9]\\d{9}$");
    }

    public static boolean isPhoneNumber(String phone) {
        // Delegates, so both methods accept exactly the same numbers.
        return isMobileNumber(phone);
    }

    /**
     * 密码规则：6-16 位字母或数字
     */
    public static boolean isValidPassword(String password) {
        return password != null && password.matches("^[A-Za-z0-9]{6,16}$");
    }

    /**
     * 隐藏中间四位，如 138****5678；null 返回空串，过短原样返回
     */
    public static String hidePhone(String phone) {
        if (phone == null) {
            return "";
        }
        if (phone.length() < 11) {
            return phone;
        }
        // "13812345678" becomes "138****5678"; a longer string keeps everything from index 7, so
        // 12 characters keep the last 5.
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }
}
