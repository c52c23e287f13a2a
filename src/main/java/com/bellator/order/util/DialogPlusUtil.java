/*
 * Builds DialogPlus pop-ups for the ordering screens. showDialog picks one of four builders from
 * the header and footer flags. The two content-only builders return an unshown dialog, and their
 * callers show it themselves. The three screen methods inflate a layout, wrap it in a ViewHolder,
 * take a content-only dialog, show it and wire click handlers that close over the dialog so each
 * can dismiss it. The seat picker returns the typed seat number through a PopUtil callback and
 * writes the tapped seat id to the static Config.snack_seat_id. The reservation and bill sheets
 * start activities or CommonTask requests, so they cast the Context to an Activity.
 */
package com.bellator.order.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.Holder;
import com.orhanobut.dialogplus.OnCancelListener;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.bellator.order.R;
import com.bellator.order.activity.home.change_seat.ChangeSeatActivity;
import com.bellator.order.activity.home.checkout.CheckOutActivity;
import com.bellator.order.activity.home.combine_seat.CSeatActivity;
import com.bellator.order.activity.home.crossfood.CrossFoodActivity;
import com.bellator.order.activity.home.el_men.ElMenActivity;
import com.bellator.order.activity.home.remove_goods.RGoodListActivity;
import com.bellator.order.activity.home.seatorder.OpenSeatSureActivity;
import com.bellator.order.activity.home.turntable.TurnTableActivity;
import com.bellator.order.adapter.snack.SnackSeatAdapter;
import com.bellator.order.data.BooleanConfig;
import com.bellator.order.data.Config;
import com.bellator.order.data.goods.OrderGoodsId;
import com.bellator.order.data.login.UserInfo;
import com.bellator.order.data.seat.SeatInfo;
import com.bellator.order.data.seat.SeatList;
import com.bellator.order.data.seatorder.RoomSeatBean;
import com.bellator.order.data.snack.OrderPutInfo;
import com.bellator.order.task.CommonTask;
import com.bellator.order.view.CustomGridView;

import java.util.ArrayList;
import java.util.List;

import net.duohuo.dhroid.activity.BaseActivity;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * DialogPlus对话框
 */
public class DialogPlusUtil {

    /**
     * Log tag under which showPopSeatData writes the device SDK level and release through LogUtil.
     */
    private static String tag = DialogPlusUtil.class.getSimpleName();

    /**
     * @param context          上下文
     * @param holder           ContentHolder
     * @param adapter          适配器
     * @param gravity          摆放位置
     * @param isShowHeader     是否显示heder布局
     * @param isShowFooter     是否显示footer布局
     * @param isExpend         是否展开
     * @param clickListener    布局监听相关
     * @param itemClickListener listview条目监听
     * @param dismissListener  消失监听
     * @param cancelListener   取消监听
     */

    public static void showDialog(Context context, Holder holder, BaseAdapter adapter, int gravity, boolean isShowHeader, boolean isShowFooter, boolean isExpend, OnClickListener clickListener, OnItemClickListener itemClickListener, OnDismissListener dismissListener, OnCancelListener cancelListener) {
        // The first three branches show the dialog inside their builder and return nothing; for
        // example isShowHeader=false with isShowFooter=true goes to showNoHeaderDialog.
        if (isShowHeader && isShowFooter) {
            showCompleteDialog(context, holder, gravity, adapter, clickListener, itemClickListener, dismissListener, cancelListener, isExpend);
        } else if (isShowHeader && !isShowFooter) {
            showNoFooterDialog(context, holder, gravity, adapter, clickListener, itemClickListener, dismissListener, cancelListener, isExpend);
        } else if (!isShowHeader && isShowFooter) {
            showNoHeaderDialog(context, holder, gravity, adapter, clickListener, itemClickListener, dismissListener, cancelListener, isExpend);
        } else {
            // The content-only builder returns the dialog unshown, so show() is called here; this
            // branch also does not pass clickListener on, because that builder takes no click
            // listener.
            showOnlyContentDialog(context, holder, gravity, adapter, itemClickListener, dismissListener, cancelListener, isExpend).show();
        }
    }

