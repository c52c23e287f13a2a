/*
 * Caches a device identifier in a public static field and fills it lazily on the first read.
 */
package com.bellator.order.data.globle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import net.duohuo.dhroid.ioc.Ioc;

/**
 * 全局数据
 */
public class GlobalData {

    /**
     * 本机设备号(登录、支付、xmpp登录使用)
     */
    public static String deviceSId;

    /**
     * 本机设备号:设备序列号,取不到时用ANDROID_ID
     */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getDeviceSId() {
        // The lookup runs only while the cache is empty. A caller that writes "" into the public
        // field causes a fresh lookup on the next call.
        if (TextUtils.isEmpty(deviceSId)) {
            String serial = null;
            try {
                serial = Build.SERIAL;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Build.UNKNOWN is what Android reports when the serial is unavailable, so it is
            // treated like an empty value.
            if (TextUtils.isEmpty(serial) || Build.UNKNOWN.equalsIgnoreCase(serial)) {
                Context context = Ioc.getApplication();
                serial = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            // If ANDROID_ID is also null, null is cached, and the next call retries because
            // isEmpty(null) is true.
            deviceSId = serial;
        }
        return deviceSId;
    }
}
