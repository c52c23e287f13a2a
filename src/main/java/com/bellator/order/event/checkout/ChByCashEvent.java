/*
 * Sends a cash checkout for a seat and handles the reply. Each checkout call shows a progress
 * dialog and stores a ResultInfo in the activity's channel map under a new UUID task id. It then
 * either runs an HTTP NetTask (when BooleanConfig.IS_LAN) or sends a JSON message through
 * sendOutMessage. Both routes end in setChByCash. That method acts only when the reply's task id
 * is still in the channel map with the cash marker URL. It then removes the entry and, on success,
 * closes the checkout screens and passes the response to the print helper.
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
import net.duohuo.dhroid.eventbus.EventInjectUtil;
import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 现金支付
 */
public class ChByCashEvent extends BaseEvent {
    public static final String TAG =  "ChByCashEvent";
    /**
     * Set to realPrice by both checkOutByCash overloads just before each request is built.
     */
    private double cashMoney=  0.0;
    BaseActivity activity;
    public ChByCashEvent(BaseActivity activity) {
        super(activity);
        this.activity= activity;
        EventInjectUtil.inject(this);
    }

    /**
     * 结账(带order_id)
     * @param seat_id seat_id
     * @param realPrice realPrice
     * @param wipePrice wipePrice
     * @param order_id order_id
     */
    public void checkOutByCash(String seat_id,double realPrice,double wipePrice,String order_id){
        // When offline, only a toast is shown: no dialog, no channel-map entry and no request.
        if (!NetworkUtils.isNetworkAvailable()){
            Toast.makeText(activity,"网络不可用", Toast.LENGTH_SHORT).show();
        }else {
            DialogUtil.showDialog(activity,"正在确认支付");
            cashMoney= realPrice;
            // The random task id is the key in the channel map and travels with the request, so
            // the reply can be matched back to this call.
            String taskId= UUID.randomUUID().toString();
            Bundle params= new Bundle();
            params.putString("seat_id",seat_id);
            // String concatenation turns the doubles into text, so 88.5 becomes "88.5" and 100
            // becomes "100.0". The JSON route below puts them as numbers instead.
            params.putString("realPrice",realPrice+"");
            params.putString("wipePrice",wipePrice+"");
            params.putString("checkType","cash");
            params.putString("task_id",taskId);
            params.putString("device_sid", userinfo.getDevice_sn());
            params.putString("master_id", userinfo.getMaster_id());
            params.putString("clearSeat","0");
            params.putString("operate_from", "androidapp");
            params.putString("operate_staff_id", userinfo.getId());
            params.putString("operate_user_id", userinfo.getOperate_user_id());
            // The token goes only into the Bundle for the HTTP route. The JSON message below adds
            // staff_id, which this Bundle does not carry.
            params.putString("token",userinfo.getToken());
            // order_id is added only to the Bundle. The JSON message built below has no order_id
            // field and no device print fields.
            params.putString("order_id",order_id);
            setParams(params);

            setUrl(UrlConfig.android_app_Order_seatCheckout);
            ResultInfo info= new ResultInfo();
            // The "cashPay" suffix is a marker, not a real address. setChByCash compares against
            // the same concatenation to tell cash replies from other checkout replies that share
            // the channel map and the event name, so both strings must stay identical.
            info.setUrl(UrlConfig.android_app_Order_seatCheckout+ "cashPay");
            info.setBundle(params);
            // The entry is stored before anything is sent, so even a very fast reply finds its
            // task id.
            activity.getChannelMap().put(taskId,info);
            // IS_LAN selects a direct HTTP request. Otherwise the request is wrapped as a message
            // and its reply arrives later as an event.
            if (BooleanConfig.IS_LAN){
                onEventOccured(new NetTask(activity) {
                    @Override
                    public void doInUI(Response response, Integer transfer) {
                        // LAN replies pass through the same task-id and marker checks, so they are
                        // handled only if the response carries this request's task id.
                        setChByCash(response);
                    }

                    @Override
                    public void onErray(Response response) {
                        super.onErray(response);
                        DialogUtil.dismissDialog();
                	// On a request error, the dialog is closed and the server's message is shown.
                	ToastUtil.showToast(activity, response.getMsg());
                    }
                });
            }else {
                try {
                    // The envelope is custom_content holding api, task_id, param, platform and
                    // action. The checkout fields sit inside param.
                    JSONObject msgJson= new JSONObject();
                    msgJson.put("api","/android_app/Order/seatCheckout");
                    JSONObject paramJson= new JSONObject();
                    paramJson.put("seat_id",seat_id);
                    paramJson.put("realPrice",realPrice);
                    paramJson.put("wipePrice",wipePrice);
                    paramJson.put("checkType","cash");
                    paramJson.put("device_sid",userinfo.getDevice_sn());
                    paramJson.put("master_id",userinfo.getMaster_id());
                    paramJson.put("staff_id",userinfo.getId());
                    paramJson.put("operate_from", "androidapp");
                    paramJson.put("operate_staff_id", userinfo.getId());
                    paramJson.put("operate_user_id", userinfo.getOperate_user_id());
                    paramJson.put("clearSeat", "0");
                    msgJson.put("task_id",taskId);
                    msgJson.put("param",paramJson);
                    msgJson.put("platform","cmember");
                    msgJson.put("action", "android.api");
                    JSONObject paramsXmpp= new JSONObject();
                    paramsXmpp.put("custom_content",msgJson);
                    sendOutMessage(paramsXmpp.toString());
                } catch (JSONException e) {
                    // JSONObject.put throws for a NaN or infinite double. For example, a realPrice
                    // of NaN lands here: the dialog is closed and nothing is sent.
                    DialogUtil.dismissDialog();
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 结账
     * @param seat_id seat_id
     * @param realPrice realPrice
     * @param wipePrice wipePrice
     */
    public void checkOutByCash(String seat_id, double realPrice, double wipePrice) {
        // This overload works like the one above, except it sends no order_id and adds device
        // print parameters to both the Bundle and the JSON message.
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
        } else {
            DialogUtil.showDialog(activity, "正在确认支付");
            cashMoney = realPrice;
            String taskId = UUID.randomUUID().toString();
            Bundle params = new Bundle();
            params.putString("seat_id", seat_id);
            params.putString("realPrice", realPrice + "");
            params.putString("wipePrice", wipePrice + "");
            params.putString("checkType", "cash");
            params.putString("task_id", taskId);
            params.putString("device_sid", userinfo.getDevice_sn());
            params.putString("master_id", userinfo.getMaster_id());
            params.putString("clearSeat", "0");
            params.putString("operate_from", "androidapp");
            params.putString("operate_staff_id", userinfo.getId());
            params.putString("operate_user_id", userinfo.getOperate_user_id());
            params.putString("token", userinfo.getToken());
    
            // Runs before setParams so the HTTP request includes the print fields.
            WposPrintUtil.addDevicePrintBudelParam(activity, params);
            
            setParams(params);

            setUrl(UrlConfig.android_app_Order_seatCheckout);
            ResultInfo info = new ResultInfo();
            info.setUrl(UrlConfig.android_app_Order_seatCheckout + "cashPay");
            info.setBundle(params);
            activity.getChannelMap().put(taskId, info);
            if (BooleanConfig.IS_LAN) {
                onEventOccured(new NetTask(activity) {
                    @Override
                    public void doInUI(Response response, Integer transfer) {
                        setChByCash(response);
                    }

                    @Override
                    public void onErray(Response response) {
                        super.onErray(response);
                        DialogUtil.dismissDialog();
                	ToastUtil.showToast(activity, response.getMsg());
                    }
                });
            } else {
                try {
                    JSONObject msgJson = new JSONObject();
                    msgJson.put("api", "/android_app/Order/seatCheckout");
                    JSONObject paramJson = new JSONObject();
                    paramJson.put("seat_id", seat_id);
                    paramJson.put("realPrice", realPrice);
                    paramJson.put("wipePrice", wipePrice);
                    paramJson.put("checkType", "cash");
                    paramJson.put("device_sid", userinfo.getDevice_sn());
                    paramJson.put("master_id", userinfo.getMaster_id());
                    paramJson.put("staff_id", userinfo.getId());
                    paramJson.put("operate_from", "androidapp");
                    paramJson.put("operate_staff_id", userinfo.getId());
                    paramJson.put("operate_user_id", userinfo.getOperate_user_id());
                    // Print fields are added to param before the envelope is assembled around it.
                    WposPrintUtil.addDevicePrintJsonObjectParam(activity, paramJson);
                    paramJson.put("clearSeat", "0");
                    msgJson.put("task_id", taskId);
                    msgJson.put("param", paramJson);
                    msgJson.put("platform", "cmember");
                    msgJson.put("action", "android.api");
                    JSONObject paramsXmpp = new JSONObject();
                    paramsXmpp.put("custom_content", msgJson);
                    sendOutMessage(paramsXmpp.toString());
                } catch (JSONException e) {
                    DialogUtil.dismissDialog();
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 现金结账返回
     * @param response response
     */
    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void setChByCash(Response response) {
    	// Logs every delivered response, including ones that turn out not to be cash replies.
    	LogUtil.d(TAG,"setChByCash:"+response.result);
        // A reply without a task id cannot be matched to any request. It is treated as a general
        // message, so it closes whatever dialog is showing and toasts its text.
        if (StringUtils.isEmpty(response.getTaskId())) {
            DialogUtil.dismissDialog();
            ToastUtil.showToast(activity, response.getMsg());
        } else {
            // Unknown task ids are ignored. These include replies for requests made elsewhere and
            // replies already handled here.
            if (activity.getChannelMap().containsKey(response.getTaskId())){
                // The marker check keeps this handler from consuming a matched task id whose entry
                // was stored with a different marker, such as "customPay".
                if ((UrlConfig.android_app_Order_seatCheckout + "cashPay").equals(((ResultInfo)activity.getChannelMap().get(response.getTaskId())).getUrl())){
                    DialogUtil.dismissDialog();
                    // Removing the entry makes handling one-shot. A second delivery with the same
                    // task id fails the containsKey check above.
                    activity.getChannelMap().remove(response.getTaskId());
                    if (response.isSuccess()) {
                        dealCheckSuccess();
                        // The print helper gets the response only after a successful checkout.
                        WposPrintUtil.handClientPrintService(activity, response);
                    } else {
                        // The entry is already gone, so a retry starts with a fresh task id.
                        Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    /**
     * 结账成功
     */
    private void dealCheckSuccess() {
        ToastUtil.showToast(activity, "支付成功");
        // Each of the four screens is finished only if ActivityTack still holds an instance of it,
        // which is why each lookup is null-checked.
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
        // The activity that owns this event is finished last, after the other checkout screens.
        activity.finish();

    }
}
