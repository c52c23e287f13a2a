/*
 * Shows short toasts through one cached Toast, so a new message replaces the text of the current
 * toast instead of queueing behind it.
 */
package com.bellator.order.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast工具类
 */
public class ToastUtil {

    private static Toast mToast;

    public static void showToast(Context context, String msg) {
        if (context == null) {
            return;
        }
        if (mToast == null) {
            // Built from the application context, so the cached Toast keeps no screen's Context
            // alive.
            mToast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(msg);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }

    public static void showToast(Context context, int resId) {
        if (context == null) {
            return;
        }
        showToast(context, context.getResources().getString(resId));
    }
}
