/*
 * Shows AlertView prompts titled 提示: a single-button notice without a callback, and a
 * cancel/confirm prompt whose choice goes to the listener.
 */
package com.bellator.order.util;

import android.content.Context;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;

/**
 * AlertView提示框
 */
public class AlertUtils {

    /**
     * 数据同步提示,只有"知道了"按钮
     */
    public static void showSyncDialog(Context context, String content) {
        // The listener is null, so tapping 知道了 just closes the dialog.
        new AlertView("提示", content, null, null, new String[]{"知道了"}, context,
                AlertView.Style.Alert, null).show();
    }

    /**
     * 取消确认提示:"取消"为-1,"确定"为0
     */
    public static void showCancleAlert(Context context, String content, OnItemClickListener listener) {
        new AlertView("提示", content, "取消", new String[]{"确定"}, null, context,
                AlertView.Style.Alert, listener).show();
    }
}
