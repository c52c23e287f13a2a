/*
 * Formats millisecond timestamps in the default time zone, with or without the year; a new
 * SimpleDateFormat per call keeps them usable from any thread, since that class is not
 * thread-safe.
 */
package com.bellator.order.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具类
 */
public class TimeUtils {

    /**
     * 毫秒转 yyyy-MM-dd HH:mm:ss
     */
    public static String getTime(long timeInMillis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(timeInMillis));
    }

    /**
     * 毫秒转 MM-dd HH:mm
     */
    public static String getDateNoYear(long timeInMillis) {
        return new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(timeInMillis));
    }
}
