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
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 基带版本(系统属性 gsm.version.baseband),取不到返回""
     */
    public static String getBaseband_Ver() {
        String version = "";
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class, String.class);
            version = (String) get.invoke(null, "gsm.version.baseband", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version == null ? "" : version;
    }
}
