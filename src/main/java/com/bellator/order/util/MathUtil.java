package com.bellator.order.util;

import com.bellator.order.data.login.UserInfo;

import java.math.BigDecimal;

/**
 * 计算工具类
 */
public class MathUtil {

    /**
     * 保留scale位小数,四舍五入
     */
    public static double getBigDecimalScale(double value, int scale) {
        return new BigDecimal(String.valueOf(value)).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 金额四舍五入保留两位小数
     */
    public static double siSheWuRu(UserInfo userInfo, double price) {
        return getBigDecimalScale(price, 2);
    }

    /**
     * 整数部分的个位数,如 23.45 得 3
     */
    public static int getNumbers(double value) {
        return (int) (new BigDecimal(String.valueOf(value)).longValue() % 10);
    }

    /**
     * 小数部分,如 23.45 得 0.45
     */
    public static double getDecimalsDigits(double value) {
        BigDecimal bd = new BigDecimal(String.valueOf(value));
        return bd.subtract(new BigDecimal(bd.longValue())).doubleValue();
    }
}
