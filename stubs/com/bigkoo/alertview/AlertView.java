// Stand-in for the AlertView library (com.bigkoo.alertview), which no registry serves: only the members this app calls.
package com.bigkoo.alertview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog with an optional title, an optional message and a column of buttons: the destructive
 * ones (red) first, then the others, then cancel. A tap dismisses the dialog and reports the
 * button to the listener: destructive and other buttons are numbered together from 0, cancel is
 * {@link #CANCELPOSITION}. Style.Alert shows it centred, Style.ActionSheet at the bottom.
 */
public class AlertView {
    public enum Style {
        ActionSheet,
        Alert
    }

    public static final int CANCELPOSITION = -1;

    private final Dialog dialog;
    private final OnItemClickListener listener;

    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, OnItemClickListener onItemClickListener) {
        this.listener = onItemClickListener;
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setMinimumWidth((int) (280 * density));

        if (title != null) {
            TextView tv = text(context, title, pad);
            tv.setTextSize(18);
            tv.setTypeface(Typeface.DEFAULT_BOLD);
            root.addView(tv, matchWrap());
        }
        if (msg != null) {
            TextView tv = text(context, msg, pad);
            tv.setTextSize(15);
            root.addView(tv, matchWrap());
        }
        int position = 0;
        if (destructive != null) {
            for (String label : destructive) {
                root.addView(button(context, label, position++, Color.RED, pad), matchWrap());
            }
        }
        if (others != null) {
            for (String label : others) {
                root.addView(button(context, label, position++, Color.rgb(0x00, 0x7A, 0xFF), pad), matchWrap());
            }
        }
        if (cancel != null) {
            root.addView(button(context, cancel, CANCELPOSITION, Color.DKGRAY, pad), matchWrap());
        }

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            if (style == Style.ActionSheet) {
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    private static LinearLayout.LayoutParams matchWrap() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private static TextView text(Context context, String s, int pad) {
        TextView tv = new TextView(context);
        tv.setText(s);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.BLACK);
        tv.setPadding(pad, pad, pad, pad / 2);
        return tv;
    }

    private TextView button(Context context, String label, final int position, int color, int pad) {
        TextView tv = text(context, label, pad);
        tv.setTextColor(color);
        tv.setTextSize(17);
        tv.setPadding(pad, pad, pad, pad);
        tv.setClickable(true);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onItemClick(AlertView.this, position);
                }
            }
        });
        return tv;
    }

    /** Lets the back key and a tap outside close the dialog (without telling the listener). */
    public AlertView setCancelable(boolean isCancelable) {
        dialog.setCancelable(isCancelable);
        dialog.setCanceledOnTouchOutside(isCancelable);
        return this;
    }

    public void show() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
