/*
 * Gets the extension from a file name or path string.
 */
package com.bellator.order.util;

/**
 * 文件工具类
 */
public class FileUtil {

    /**
     * 文件扩展名(不含点),如 /a/b.jpg 得 jpg,没有扩展名返回""
     */
    public static String getFileFormat(String fileName) {
        if (fileName == null) {
            return "";
        }
        int point = fileName.lastIndexOf('.');
        int slash = fileName.lastIndexOf('/');
        // A dot before the last slash belongs to a directory name, as in /a.b/c, so the result is
        // empty. A trailing dot, as in /a/b., also gives an empty result.
        if (point < 0 || point < slash) {
            return "";
        }
        return fileName.substring(point + 1);
    }
}
