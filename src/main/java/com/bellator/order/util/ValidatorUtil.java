/*
 * Checks mobile numbers: exactly 11 digits, starting with 1 and a second digit from 3 to 9; null
 * is rejected.
 */
package com.bellator.order.util;

import java.util.regex.Pattern;

/**
 * 校验工具类
 */
public class ValidatorUtil {

    /**
     * 手机号:1开头的11位数字
     */
    private static final String REGEX_MOBILE = "^1[3-9]\\d{9}$";

    public static boolean isPhoneLegal(String phone) {
        return phone != null && Pattern.matches(REGEX_MOBILE, phone);
    }
}
