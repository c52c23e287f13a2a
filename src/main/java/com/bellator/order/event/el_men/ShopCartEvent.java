/*
 * Sends the cart's order to the server and fetches fast-food seats and the latest fast-food serial
 * number, then routes each reply back to ShopCartActivity. Each request method fills a Bundle,
 * stores a ResultInfo under a task id in the activity's channel map, and then either runs a
 * NetTask when BooleanConfig.IS_LAN is set or sends a "custom_content" JSON envelope through
 * sendOutMessage. All three handlers listen to the same "event_receive_message" event, so each one
 * first checks that the reply's task id is in the channel map and that the stored URL is its own.
 * Only a handler that passes both checks dismisses the dialog and removes the entry.
 */
package com.bellator.order.event.el_men;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.bellator.order.activity.home.el_men.CheckAddActivity;
import com.bellator.order.activity.home.el_men.ShopCartActivity;
import com.bellator.order.activity.home.open_seat.OpenSeatActivity;
import com.bellator.order.activity.home.open_seat.SureSeatActivity;
import com.bellator.order.activity.home.ordercheck.OrderCheckDetailActivity;
import com.bellator.order.activity.home.ordercheck.OrderCheckSeatActivity;
import com.bellator.order.data.BooleanConfig;
import com.bellator.order.data.ResultInfo;
import com.bellator.order.data.UrlConfig;
import com.bellator.order.data.goods.GoodsOrderInfo;
import com.bellator.order.data.goods.GoodsRemarkInfo;
import com.bellator.order.data.ordercheck.AuditGoods;
import com.bellator.order.data.ordercheck.OrderCheckDetail;
import com.bellator.order.event.BaseEvent;
import com.bellator.order.util.CollectionUtils;
import com.bellator.order.util.DialogUtil;
import com.bellator.order.util.FastJsonUtil;
import com.bellator.order.util.LogUtil;
import com.bellator.order.util.StringUtils;
import com.bellator.order.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.duohuo.dhroid.activity.ActivityTack;
import net.duohuo.dhroid.eventbus.EventInjectUtil;
import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.NetworkUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopCartEvent extends BaseEvent {
    private String TAG = "ShopCartEvent";
    private ShopCartActivity activity;
    /**
     * Task id of the pending order submission, kept across calls. It is created lazily in
     * submitOrder and cleared after success or after any failure whose message lacks "操作超时", so a
     * timed-out submit is resent under the same id.
     */
    private String taskId;

    public ShopCartEvent(ShopCartActivity activity) {
        super(activity);
        this.activity = activity;
        // Binds the @OnEvent methods below so that they receive "event_receive_message" events.
        EventInjectUtil.inject(this);
    }

    /**
     * Builds the audit_goods JSON with one AuditGoods per audit bean, using the id of its
     * COrderGood. The value comes from the cart count ElMenEvents.getOrderNum returns for that
     * goods id: a count of 0 or less gives "2" and a count of 3 gives "1". If the list is empty,
     * the result is "".
     */
    private String getAuditGoodsGson(ArrayList<OrderCheckDetail.DataBean.COrderGoodAuditBean> mCOrderGoodAuditBeans) {
        String result = "";
        List<AuditGoods> mAuditGoodsList = new ArrayList<>();
        if (!CollectionUtils.isEmpty(mCOrderGoodAuditBeans)) {
            for (OrderCheckDetail.DataBean.COrderGoodAuditBean mCOrderGoodAuditBean : mCOrderGoodAuditBeans) {
                AuditGoods mAuditGoods = new AuditGoods();
                OrderCheckDetail.DataBean.COrderGoodAuditBean.COrderGoodBean mCOrderGoodBean = mCOrderGoodAuditBean.getCOrderGood();
                mAuditGoods.setId(mCOrderGoodBean.getId());
                int num = ElMenEvents.getOrderNum(mCOrderGoodBean.getGoods_id());
                if (num <= 0) {
                    //删除
                    mAuditGoods.setValue("2");
                } else {
                    //数量修改
                    mAuditGoods.setValue("1");
                }
                mAuditGoodsList.add(mAuditGoods);
            }
            result = FastJsonUtil.toJsonString(mAuditGoodsList);
        }
        LogUtil.d(TAG, "audit_goods:" + result);
        return result;
    }

    /**
     * Sends every cart line as an ADD with id 0 for the given seat, together with the order-level
     * mark and the audit list. The reply is handled by setSubmit, either directly from the NetTask
     * or later as an event.
     */
    public void submitOrder(List<GoodsOrderInfo> orderList, String seatId, String orderMark) {
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
            return;
        }
        // Reuses the id left by an earlier timed-out submit, so the server sees the same task
        // again instead of a new order.
        if (taskId == null) {
            taskId = UUID.randomUUID().toString();
        }
        Bundle params = new Bundle();
        params.putString("task_id", taskId);
        setParams(params);
        setUrl(UrlConfig.android_app_Order_changeOrderGoods);
        // The dialog stays up until a matching reply or an error arrives, and the catch below also
        // dismisses it if building the payload throws.
        DialogUtil.showDialogCancelable(activity, "正在提交订单");
        JSONObject jsonObject;
        JSONArray jsonArray = new JSONArray();
        try {
            for (int i = 0; i < orderList.size(); i++) {
                jsonObject = new JSONObject();
                jsonObject.put("id", 0);
                jsonObject.put("seat_id", seatId);
                jsonObject.put("action", "ADD");
                jsonObject.put("detail_goods", getSetMealInfo(orderList.get(i)));
                jsonObject.put("goods_id", orderList.get(i).getGoodsInfo().getId());
                jsonObject.put("number", orderList.get(i).getNum());
                // Weight defaults to the string "0" and is replaced by a number only for weighed
                // goods.
                jsonObject.put("weight", "0");
                jsonObject.put("goods_type", orderList.get(i).getGoodsInfo().getGoods_type());
                jsonObject.put("operate_from", "androidapp");
                jsonObject.put("operate_staff_id", userinfo.getId());
                jsonObject.put("operate_user_id", userinfo.getOperate_user_id());
                jsonObject.put("reminder_status", orderList.get(i).getReminder_status());


                if (orderList.get(i).getGoodsInfo().getGoods_type().equals("is_weight")) {
                    // The weight is turned into text and parsed back to a double, so a weight of
                    // 1.5 is sent as 1.5.
                    jsonObject.put("weight", Double.parseDouble(orderList.get(i).getWeight() + ""));
                }
                // Goods with attributes are priced by the chosen attribute and send its id as
                // kinds_id. Other goods send kinds_id "0" and the goods' sell price.
                if (orderList.get(i).getGoodsInfo().isIs_attr1()) {
                    jsonObject.put("kinds_id", orderList.get(i).getAttrInfo().getId());
                    jsonObject.put("price", orderList.get(i).getAttrInfo().getPrice());
                } else {
                    jsonObject.put("kinds_id", "0");
                    jsonObject.put("price", orderList.get(i).getGoodsInfo().getSell_price());
                }
                jsonObject.put("is_give", 0);
                // Joins the remark names with commas and then drops the trailing comma, so "less
                // salt" and "no ice" become "less salt,no ice". With no remarks, an empty string
                // is sent.
                String remark = "";
                for (GoodsRemarkInfo mGoodsRemarkInfo : orderList.get(i).getOrderRemarkList()) {
                    remark += mGoodsRemarkInfo.getName() + ",";
                }
                if (!TextUtils.isEmpty(remark)) {
                    remark = remark.substring(0, remark.length() - 1);
                    jsonObject.put("remark", remark);
                } else {
                    jsonObject.put("remark", "");
                }
                jsonObject.put("mark", orderList.get(i).getMark());
                jsonArray.put(jsonObject);
            }
            params.putString("staff_id", userinfo.getId());
            params.putString("client", "androidapp");
            params.putString("goods", jsonArray.toString());
            params.putString("mark", orderMark);
            params.putString("audit_goods", getAuditGoodsGson(ElMenEvents.getmCOrderGoodAuditBeans()));
            ResultInfo info = new ResultInfo();//对于不同的handle需要采用不同的队列分支
            // The "shopcart" suffix tags this entry, so setSubmit accepts only replies to requests
            // made here, even though the API URL is shared.
            info.setUrl(UrlConfig.android_app_Order_changeOrderGoods + "shopcart");
            info.setBundle(params);
            // Registered before sending, so a reply that arrives quickly already finds its entry.
            activity.getChannelMap().put(taskId, info);
            if (BooleanConfig.IS_LAN) {
                onEventOccured(new NetTask(activity) {
                    @Override
                    public void doInUI(Response response, Integer transfer) {
                        // A direct LAN response goes through the same filtering as an event reply.
                        setSubmit(response);
                    }

                    @Override
                    public void onErray(Response response) {
                        super.onErray(response);
                        DialogUtil.dismissDialog();
                        Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                // Outside LAN mode the request goes out as a message carrying the API path, task
                // id, platform, action and params, wrapped in custom_content. Here goods is a JSON
                // array, while the LAN Bundle carries it as a string.
                JSONObject msgJson = new JSONObject();
                msgJson.put("api", "/android_app/Order/changeOrderGoods");
                JSONObject paramJson = new JSONObject();
                paramJson.put("goods", jsonArray);
                paramJson.put("staff_id", userinfo.getId());
                paramJson.put("client", "androidapp");
                paramJson.put("device_sid", userinfo.getDevice_sn());
                paramJson.put("seat_id", seatId);//座位id
                paramJson.put("mark", orderMark);
                paramJson.put("audit_goods", getAuditGoodsGson(ElMenEvents.getmCOrderGoodAuditBeans()));
                paramJson.put("operate_from", "androidapp");
                paramJson.put("operate_staff_id", userinfo.getId());
                paramJson.put("operate_user_id", userinfo.getOperate_user_id());
                msgJson.put("task_id", taskId);
                msgJson.put("param", paramJson);
                msgJson.put("platform", "cmember");
                msgJson.put("action", "android.api");
                JSONObject paramsXmpp = new JSONObject();
                paramsXmpp.put("custom_content", msgJson);
                sendOutMessage(paramsXmpp.toString());//消息发送
            }
        } catch (Exception e) {
            DialogUtil.dismissDialog();
            e.printStackTrace();
        }
    }

    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void setSubmit(Response response) {
        // A reply without a task id cannot be matched, so the dialog is closed and its message
        // shown. Each of the three handlers does this, so the toast may appear once per handler.
        if (StringUtils.isEmpty(response.getTaskId())) {
            DialogUtil.dismissDialog();
            ToastUtil.showToast(activity, response.getMsg());
            return;
        }
        if (!activity.getChannelMap().containsKey(response.getTaskId())) {
            return;
        }
        // The stored URL must equal the one put at submit time, including the "shopcart" suffix,
        // so seat and serial replies are ignored here.
        if (!(UrlConfig.android_app_Order_changeOrderGoods + "shopcart").equals(((ResultInfo) activity.getChannelMap().get(response.getTaskId())).getUrl())) {//判断是否为本页面发出的请求
            return;
        }
        DialogUtil.dismissDialog();
        LogUtil.d(TAG, "setSubmit:" + response.result);
        // Removing the entry before acting makes any later duplicate of this reply fail the check
        // above.
        activity.getChannelMap().remove(response.getTaskId());//移除这个handle
        if (response.success == true) {
            // Clears the id so the next submit gets a fresh one.
            taskId = null;

            Toast.makeText(activity, "订单提交成功", Toast.LENGTH_SHORT).show();
            // Closes the cart with RESULT_OK and then finishes any seat, order-check,
            // seat-confirmation or check-add screens still on the ActivityTack stack, which
            // returns the user past the whole ordering flow.
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
            Activity openSeatActivity = ActivityTack.getInstanse().getActivityByClass(OpenSeatActivity.class);
            Activity mOrderCheckSeatActivity = ActivityTack.getInstanse().getActivityByClass(OrderCheckSeatActivity.class);
            Activity mOrderCheckDetailActivity = ActivityTack.getInstanse().getActivityByClass(OrderCheckDetailActivity.class);
            Activity mSureSeatActivity = ActivityTack.getInstanse().getActivityByClass(SureSeatActivity.class);
            Activity mCheckAddActivity = ActivityTack.getInstanse().getActivityByClass(CheckAddActivity.class);

            if (mOrderCheckSeatActivity != null) {
                mOrderCheckSeatActivity.finish();
            }
            if (mOrderCheckDetailActivity != null) {
                mOrderCheckDetailActivity.finish();
            }
            if (openSeatActivity != null) {
                openSeatActivity.finish();
            }
            if (mSureSeatActivity != null) {
                mSureSeatActivity.finish();
            }
            if (mCheckAddActivity != null) {
                mCheckAddActivity.finish();
            }
        } else {
            // On a timeout the id is kept so that a resubmit matches the same task. Any other
            // failure clears it.
            if (!response.getMsg().contains("操作超时")) {
                taskId = null;
            }
            Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Requests the fast-food seat list, and setPopSeatData handles the reply. The local taskId
     * hides the field, so a new id is made on every call and the submit id is left alone.
     */
    public void getFastFoodSeats() {
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
            return;
        }
        String taskId = UUID.randomUUID().toString();
        DialogUtil.showDialog(activity, "正在获取座位");
        Bundle params = new Bundle();
        params.putString("master_id", userinfo.getMaster_id());
        params.putString("task_id", taskId);
        setParams(params);
        setUrl(UrlConfig.android_app_Snack_seatGet);
        ResultInfo info = new ResultInfo();
        info.setUrl(UrlConfig.android_app_Snack_seatGet);
        // Stored with the plain seat URL, which setPopSeatData compares against.
        activity.getChannelMap().put(taskId, info);
        if (BooleanConfig.IS_LAN) {
            onEventOccured(new NetTask(activity) {
                @Override
                public void doInUI(Response response, Integer transfer) {
                    setPopSeatData(response);
                }

                @Override
                public void onErray(Response response) {
                    super.onErray(response);
                    DialogUtil.dismissDialog();
                    Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            // The message envelope has the same shape as the one in submitOrder, with master id,
            // device id and staff id as params.
            try {
                JSONObject msgJson = new JSONObject();
                msgJson.put("api", "/android_app/Seat/get_snacks_seat");
                JSONObject paramJson = new JSONObject();
                paramJson.put("master_id", userinfo.getMaster_id());
                paramJson.put("device_sid", userinfo.getDevice_sn());
                paramJson.put("staff_id", userinfo.getId());
                msgJson.put("param", paramJson);
                msgJson.put("task_id", taskId);
                msgJson.put("platform", "cmember");
                msgJson.put("action", "android.api");
                JSONObject paramsXmpp = new JSONObject();
                paramsXmpp.put("custom_content", msgJson);
                sendOutMessage(paramsXmpp.toString());
            } catch (Exception e) {
                DialogUtil.dismissDialog();
                e.printStackTrace();
            }
        }
    }

    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void setPopSeatData(Response response) {
        LogUtil.d(TAG, "setPopSeatData:" + response.result);
        if (StringUtils.isEmpty(response.getTaskId())) {
            DialogUtil.dismissDialog();
            ToastUtil.showToast(activity, response.getMsg());
            return;
        }
        if (!activity.getChannelMap().containsKey(response.getTaskId())) {
            return;
        }
        if (!UrlConfig.android_app_Snack_seatGet.equals(((ResultInfo) activity.getChannelMap().get(response.getTaskId())).getUrl())) {
            return;
        }
        DialogUtil.dismissDialog();
        activity.getChannelMap().remove(response.getTaskId());
        if (response.success == true) {
            activity.showPopSeatData(response);
        } else {
            Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Requests the current fast-food serial number in the same way as getFastFoodSeats, and
     * setPopSerialData handles the reply. A new task id is made on every call.
     */
    public void getFastFoodSerial() {
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
            return;
        }
        String taskId = UUID.randomUUID().toString();
        DialogUtil.showDialog(activity, "正在获取牌号");
        Bundle params = new Bundle();
        params.putString("master_id", userinfo.getMaster_id());
        params.putString("task_id", taskId);
        setParams(params);
        setUrl(UrlConfig.android_app_Snack_serial);
        ResultInfo info = new ResultInfo();
        info.setUrl(UrlConfig.android_app_Snack_serial);
        // Stored with the serial URL, which setPopSerialData checks for.
        activity.getChannelMap().put(taskId, info);
        if (BooleanConfig.IS_LAN) {
            onEventOccured(new NetTask(activity) {
                @Override
                public void doInUI(Response response, Integer transfer) {
                    setPopSerialData(response);
                }

                @Override
                public void onErray(Response response) {
                    super.onErray(response);
                    DialogUtil.dismissDialog();
                    Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            // A failure while building the envelope closes the dialog. The channel map entry stays
            // in place.
            try {
                JSONObject msgJson = new JSONObject();
                msgJson.put("api", "/android_app/Seat/get_serial");
                JSONObject paramJson = new JSONObject();
                paramJson.put("master_id", userinfo.getMaster_id());
                paramJson.put("device_sid", userinfo.getDevice_sn());
                paramJson.put("staff_id", userinfo.getId());
                msgJson.put("param", paramJson);
                msgJson.put("task_id", taskId);
                msgJson.put("platform", "cmember");
                msgJson.put("action", "android.api");
                JSONObject paramsXmpp = new JSONObject();
                paramsXmpp.put("custom_content", msgJson);
                sendOutMessage(paramsXmpp.toString());
            } catch (Exception e) {
                DialogUtil.dismissDialog();
                e.printStackTrace();
            }
        }
    }

    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void setPopSerialData(Response response) {
        LogUtil.d(TAG, "setPopSerialData:" + response.result);
        if (StringUtils.isEmpty(response.getTaskId())) {
            DialogUtil.dismissDialog();
            ToastUtil.showToast(activity, response.getMsg());
            return;
        }
        if (!activity.getChannelMap().containsKey(response.getTaskId())) {
            return;
        }
        if (!UrlConfig.android_app_Snack_serial.equals(((ResultInfo) activity.getChannelMap().get(response.getTaskId())).getUrl())) {
            return;
        }
        DialogUtil.dismissDialog();
        activity.getChannelMap().remove(response.getTaskId());
        if (response.success == true) {
            JSONObject data = response.jSONFromData();
            activity.showPopSerialData(data.optString("max_serial"));
        } else {
            Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }

}
