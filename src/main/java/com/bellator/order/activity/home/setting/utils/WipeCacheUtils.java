/*
 * Empties the app's internal cache directory, and the external one only while external storage is
 * mounted, through one recursive helper. The results of delete are not checked, so a file that
 * cannot be removed is left in place without notice.
 */
package com.bellator.order.activity.home.setting.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 清除缓存
 */
public class WipeCacheUtils {

    /**
     * 清除内部缓存 /data/data/包名/cache
     */
    public static void cleanInternalCache(Context context) {
        deleteFilesByDirectory(context.getCacheDir());
    }

    /**
     * 清除外部缓存 /mnt/sdcard/Android/data/包名/cache
     */
    public static void cleanExternalCache(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteFilesByDirectory(context.getExternalCacheDir());
        }
    }

    /**
     * 删除目录下的文件及子目录,保留目录本身
     */
    private static void deleteFilesByDirectory(File directory) {
        if (directory == null || !directory.exists() || !directory.isDirectory()) {
            return;
        }
        File[] files = directory.listFiles();
        // listFiles returns null on an I/O error or when the directory cannot be read, and that
        // case is skipped instead of thrown.
        if (files == null) {
            return;
        }
        for (File item : files) {
            if (item.isDirectory()) {
                // Subdirectories are emptied first, because File.delete removes a directory only
                // when it is empty.
                deleteFilesByDirectory(item);
            }
            item.delete();
        }
    }
}
