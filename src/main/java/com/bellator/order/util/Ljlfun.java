/*
 * Rounds money values to two decimals and formats timestamps given in seconds as local date-time
 * text.
 */
package com.bellator.order.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 金额、时间格式化
 */
public class Ljlfun {

    /**
     * 金额格式,保留两位小数
     */
    public static final DecimalFormat moneyDF_F = new DecimalFormat("0.00");

    /**
     * 四舍五入保留两位小数
     */
    public static double getRounding(double value) {
        // String.valueOf gives the double's shortest decimal form, so 2.675 rounds to 2.68. new
        // BigDecimal(2.675) would see 2.67499… and give 2.67.
        return new BigDecimal(String.valueOf(value)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 秒级时间戳转 yyyy-MM-dd HH:mm:ss
     */
    public static String getStrTime(String seconds) {
        if (seconds == null || seconds.trim().length() == 0) {
            return "";
        }
        try {
            // Seconds are scaled to the milliseconds Date expects, for example "1" becomes 1000
            // ms. The result is shown in the default time zone.
            long time = Long.parseLong(seconds.trim()) * 1000;
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(time));
        } catch (NumberFormatException e) {
            // Text that is not a whole number is returned unchanged.
            return seconds;
        }
    }
}
