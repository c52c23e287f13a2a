/*
 * Hides the soft keyboard that belongs to an activity's window.
 */
package com.bellator.order.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘工具类
 */
public class InputMethodUtils {

    /**
     * 关闭软键盘
     */
    public static void closeSoftKeyboard(Activity activity) {
        // peekDecorView returns null rather than creating the decor when the window has none yet,
        // so the hide call is skipped. Any view's window token identifies the window to hide from.
        View view = activity.getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
