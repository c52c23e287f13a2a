/*
 * Reads the app's version name, compares dotted version strings by number, and reads the baseband
 * version through reflection on the SystemProperties class.
 */
package com.bellator.order.util;

import android.content.Context;
import android.content.pm.PackageManager;

import java.lang.reflect.Method;

/**
 * 设备、应用信息
 */
public class MiscUtils {

    /**
     * 应用版本名,取不到返回""
     */
    public static String getAppVersion(Context context) {
        try {
            // Flags 0 asks only for the basic package info, which already includes versionName.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 按点分段比较版本号,每段取开头的数字,缺的段算 0;a 新于 b 返回正数,相同返回 0,旧于 b 返回负数
     */
    public static int compareVersion(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        // Example: "1.10" against "1.9.2" compares 1 with 1, then 10 with 9, and returns 1. "1.0"
        // against "1" pads the missing part with 0 and returns 0.
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? versionPart(x[i]) : 0;
            long q = i < y.length ? versionPart(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    private static long versionPart(String part) {
        // Everything from the first non-digit onward is dropped, so "3-beta" gives 3 and "rc1"
        // gives 0. A digit run too long for a long makes parseLong throw.
        String digits = part.trim().replaceAll("\\D.*", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    /**
     * 基带版本(系统属性 gsm.version.baseband),取不到返回""
     */
    public static String getBaseband_Ver() {
        String version = "";
        try {
            // SystemProperties is not in the public SDK, so it is looked up by name. Any
            // reflection failure leaves the empty default in place.
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class, String.class);
            version = (String) get.invoke(null, "gsm.version.baseband", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version == null ? "" : version;
    }
}
