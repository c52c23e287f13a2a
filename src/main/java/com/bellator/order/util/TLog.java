/*
 * Logging wrapper that forwards to Log.i or Log.e only while the public DEBUG flag is true;
 * String.valueOf turns a null message into "null".
 */
package com.bellator.order.util;

import android.util.Log;

/**
 * 日志工具类
 */
public class TLog {

    public static boolean DEBUG = true;

    public static void log(String tag, String msg) {
        if (DEBUG) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void loge(String tag, String msg) {
        if (DEBUG) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