    /**
     * 完整显示
     */
    public static void showCompleteDialog(Context context, Holder holder, int gravity, BaseAdapter adapter, OnClickListener clickListener, OnItemClickListener itemClickListener, OnDismissListener dismissListener, OnCancelListener cancelListener, boolean isExpend) {
        // Only this builder also fixes the content height to WRAP_CONTENT and sets a transparent
        // overlay background; header and footer come from the dialogplus_header and
        // dialogplus_footer layouts, and setCancelable(true) lets the user cancel the dialog.
        DialogPlus dialog = DialogPlus.newDialog(context)
                .setContentHolder(holder)
                .setHeader(R.layout.dialogplus_header)
                .setFooter(R.layout.dialogplus_footer)
                .setCancelable(true)
                .setGravity(gravity)
                .setAdapter(adapter)
                .setOnClickListener(clickListener)
                .setOnItemClickListener(itemClickListener)
                .setOnDismissListener(dismissListener)
                .setExpanded(isExpend)
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setOnCancelListener(cancelListener)
                .setOverlayBackgroundResource(android.R.color.transparent)
                .create();
        dialog.show();
    }

    /**
     * 没有Footor
     */
    public static void showNoFooterDialog(Context context, Holder holder, int gravity, BaseAdapter adapter, OnClickListener clickListener, OnItemClickListener itemClickListener, OnDismissListener dismissListener, OnCancelListener cancelListener, boolean isExpend) {
        // Same chain as showCompleteDialog without the footer, content height and overlay
        // settings, so DialogPlus defaults apply to those; the dialog is shown at once.
        DialogPlus dialog = DialogPlus.newDialog(context)
                .setContentHolder(holder)
                .setHeader(R.layout.dialogplus_header)
                .setCancelable(true)
                .setGravity(gravity)
                .setAdapter(adapter)
                .setOnClickListener(clickListener)
                .setOnItemClickListener(itemClickListener)
                .setOnDismissListener(dismissListener)
                .setOnCancelListener(cancelListener)
                .setExpanded(isExpend)
                .create();
        dialog.show();
    }

    /**
     * 没有Header
     */
    public static void showNoHeaderDialog(Context context, Holder holder, int gravity, BaseAdapter adapter, OnClickListener clickListener, OnItemClickListener itemClickListener, OnDismissListener dismissListener, OnCancelListener cancelListener, boolean isExpend) {
        // Same chain as showCompleteDialog without the header, content height and overlay
        // settings; the footer layout is dialogplus_footer and the dialog is shown at once.
        DialogPlus dialog = DialogPlus.newDialog(context)
                .setContentHolder(holder)
                .setFooter(R.layout.dialogplus_footer)
                .setCancelable(true)
                .setGravity(gravity)
                .setAdapter(adapter)
                .setOnClickListener(clickListener)
                .setOnItemClickListener(itemClickListener)
                .setOnDismissListener(dismissListener)
                .setOnCancelListener(cancelListener)
                .setExpanded(isExpend)
                .create();
        dialog.show();
    }

    /**
     * 只显示ContentHolder
     */
    public static DialogPlus showOnlyContentDialog(Context context, Holder holder, int gravity, BaseAdapter adapter, OnItemClickListener itemClickListener, OnDismissListener dismissListener, OnCancelListener cancelListener, boolean isExpend) {
        // Sets only the holder, gravity, item, dismiss and cancel listeners and the expanded
        // state, then returns the dialog without showing it; callers in this class call show()
        // themselves and keep the reference so their own click handlers can dismiss it.
        DialogPlus dialog = DialogPlus.newDialog(context)
                .setContentHolder(holder)
                .setGravity(gravity)
                .setOnItemClickListener(itemClickListener)
                .setOnDismissListener(dismissListener)
                .setOnCancelListener(cancelListener)
                .setExpanded(isExpend)
                .setCancelable(true)
                .create();
        return dialog;
    }

    /**
     * 只显示ContentHolder，顶部留出25的边距
     */
    public static DialogPlus showOnlyContentDialogPos3(Context context, Holder holder, int gravity, BaseAdapter adapter, OnItemClickListener itemClickListener, OnDismissListener dismissListener, OnCancelListener cancelListener, boolean isExpend) {
        // Identical to showOnlyContentDialog except for setMargin(0, 25, 0, 0), which leaves a top
        // margin of 25; showPopSeatData uses it only for WPOS devices on API level 19.
        DialogPlus dialog = DialogPlus.newDialog(context)
                .setContentHolder(holder)
                .setGravity(gravity)
                .setOnItemClickListener(itemClickListener)
                .setOnDismissListener(dismissListener)
                .setOnCancelListener(cancelListener)
                .setExpanded(isExpend)
                .setCancelable(true)
                .setMargin(0, 25, 0, 0)
                .create();
        return dialog;
    }

