/*
 * Builds random strings by drawing each character independently from a fixed pool of 62
 * characters: digits plus lower and upper case letters.
 */
package com.bellator.order.util;

import java.util.Random;

/**
 * 随机字符串工具类
 */
public class RandomUtil {

    private static final String ALL_CHAR = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    /**
     * 生成指定长度的随机字符串(数字和大小写字母)
     */
    public static String generateString(int length) {
        // A new Random is made on every call, and a length of 0 gives an empty string.
        Random random = new Random();
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(ALL_CHAR.charAt(random.nextInt(ALL_CHAR.length())));
        }
        return sb.toString();
    }
}
