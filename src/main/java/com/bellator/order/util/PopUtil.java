/*
 * Shows popup windows for typing a number plate or picking a seat, and keeps at most one open
 * through the static mPopupWindow field. Every show path calls closePopWindow first, then creates
 * a focusable popup with a transparent background, so outside touches dismiss it. The number-plate
 * variants build an input row in code, and the seat variant builds a list of seat ids. Confirming
 * closes the popup first, then passes the text to a PopCallBack or to
 * SnackElMenActivity.saveOrderInfo.
 */
package com.bellator.order.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.bellator.order.activity.home.snack.SnackElMenActivity;
import com.bellator.order.data.seat.SeatRoomBean;

import java.util.ArrayList;
import java.util.List;

/**
 * PopupWindow工具类,同一时间只显示一个
 */
public class PopUtil {

    /**
     * The one popup currently open, or null. It is static, so every caller and screen shares it.
     */
    private static PopupWindow mPopupWindow;

    /**
     * 弹框输入/选择结果回调
     */
    public interface PopCallBack {
        void popTextBack(String text);
    }

    /**
     * 在anchor下方显示contentView
     */
    public static void showPopWindow(Context context, View contentView, View anchor, int width, int height) {
        // Closing first keeps only one popup open at a time.
        closePopWindow();
        // The final true makes the popup focusable, so it takes key input and the back key.
        mPopupWindow = new PopupWindow(contentView, width, height, true);
        // Some older platform versions need a background drawable before outside touches dismiss a
        // popup. A transparent one adds no visible frame.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.showAsDropDown(anchor);
    }

    /**
     * 牌号输入框(流水号),默认填入serial,确定后回调输入内容
     */
    public static void showPopWindowMark(Context context, View anchor, String serial, final PopCallBack callBack) {
        final EditText editText = new EditText(context);
        // The number input type brings up a numeric keypad.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setHint("请输入牌号");
        if (serial != null) {
            editText.setText(serial);
            // Puts the cursor after the prefilled number so that typing adds to it.
            editText.setSelection(serial.length());
        }
        showMarkWindow(context, anchor, editText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is closed before the callback runs, so a popup the callback opens is
                // not closed straight away. The callback gets trimmed text, which may be empty.
                closePopWindow();
                if (callBack != null) {
                    callBack.popTextBack(editText.getText().toString().trim());
                }
            }
        });
    }

    /**
     * 快餐牌号输入框,确定后挂单(SnackElMenActivity.saveOrderInfo)
     */
    public static void showPopWindowMark(final Context context, View anchor) {
        final EditText editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setHint("请输入牌号");
        showMarkWindow(context, anchor, editText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context must be a SnackElMenActivity, or the cast throws ClassCastException.
                closePopWindow();
                ((SnackElMenActivity) context).saveOrderInfo(editText.getText().toString().trim());
            }
        });
    }

    private static void showMarkWindow(Context context, View anchor, EditText editText, View.OnClickListener sureListener) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setBackgroundColor(Color.WHITE);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        int padding = StringUtils.dp2px(context, 10);
        layout.setPadding(padding, padding, padding, padding);
        // Width 0 with weight 1 lets the input take all the space the button leaves.
        layout.addView(editText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button sure = new Button(context);
        sure.setText("确定");
        sure.setOnClickListener(sureListener);
        layout.addView(sure, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        showAboveAnchor(layout, anchor);
    }

    /**
     * 快餐座位选择,选中后以座位号挂单(SnackElMenActivity.saveOrderInfo)
     */
    public static void showPopWindowSeat(final Context context, View anchor,
                                         final List<SeatRoomBean.DataBean.SeatListBean.CSeatBean> seatBeans) {
        // Seat ids are collected in list order, so a clicked position maps back to the same seat.
        // A null list shows an empty popup.
        final List<String> names = new ArrayList<>();
        if (seatBeans != null) {
            for (SeatRoomBean.DataBean.SeatListBean.CSeatBean bean : seatBeans) {
                // The seat's server id is both shown in the list and passed on as the plate.
                names.add(bean.getServerId());
            }
        }
        ListView listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Closes before saving. The cast requires the context to be a SnackElMenActivity.
                closePopWindow();
                ((SnackElMenActivity) context).saveOrderInfo(names.get(position));
            }
        });
        showAboveAnchor(listView, anchor);
    }

    /**
     * 铺满宽度,显示在anchor上方
     */
    private static void showAboveAnchor(View contentView, View anchor) {
        closePopWindow();
        // The popup is full width and as tall as its content. SOFT_INPUT_ADJUST_RESIZE lets the
        // keyboard push the popup up instead of covering the input.
        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // location[1] is the anchor's top on screen. With BOTTOM gravity the y offset counts up
        // from the screen bottom, so screenHeight minus that top puts the popup's bottom edge on
        // the anchor's top. Example: a 1920 screen and an anchor top of 1700 give an offset of
        // 220.
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int screenHeight = anchor.getResources().getDisplayMetrics().heightPixels;
        mPopupWindow.showAtLocation(anchor, Gravity.BOTTOM | Gravity.START, 0, screenHeight - location[1]);
    }

    public static boolean isShowing() {
        // True only while a popup created here is on screen.
        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    public static void closePopWindow() {
        if (mPopupWindow != null) {
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
            // The field is cleared even when the popup was already dismissed, for example by an
            // outside touch. This drops the view and lets isShowing return false.
            mPopupWindow = null;
        }
    }
}
