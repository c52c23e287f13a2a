/*
 * Sends debug and error messages to Android's Log only while the mutable static isDebug flag is
 * true.
 */
package com.bellator.order.util;

import android.util.Log;

/**
 * 日志工具类
 */
public class LogUtil {

    /**
     * 是否打印日志
     */
    public static boolean isDebug = true;

    public static void d(String tag, String msg) {
        if (isDebug) {
            // String.valueOf makes a null message print as the text null.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (isDebug) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, Throwable tr) {
        if (isDebug) {
            // The throwable's toString is used as the message, and its stack trace is appended
            // after it.
            Log.e(tag, String.valueOf(tr), tr);
        }
    }
}
