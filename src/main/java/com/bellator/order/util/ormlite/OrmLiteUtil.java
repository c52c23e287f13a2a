/*
 * Gets and releases the OrmDatabaseHelper that OrmLite's OpenHelperManager shares and
 * reference-counts.
 */
package com.bellator.order.util.ormlite;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;

/**
 * ormlite数据库帮助类获取
 */
public class OrmLiteUtil {

    /**
     * 获取缓存数据库帮助类(OpenHelperManager管理的单例)
     */
    public static OrmDatabaseHelper getHelper(Context context) {
        // The application context keeps the shared helper from holding an Activity; each getHelper
        // call should be matched by one releaseHelper.
        return OpenHelperManager.getHelper(context.getApplicationContext(), OrmDatabaseHelper.class);
    }

    /**
     * 释放帮助类
     */
    public static void releaseHelper() {
        OpenHelperManager.releaseHelper();
    }
}
