/*
 * Sends a checkout paid through a custom payment type and handles the reply. The caller chooses
 * checkType and supplies customPayId, unite_custom and unite_cash. The request is stored in the
 * activity's channel map under a UUID task id with a "customPay" marker URL. In LAN mode the
 * NetTask reply goes straight to setChByCustom, which checks only success. Otherwise a JSON
 * message is sent, and setChByCustomOut matches the event_receive_message reply by task id and
 * marker before acting.
 */
package com.bellator.order.event.checkout;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.bellator.order.activity.home.callcenter.CallCenterActivity;
import com.bellator.order.activity.home.checkout.CheckOutActivity;
import com.bellator.order.activity.home.el_men.CheckAddActivity;
import com.bellator.order.activity.home.open_seat.OpenSeatActivity;
import com.bellator.order.data.BooleanConfig;
import com.bellator.order.data.ResultInfo;
import com.bellator.order.data.UrlConfig;
import com.bellator.order.event.BaseEvent;
import com.bellator.order.util.DialogUtil;
import com.bellator.order.util.LogUtil;
import com.bellator.order.util.StringUtils;
import com.bellator.order.util.ToastUtil;
import com.bellator.order.util.print.WposPrintUtil;

import java.util.UUID;

import net.duohuo.dhroid.activity.ActivityTack;
import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description: 第三方支付
 */
public class ChByCustomEvent extends BaseEvent {
    /**
     * Log tag for the outgoing message dump below.
     */
    private String tag= "ChByCustomEvent";
    private BaseActivity activity;

    public ChByCustomEvent(BaseActivity activity) {
        super(activity);
        this.activity= activity;
    }

    /**
     * 自定义支付结账
     * @param seat_id seat_id
     * @param realPrice realPrice
     * @param wipePrice wipePrice
     * @param unite_custom unite_custom
     * @param unite_cash unite_cash
     * @param customPayId customPayId
     * @param checkType checkType
     */
    public void checkOutByCustom(String seat_id,double realPrice,double wipePrice,String unite_custom,String unite_cash,String customPayId,String checkType){
        // When offline, only a toast is shown and nothing is registered or sent.
        if (!NetworkUtils.isNetworkAvailable()){
            Toast.makeText(activity,"网络不可用", Toast.LENGTH_SHORT).show();
        }else {
            DialogUtil.showDialog(activity,"正在确认支付");

            String taskId= UUID.randomUUID().toString();
            Bundle params= new Bundle();
            // The three custom-payment strings are forwarded unchanged on both routes. checkType
            // also comes from the caller rather than being fixed.
            params.putString("customPayId",customPayId);
            params.putString("unite_custom",unite_custom);
            params.putString("unite_cash",unite_cash);
            params.putString("seat_id",seat_id);
            params.putString("realPrice",realPrice+"");
            params.putString("wipePrice",wipePrice+"");
            params.putString("checkType",checkType);
            params.putString("task_id",taskId);
            params.putString("device_sid",userinfo.getDevice_sn());
            params.putString("master_id",userinfo.getMaster_id());
            // Unlike the cash Bundle, this one carries staff_id and no token.
            params.putString("staff_id",userinfo.getId());
            params.putString("operate_from", "androidapp");
            params.putString("operate_staff_id", userinfo.getId());
            params.putString("operate_user_id", userinfo.getOperate_user_id());
            params.putString("clearSeat","0");
            
            // Print parameters go in before setParams so the HTTP request carries them.
            WposPrintUtil.addDevicePrintBudelParam(activity, params);
            
            setParams(params);
            setUrl(UrlConfig.android_app_Order_seatCheckout);
            ResultInfo info= new ResultInfo();
            // "customPay" must match the concatenation in setChByCustomOut, or replies will never
            // be recognised.
            info.setUrl(UrlConfig.android_app_Order_seatCheckout+"customPay");
            info.setBundle(params);
            // Stored before sending so that a quick reply finds its entry.
            activity.getChannelMap().put(taskId,info);
            if (BooleanConfig.IS_LAN){
                onEventOccured(new NetTask(activity) {
                    @Override
                    public void doInUI(Response response, Integer transfer) {
                        // LAN replies skip the task-id and marker checks and go straight to the
                        // success test.
                        setChByCustom(response);
                    }

                    @Override
                    public void onErray(Response response) {
                        super.onErray(response);
                        DialogUtil.dismissDialog();
                	// On request error, the dialog is closed and the server's message is shown.
                	ToastUtil.showToast(activity, response.getMsg());
                    }
                });
            }else {
                try {
                    JSONObject msgJson= new JSONObject();
                    msgJson.put("api","/android_app/Order/seatCheckout");
                    JSONObject paramJson= new JSONObject();

                    // The JSON param repeats the Bundle fields, with amounts as numbers rather
                    // than text. For example, realPrice 50 is sent as 50.0, not "50.0".
                    paramJson.put("customPayId",customPayId);
                    paramJson.put("unite_custom",unite_custom);
                    paramJson.put("unite_cash",unite_cash);
                    paramJson.put("clearSeat","0");
                    paramJson.put("seat_id",seat_id);
                    paramJson.put("realPrice",realPrice);
                    paramJson.put("wipePrice",wipePrice);
                    paramJson.put("checkType",checkType);
                    paramJson.put("device_sid",userinfo.getDevice_sn());
                    paramJson.put("master_id",userinfo.getMaster_id());
                    paramJson.put("staff_id",userinfo.getId());
                    paramJson.put("operate_from", "androidapp");
                    paramJson.put("operate_staff_id", userinfo.getId());
                    paramJson.put("operate_user_id", userinfo.getOperate_user_id());
                    WposPrintUtil.addDevicePrintJsonObjectParam(activity, paramJson);
                    
                    msgJson.put("task_id",taskId);
                    msgJson.put("param",paramJson);
                    msgJson.put("platform","cmember");
                    msgJson.put("action", "android.api");
                    JSONObject paramsXmpp= new JSONObject();
                    paramsXmpp.put("custom_content",msgJson);
                    // The full outgoing envelope is logged before it is sent.
                    LogUtil.d(tag,"paramsXmpp:"+paramsXmpp.toString());
                    sendOutMessage(paramsXmpp.toString());
                } catch (JSONException e) {
                    // A NaN or infinite realPrice or wipePrice makes put throw. The dialog is
                    // closed and no message is sent.
                    DialogUtil.dismissDialog();
                    e.printStackTrace();
                }

            }
        }

    }