    /**
     * 只显示包厢数据窗口
     */
    public static void showPopSeatData(Context mContext, List<SeatList.DataBean.SeatListBean> seat_list, OrderPutInfo mOrderPutInfo, final PopUtil.PopCallBack popCallBack) {
        // The inflated view becomes the dialog content through the ViewHolder below; the back and
        // OK labels, the seat-number field and the grid are looked up before any listener is
        // attached.
        View layout = View.inflate(mContext, R.layout.popup_layout_seat, null);
        final TextView pop_back = (TextView) layout.findViewById(R.id.pop_back);
        final TextView pop_ok = (TextView) layout.findViewById(R.id.pop_ok);
        final EditText edit_seat_num = (EditText) layout.findViewById(R.id.edit_seat_num);
        CustomGridView mGridView = (CustomGridView) layout.findViewById(R.id.pop_grid_seat);
        // Single-choice mode keeps one checked position, so setItemChecked below can mark the
        // order's current seat and a later tap replaces that check instead of adding a second one.
        mGridView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // The adapter receives both the context and the grid; notifyDataSetChanged after each tap
        // makes it rebind its views with the new selection.
        final SnackSeatAdapter mSnackSeatAdapter = new SnackSeatAdapter(mContext, mGridView);
        mSnackSeatAdapter.setData(seat_list);
        mGridView.setAdapter(mSnackSeatAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Copies the tapped seat's number into the editable field; appending "" makes a
                // null number show as the text "null" instead of failing.
                edit_seat_num.setText(seat_list.get(position).getNo() + "");
                // The chosen seat id goes to the shared static Config.snack_seat_id rather than
                // through popCallBack, which only ever receives the field's text.
                Config.snack_seat_id = seat_list.get(position).getId();
                mSnackSeatAdapter.notifyDataSetChanged();
            }
        });

        // Pre-selection runs only when both an existing order and a seat list are given; it sets
        // the checked item and the field text but leaves Config.snack_seat_id unchanged.
        if (mOrderPutInfo != null && seat_list != null) {
            for (int i = 0; i < seat_list.size(); i++) {
                // Seat numbers are compared case-insensitively, so an order name "a1" matches seat
                // "A1"; the loop does not stop at the first match, so with several matches the
                // last one stays checked and the field shows the order's own name.
                if (mOrderPutInfo.getName().equalsIgnoreCase(seat_list.get(i).getNo())) {//选中
                    mGridView.setItemChecked(i, true); //已经选中
                    edit_seat_num.setText(mOrderPutInfo.getName());
                }
            }
        }

        Holder holder = new ViewHolder(layout);
        // These log the values behind the device branch below, though the branch tests only
        // SDK_INT.
        LogUtil.d(tag, "SDK_INT:" + Build.VERSION.SDK_INT);
        LogUtil.d(tag, "RELEASE:" + Build.VERSION.RELEASE);
        DialogPlus dialogPlus = null;
        // The top-margin variant is used only when BooleanConfig reports a WPOS device and the
        // platform is API level 19 (Android 4.4); every other device gets the plain content-only
        // dialog, placed at the top and given no listeners in both cases.
        if (BooleanConfig.IS_WPOS(mContext) && 19 == Build.VERSION.SDK_INT) { //wpos3和4.4
            dialogPlus = DialogPlusUtil.showOnlyContentDialogPos3(mContext, holder, Gravity.TOP, null, null, null, null, false);
        } else {
            dialogPlus = DialogPlusUtil.showOnlyContentDialog(mContext, holder, Gravity.TOP, null, null, null, null, false);
        }
        dialogPlus.show();
        // dialogPlus is assigned in both arms of the if/else, so it is not effectively final;
        // copying it into the final plus lets the anonymous listeners capture it.
        final DialogPlus plus = dialogPlus;
        pop_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                plus.dismiss();
            }
        });
        pop_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK passes whatever the field holds, whether typed or filled by a tap, to
                // popCallBack and then closes the dialog; back only closes it and never calls
                // back.
                popCallBack.popTextBack(edit_seat_num.getText().toString());
                plus.dismiss();
            }
        });
    }

    /********************底部弹出框***************/
    /**
     * 预定座位弹出框
     */
    public static void showReserveDialog(final Context mContext, final UserInfo userInfo, RoomSeatBean.DataBean.SeatListBean.CSeatBean mCSeatBean, final String seat_id, final String seat_no) {
        // The reservation is read once up front; every label and all three handlers below use this
        // same object.
        final RoomSeatBean.DataBean.SeatListBean.CSeatBean.ReservationBean reservation = mCSeatBean.getReservation();
        View layout = View.inflate(mContext, R.layout.dialog_reserve, null);
        TextView tv_seat_name = (TextView) layout.findViewById(R.id.tv_seat_name);
        TextView tv_reserve_time = (TextView) layout.findViewById(R.id.tv_reserve_time);
        TextView tv_reserve_user = (TextView) layout.findViewById(R.id.tv_reserve_user);
        TextView tv_reserve_persons = (TextView) layout.findViewById(R.id.tv_reserve_persons);
        TextView tv_reserve_phone = (TextView) layout.findViewById(R.id.tv_reserve_phone);

        LinearLayout liner_reserve_openseat = (LinearLayout) layout.findViewById(R.id.liner_reserve_openseat);
        LinearLayout liner_reserve_cancel = (LinearLayout) layout.findViewById(R.id.liner_reserve_cancel);
        LinearLayout liner_reserve_call = (LinearLayout) layout.findViewById(R.id.liner_reserve_call);

        tv_reserve_time.setText(reservation.getOntime());
        tv_reserve_user.setText(reservation.getName());
        // Party size is shown in brackets with the 人 suffix, so 4 becomes "(4人)".
        tv_reserve_persons.setText("(" + reservation.getCurrent_number() + "人)");
        tv_reserve_phone.setText(reservation.getMobile());
        tv_seat_name.setText(seat_no);
        // Captured as a final double for the cancel handler: zero gives the plain cancel prompt,
        // and any other value gives the deposit-refund prompt.
        final double earnest = reservation.getEarnest();
        Holder holder = new ViewHolder(layout);
        // The sheet slides in from the bottom and is shown before its handlers are wired; the
        // CommonTask created next is used by the cancel handler.
        final DialogPlus dialogPlus = DialogPlusUtil.showOnlyContentDialog(mContext, holder, Gravity.BOTTOM, null, null, null, null, false);
        dialogPlus.show();
        final CommonTask mCommonTask = new CommonTask(mContext);

        //直接开台
        liner_reserve_openseat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then copies the seat id, seat number, party size and
                // reservation id into a SeatInfo and opens the seat-opening confirmation with the
                // "open_seat_reserve" tag; mContext must be an Activity for the cast.
                dialogPlus.dismiss();
                SeatInfo seatInfo = new SeatInfo();
                seatInfo.setSeatId(seat_id);
                seatInfo.setSeatName(seat_no);
                seatInfo.setPersons(reservation.getCurrent_number());
                seatInfo.setReservation_id(reservation.getC_reservation_id());
                OpenSeatSureActivity.toOpenSeatSureActivity((Activity) mContext, seatInfo, "open_seat_reserve");
            }
        });

        //取消预订
        liner_reserve_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String alertContent;
                // Exact comparison with 0; for an earnest of 50.0 the prompt becomes
                // "已付订金50.0元,确定取消订单并退还订金?", because concatenating a double keeps its decimal part.
                if (earnest == 0) {
                    alertContent = "确定取消【" + seat_no + "】的预订";
                } else {
                    alertContent = "已付订金" + earnest + "元," + "确定取消订单并退还订金?";
                }
                AlertUtils.showCancleAlert(mContext, alertContent, new com.bigkoo.alertview.OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        // Only position 0 of the alert runs the cancel request; any other position
                        // does nothing here, and the bottom sheet stays open.
                        switch (position) {
                            case 0:
                                // Passes the reservation id, a fixed reason text, the worker
                                // number from userInfo, the "home_reserve_cancel" tag and the
                                // reserve_cancel string to CommonTask, then closes the sheet.
                                mCommonTask.cancelReserve(reservation.getC_reservation_id(), "取消预订", userInfo.getWorker_num(), "home_reserve_cancel", mContext.getString(R.string.reserve_cancel), true);
                                dialogPlus.dismiss();
                                break;
                        }
                    }
                });
            }
        });

        //拨打电话
        liner_reserve_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With CALL_PHONE already granted, any exception from callPhone is caught and
                // shown as no_call_support, and the sheet closes either way; otherwise
                // EasyPermissions asks with request code 2 through a cast to BaseActivity, and the
                // sheet stays open.
                if (EasyPermissions.hasPermissions(mContext, Manifest.permission.CALL_PHONE)) {
                    try {
                        CommonUtils.callPhone((Activity) mContext, reservation.getMobile());
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.showToast(mContext, R.string.no_call_support);
                    }
                    dialogPlus.dismiss();
                } else {
                    //提示用户去开启相关权限
                    EasyPermissions.requestPermissions((BaseActivity) mContext, mContext.getResources().getString(R.string.str_request_phone_message), 2, Manifest.permission.CALL_PHONE);
                }
            }
        });
    }

    /**
     * 对账功能 展示列表
     */
    public static void showCheckBillDialog(final Context mContext, UserInfo userInfo, final SeatInfo mSeatInfo, final ArrayList<OrderGoodsId> backOrderGoodsIds) {
        // The dialog is built before the views are looked up so that each handler can capture it,
        // and it is shown only after all eight handlers are attached.
        final CommonTask mCommonTask = new CommonTask(mContext);
        final View layout = View.inflate(mContext, R.layout.dialog_checkbill, null);
        Holder holder = new ViewHolder(layout);
        final DialogPlus dialogPlus = DialogPlusUtil.showOnlyContentDialog(mContext, holder, Gravity.BOTTOM, null, null, null, null, false);

        LinearLayout liner_checkout = (LinearLayout) layout.findViewById(R.id.liner_checkout);
        LinearLayout liner_add_goods = (LinearLayout) layout.findViewById(R.id.liner_add_goods);
        LinearLayout liner_remove_goods = (LinearLayout) layout.findViewById(R.id.liner_remove_goods);
        LinearLayout liner_push_goods = (LinearLayout) layout.findViewById(R.id.liner_push_goods);
        LinearLayout liner_combine_seat = (LinearLayout) layout.findViewById(R.id.liner_combine_seat);
        LinearLayout liner_change_seat = (LinearLayout) layout.findViewById(R.id.liner_change_seat);
        LinearLayout liner_cross_goods = (LinearLayout) layout.findViewById(R.id.liner_cross_goods);
        LinearLayout liner_turn_seat = (LinearLayout) layout.findViewById(R.id.liner_turn_seat);


        //结账
        liner_checkout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All eight handlers start with this admin check and show order_admin_tip1 instead
                // of acting; after it, checkout needs privilege "22". The sheet is dismissed only
                // when a screen is opened, so a refused action leaves it open.
                if (BooleanConfig.isAdmin(mContext)) { //admin不能结账
                    ToastUtil.showToast(mContext, R.string.order_admin_tip1);
                } else {
                    if (RolePrivilegeUtil.hasPrivilege(mContext, "22")) {
                        CheckOutActivity.toCheckOutActivity((Activity) mContext, mSeatInfo);
                        dialogPlus.dismiss();
                    } else {
                        ToastUtil.showToast(mContext, R.string.no_permission);
                    }
                }
            }
        });

        // 加菜
        liner_add_goods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BooleanConfig.isAdmin(mContext)) { //admin不能加菜
                    ToastUtil.showToast(mContext, R.string.order_admin_tip1);
                } else {
                    // Adding dishes has no privilege check beyond the admin test.
                    ElMenActivity.toElMenActivity((Activity) mContext, mSeatInfo);
                    dialogPlus.dismiss();
                }
            }
        });

        //退菜
        liner_remove_goods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BooleanConfig.isAdmin(mContext)) { //admin不能退菜
                    ToastUtil.showToast(mContext, R.string.order_admin_tip1);
                } else {
                    // Either privilege "202" or "25" is enough to open the dish-return list.
                    if (RolePrivilegeUtil.hasPrivilege(mContext, "202") || RolePrivilegeUtil.hasPrivilege(mContext, "25")) {
                        RGoodListActivity.toRGoodListActivity((Activity) mContext, mSeatInfo);
                        dialogPlus.dismiss();
                    } else {
                        ToastUtil.showToast(mContext, R.string.no_permission);
                    }
                }
            }
        });

        //催菜
        liner_push_goods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BooleanConfig.isAdmin(mContext)) { //admin不能催菜
                    ToastUtil.showToast(mContext, R.string.order_admin_tip1);
                } else {
                    // Pushing, crossing and turning need two more checks after the admin test:
                    // BooleanConfig.isWindows, then a support flag for that feature; each failed
                    // check shows its own toast.
                    if (BooleanConfig.isWindows(mContext)) {// windows
                        if (BooleanConfig.isCuiCaiSupport(mContext)) { //客户端支持
                            long current = System.currentTimeMillis();
                            // Reads the last push time stored under a key built from
                            // "push_goods_time" and this master id, with -1 when nothing is
                            // stored.
                            long sava_time = PreferenceUtils.getPrefLong(mContext, "push_goods_time" + userInfo.getMaster_id(), -1);
                            // The push is sent only when more than 5 * 60 * 1000 = 300000 ms have
                            // passed since the stored time; with the -1 default the difference is
                            // far above that, so the push goes through, while a time stored 120000
                            // ms ago gets push_time_error.
                            if ((current == -1) || (current - sava_time) > 5 * 60 * 1000) {
                                mCommonTask.pushFood(mSeatInfo.getSeatId(), "check_push_goods", mContext.getString(R.string.cuicai), true);
                            } else {
                                ToastUtil.showToast(mContext, R.string.push_time_error);
                            }
                            // Closes the sheet whether the push was sent or held back, but not
                            // when a support check fails.
                            dialogPlus.dismiss();
                        } else {//客户端不支持
                            ToastUtil.showToast(mContext, R.string.client4_not_support);
                        }
                    } else { //不支持
                        ToastUtil.showToast(mContext, R.string.android_not_support);
                    }
                }

            }
        });

        //并台
        liner_combine_seat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BooleanConfig.isAdmin(mContext)) { //admin不能并台
                    ToastUtil.showToast(mContext, R.string.order_admin_tip1);
                } else {
                    if (RolePrivilegeUtil.hasPrivilege(mContext, "20")) {
                        // Requires privilege "20", then opens the combine-seat screen with the
                        // fixed arguments 3 and "2" and the current seat id.
                        CSeatActivity.toCSeatActivity((Activity) mContext, 3, "2", mSeatInfo.getSeatId());
                        dialogPlus.dismiss();
                    } else {
                        ToastUtil.showToast(mContext, R.string.no_permission);
                    }
                }
            }
        });

        // 换台
        liner_change_seat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BooleanConfig.isAdmin(mContext)) { //admin不能换台
                    ToastUtil.showToast(mContext, R.string.order_admin_tip1);
                } else {
                    // Changing seat requires privilege "17" and passes the whole SeatInfo to the
                    // next screen.
                    if (RolePrivilegeUtil.hasPrivilege(mContext, "17")) {
                        ChangeSeatActivity.toChangeSeatActivity((Activity) mContext, mSeatInfo);
                        dialogPlus.dismiss();
                    } else {
                        ToastUtil.showToast(mContext, R.string.no_permission);
                    }
                }
            }
        });

        // 划菜
        liner_cross_goods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BooleanConfig.isAdmin(mContext)) { //admin不能划菜
                    ToastUtil.showToast(mContext, R.string.order_admin_tip1);
                } else {
                    // Crossing dishes depends on isHuaCaiSupport and shares the
                    // client3_not_support toast with turning.
                    if (BooleanConfig.isWindows(mContext)) {// windows
                        if (BooleanConfig.isHuaCaiSupport(mContext)) { //客户端支持
                            CrossFoodActivity.toCrossFoodActivity((Activity) mContext, mSeatInfo);
                            dialogPlus.dismiss();
                        } else {//客户端不支持
                            ToastUtil.showToast(mContext, R.string.client3_not_support);
                        }
                    } else { //不支持
                        ToastUtil.showToast(mContext, R.string.android_not_support);
                    }
                }

            }
        });

        //转台
        liner_turn_seat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BooleanConfig.isAdmin(mContext)) { //admin不能转台
                    ToastUtil.showToast(mContext, R.string.order_admin_tip1);
                } else {
                    if (BooleanConfig.isWindows(mContext)) {// windows
                        if (BooleanConfig.isTurnTableSupport(mContext)) { //客户端支持
                            // Turning the table is the only action here that also passes
                            // backOrderGoodsIds to the next screen.
                            TurnTableActivity.toTurnTableActivity((Activity) mContext, mSeatInfo, backOrderGoodsIds);
                            dialogPlus.dismiss();
                        } else {//客户端不支持
                            ToastUtil.showToast(mContext, R.string.client3_not_support);
                        }
                    } else { //不支持
                        ToastUtil.showToast(mContext, R.string.android_not_support);
                    }
                }
            }
        });

        // Shown last, once every handler is in place.
        dialogPlus.show();
    }

}
