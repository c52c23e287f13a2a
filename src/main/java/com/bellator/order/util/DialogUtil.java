/*
 * Keeps one shared progress dialog: every show replaces the previous one, and dismissDialog closes
 * it and clears the field. Input, sync-confirm and bottom dialogs are built fresh on each call and
 * hand their results to the given callback.
 */
package com.bellator.order.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.bellator.order.handler.DialogInputHandle;

/**
 * 对话框工具类:全局一个加载框,另有输入框、提示框
 */
public class DialogUtil {

    /**
     * The one progress dialog for the whole app; null when none is shown.
     */
    private static ProgressDialog mProgressDialog;

    /**
     * 确定按钮回调
     */
    public interface DialogCallBack {
        void dialogOnSureClick();
    }

    /**
     * 显示不可取消的加载框
     */
    public static void showDialog(Context context, String msg) {
        showProgress(context, msg, false);
    }

    public static void showDialog(Context context, int resId) {
        showProgress(context, context.getResources().getString(resId), false);
    }

    /**
     * 显示可取消的加载框
     */
    public static void showDialogCancelable(Context context, String msg) {
        showProgress(context, msg, true);
    }

    /**
     * 设备搜索加载框,可取消
     */
    public static void showSearchDialog(Context context, String msg) {
        showProgress(context, msg, true);
    }

    private static void showProgress(Context context, String msg, boolean cancelable) {
        // For a finishing activity nothing is shown and any earlier dialog stays up.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        // Closing the old dialog first keeps at most one progress dialog alive.
        dismissDialog();
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage(msg);
        mProgressDialog.setCancelable(cancelable);
        mProgressDialog.setCanceledOnTouchOutside(false);
        // Exceptions from show are printed and swallowed, and the field still references the
        // dialog, so dismissDialog can clear it.
        try {
            mProgressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭加载框
     */
    public static void dismissDialog() {
        if (mProgressDialog != null) {
            try {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cleared even when dismiss throws, so a broken dialog is not kept.
            mProgressDialog = null;
        }
    }

    /**
     * 加载框是否正在显示
     */
    public static boolean isShowing() {
        return mProgressDialog != null && mProgressDialog.isShowing();
    }

    /**
     * 数据同步提示框
     */
    public static void showTipSynDialog(Context context, final DialogCallBack callBack) {
        // Not cancellable with back; 取消 only closes, and just 确定 reaches the callback.
        new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage("收银端数据有更新,是否检查同步?")
                .setCancelable(false)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callBack != null) {
                            callBack.dialogOnSureClick();
                        }
                    }
                })
                .show();
    }

    /**
     * 输入框
     *
     * @param inputType 1 文本,2 整数,-1 小数
     */
    public static void showDialogInputEdit(Context context, int inputType, String title, String hint, DialogInputHandle handle) {
        // A max length of 0 means no length limit.
        showDialogInputEdit(context, inputType, title, hint, 0, handle);
    }

    /**
     * 输入框
     *
     * @param inputType 1 文本,2 整数,-1 小数
     * @param maxLength 最大输入长度,0为不限制
     */
    public static void showDialogInputEdit(Context context, int inputType, String title, String hint, int maxLength,
                                           final DialogInputHandle handle) {
        final EditText editText = new EditText(context);
        editText.setHint(hint);
        editText.setSingleLine(true);
        // Only -1 and 2 are special; 1 and any other value give plain text.
        if (inputType == -1) {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        } else if (inputType == 2) {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        if (maxLength > 0) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(editText)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (handle != null) {
                            // The text is trimmed and may be empty; the handler gets it as is.
                            handle.getInputString(editText.getText().toString().trim());
                        }
                    }
                })
                .create();
        Window window = dialog.getWindow();
        if (window != null) {
            // Opens the soft keyboard together with the dialog.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        dialog.show();
    }

    /**
     * 底部弹出的对话框,宽度铺满
     */
    public static void showPopDialog(Activity activity, Dialog dialog) {
        // Null or finishing inputs skip showing the dialog.
        if (activity == null || activity.isFinishing() || dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            // Width is set to the full screen width in pixels, so the dialog spans edge to edge.
            lp.width = activity.getResources().getDisplayMetrics().widthPixels;
            window.setAttributes(lp);
        }
        dialog.show();
    }
}