    /**
     * 服务器返回
     * @param response response
     */
    private void setChByCustom(Response response) {
        // On success, dealCheckSuccess closes the dialog. On failure, only a toast is shown.
        if (response.isSuccess()) {
            dealCheckSuccess();
            WposPrintUtil.handClientPrintService(activity, response);
        } else {
            ToastUtil.showToast(activity, response.getMsg());
        }
    }

    /**
     * xmpp返回
     * @param response response
     */
    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void setChByCustomOut(Response response){
        // A reply with no task id cannot be matched, so its message is shown and the dialog
        // closed.
        if (StringUtils.isEmpty(response.getTaskId())) {
            DialogUtil.dismissDialog();
            ToastUtil.showToast(activity, response.getMsg());
        } else {
            // Task ids this activity did not store, or has already handled, are ignored.
            if (activity.getChannelMap().containsKey(response.getTaskId())){
                // The marker separates custom-payment replies from cash replies that arrive under
                // the same event name.
                if ((UrlConfig.android_app_Order_seatCheckout + "customPay").equals(((ResultInfo)activity.getChannelMap().get(response.getTaskId())).getUrl())){
                    DialogUtil.dismissDialog();
                    // Removing the entry means a repeated delivery of the same reply is ignored.
                    activity.getChannelMap().remove(response.getTaskId());
                    if (response.isSuccess()) {
                        dealCheckSuccess();
                        // Print handling runs only after a successful checkout.
                        WposPrintUtil.handClientPrintService(activity, response);
                    } else {
                        ToastUtil.showToast(activity, response.getMsg());
                    }
                }
            }
        }
    }

    /**
     * 结账成功
     */
    private void dealCheckSuccess() {
        // Closes the dialog here because setChByCustom reaches this method without closing it
        // first.
        DialogUtil.dismissDialog();
        ToastUtil.showToast(activity, "支付成功");
        // Each screen is finished only if ActivityTack still holds it.
        Activity openSeatActivity = ActivityTack.getInstanse().getActivityByClass(OpenSeatActivity.class);
        if (openSeatActivity != null) {
            openSeatActivity.finish();
        }
        Activity checkOutActivity = ActivityTack.getInstanse().getActivityByClass(CheckOutActivity.class);
        if (checkOutActivity != null) {
            checkOutActivity.finish();
        }
        Activity mCheckAddActivity = ActivityTack.getInstanse().getActivityByClass(CheckAddActivity.class);
        if (mCheckAddActivity != null) {
            mCheckAddActivity.finish();
        }
        Activity mCallCenterActivity = ActivityTack.getInstanse().getActivityByClass(CallCenterActivity.class);
        if (mCallCenterActivity != null) {
            mCallCenterActivity.finish();
        }
        // The owning activity is finished after the other checkout screens.
        activity.finish();
    }
}
