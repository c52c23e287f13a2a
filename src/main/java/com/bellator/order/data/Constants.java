/*
 * Holds one app-wide constant: the WeChat application ID string.
 */
package com.bellator.order.data;

/**
 * 常量文件
 */

public class Constants {
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
}
