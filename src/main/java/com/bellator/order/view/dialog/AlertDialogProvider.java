/*
 * Implements IDialog with stock AlertDialog and ProgressDialog widgets. showDialog forwards to
 * showDialogCustom without a custom view. Each method builds its dialog, displays it and hands it
 * back, so the caller can dismiss it or keep it.
 */
package com.bellator.order.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import net.duohuo.dhroid.dialog.DialogCallBack;
import net.duohuo.dhroid.dialog.IDialog;

/**
 * The app's IDialog: plain Android alert, list and progress dialogs. OrderApplication binds one
 * in the IocContainer. Each dialog is shown before it is returned.
 */
public class AlertDialogProvider implements IDialog {

    @Override
    public Dialog showDialog(Context context, String title, String message, DialogCallBack callback) {
        // A null custom view skips setView, which gives a plain alert with a title and a message.
        return showDialogCustom(context, title, message, null, callback);
    }

    /**
     * OK reports DialogInterface.BUTTON_POSITIVE (-1), cancel BUTTON_NEGATIVE (-2). An empty
     * title or message is left out.
     */
    @Override
    public Dialog showDialogCustom(Context context, String title, String message, View customView,
                                   final DialogCallBack callback) {
        // Both buttons share this listener and are told apart by which. With a null callback a tap
        // still closes the dialog, because AlertDialog buttons dismiss on their own.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    callback.onClick(which);
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // TextUtils.isEmpty is true for both null and "", so either one leaves the title unset.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        if (customView != null) {
            builder.setView(customView);
        }
        builder.setPositiveButton("确定", listener);
        builder.setNegativeButton("取消", listener);
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    /**
     * Tapping an item reports its index and closes the dialog.
     */
    @Override
    public Dialog showItemDialog(Context context, String title, String[] items, final DialogCallBack callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        // which is the index into items, e.g. 2 for the third entry; with a null callback the tap
        // only closes the dialog.
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    callback.onClick(which);
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    @Override
    public Dialog showProgressDialog(Context context, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        // Touches outside do not close it, but the back key can still cancel it, since a Dialog is
        // cancelable by default.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }
}
