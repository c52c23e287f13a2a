/*
 * Uses regular expressions to check whether a string is a positive or signed integer, a decimal,
 * or either one. Null is always rejected.
 */
package com.bellator.order.util;

/**
 * 数字校验工具类
 */
public class NumberValidationUtils {

    /**
     * 正整数,如 1、20
     */
    public static boolean isPositiveInteger(String str) {
        return str != null && str.matches("^\\+?[1-9]\\d*$");
    }

    /**
     * 整数(含0)
     */
    public static boolean isWholeNumber(String str) {
        // The pattern forbids leading zeros, so zero passes only through the three literal checks,
        // and "00" and "012" are rejected.
        return str != null && (str.matches("^[+-]?[1-9]\\d*$") || "0".equals(str) || "+0".equals(str) || "-0".equals(str));
    }

    /**
     * 正小数,如 0.5、1.25
     */
    public static boolean isPositiveDecimal(String str) {
        // The fraction branch needs a nonzero digit, so "0.5" passes and "0.0" fails. "1.0" passes
        // through the first branch.
        return str != null && str.matches("^\\+?(([1-9]\\d*\\.\\d+)|(0\\.\\d*[1-9]\\d*))$");
    }

    /**
     * 小数(含0.0)
     */
    public static boolean isDecimal(String str) {
        // A dot with digits after it is required, so "5" and "5." fail while "-0.0" passes.
        return str != null && str.matches("^[+-]?(([1-9]\\d*)|0)\\.\\d+$");
    }

    /**
     * 正数(正整数或正小数)
     */
    public static boolean isPositiveNumber(String str) {
        return isPositiveInteger(str) || isPositiveDecimal(str);
    }

    /**
     * 实数(整数或小数)
     */
    public static boolean isRealNumber(String str) {
        return isWholeNumber(str) || isDecimal(str);
    }
}
