/*
 * Opens a table by sending a createOrder request for the chosen seat, head count and note, then
 * routes a successful reply either to the queue flow or to the ordering screen. sureSeat stores
 * its parameters in sureParams and registers a random task id in SureSeatActivity's channel map.
 * The request goes out as a LAN NetTask or as a JSON message via sendOutMessage. setSureSeat
 * accepts only a reply whose task id is pending under the createOrder URL, and it reads sureParams
 * to finish, so sureSeat must run first.
 */
package com.bellator.order.event.open_seat;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.bellator.order.activity.home.el_men.ElMenActivity;
import com.bellator.order.activity.home.open_seat.OpenSeatActivity;
import com.bellator.order.activity.home.open_seat.SureSeatActivity;
import com.bellator.order.data.BooleanConfig;
import com.bellator.order.data.Config;
import com.bellator.order.data.ResultInfo;
import com.bellator.order.data.UrlConfig;
import com.bellator.order.data.seat.SeatInfo;
import com.bellator.order.event.BaseEvent;
import com.bellator.order.event.turntable.PaiduiEvent;
import com.bellator.order.util.DialogUtil;
import com.bellator.order.util.LogUtil;
import com.bellator.order.util.StringUtils;
import com.bellator.order.util.ToastUtil;

import java.util.UUID;

import net.duohuo.dhroid.activity.ActivityTack;
import net.duohuo.dhroid.eventbus.EventInjectUtil;
import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SureSeatEvent extends BaseEvent {

    public static final String TAG = "SureSeatEvent";
    SureSeatActivity activity;
    /**
     * Used only when BooleanConfig.IS_PAIHAO is set, to report the queue number's seat once the
     * order is created.
     */
    PaiduiEvent paiduiEvent;
    /**
     * Parameters of the latest sureSeat call; setSureSeat reads seat_id, mark and number from it,
     * so a second call before the reply arrives changes what that reply sees.
     */
    Bundle sureParams;

    public SureSeatEvent(SureSeatActivity activity) {
        super(activity);
        EventInjectUtil.inject(this);
        this.activity = activity;
        paiduiEvent = new PaiduiEvent(activity);
    }


    public void sureSeat(SeatInfo seatInfo, String num, String mark) {
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
        } else {
            String taskId = UUID.randomUUID().toString();
            setProgressMsg("正在开台");
            DialogUtil.showDialog(activity, "正在开台");
            sureParams = new Bundle();
            sureParams.putString("number", num);
            sureParams.putString("master_id", userinfo.getMaster_id());
            sureParams.putString("seat_id", seatInfo.getSeatId());
            sureParams.putString("worker_num", userinfo.getWorker_num());
            sureParams.putString("mark", mark);
            sureParams.putString("task_id", taskId);
            sureParams.putString("from", "androidapp");
            setUrl(UrlConfig.android_app_Seat_createOrder);
            setParams(sureParams);
            ResultInfo info = new ResultInfo();
            // The plain createOrder URL is the tag that setSureSeat checks before accepting a
            // reply.
            info.setUrl(UrlConfig.android_app_Seat_createOrder);
            info.setBundle(sureParams);
            activity.getChannelMap().put(taskId, info);
            if (BooleanConfig.IS_LAN) {
                // LAN path: the reply is logged and handed directly to setSureSeat, which applies
                // the same task-id check as message replies.
                onEventOccured(new NetTask(activity) {
                    @Override
                    public void doInUI(Response response,
                                       Integer transfer) {
                        Log.d(TAG, "response:" + response.jSON().toString());
                        setSureSeat(response);
                    }

                    @Override
                    public void onErray(Response response) {
                        super.onErray(response);
                        DialogUtil.dismissDialog();
                        Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                // Message path: the same fields plus device_sid and staff_id are wrapped as
                // custom_content; on a JSON error the dialog is closed and nothing is sent.
                try {
                    JSONObject msgJson = new JSONObject();
                    msgJson.put("api", "/android_app/Seat/createOrder");
                    JSONObject paramJson = new JSONObject();
                    paramJson.put("number", num);
                    paramJson.put("master_id", userinfo.getMaster_id());
                    paramJson.put("seat_id", seatInfo.getSeatId());
                    paramJson.put("from", "androidapp");
                    paramJson.put("worker_num", userinfo.getWorker_num());
                    paramJson.put("device_sid", userinfo.getDevice_sn());
                    paramJson.put("staff_id", userinfo.getId());
                    paramJson.put("mark", mark);
                    msgJson.put("param", paramJson);
                    msgJson.put("task_id", taskId);
                    msgJson.put("platform", "cmember");
                    msgJson.put("action", "android.api");
                    JSONObject paramsXmpp = new JSONObject();
                    paramsXmpp.put("custom_content", msgJson);
                    sendOutMessage(paramsXmpp.toString());
                } catch (JSONException e) {
                    DialogUtil.dismissDialog();
                    LogUtil.e(TAG, e);
                }
            }
        }
    }

    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void setSureSeat(Response response) {
        LogUtil.d(TAG, "setSureSeat:" + response.result);
        // A reply without a task id cannot be matched, so it is shown as an error.
        if (StringUtils.isEmpty(response.getTaskId())) {
            DialogUtil.dismissDialog();
            ToastUtil.showToast(activity, response.getMsg());
        } else if (activity.getChannelMap().containsKey(response.getTaskId())
                && UrlConfig.android_app_Seat_createOrder.equals(activity.getChannelMap().get(response.getTaskId()).getUrl())) {
            // Removing the entry first means a duplicate reply for the same task is ignored.
            activity.getChannelMap().remove(response.getTaskId());
            if (response.success) {
                // On success the seat-list screen is finished if it is still on the activity
                // stack.
                Activity openSeatActivity=ActivityTack.getInstanse().getActivityByClass(OpenSeatActivity.class);
                if(openSeatActivity!=null){
                    openSeatActivity.finish();
                }
                if (BooleanConfig.IS_PAIHAO) {
                    // The flag is cleared before the queue call, so the next table opening goes to
                    // the ordering screen unless the flag is set again.
                    BooleanConfig.IS_PAIHAO = false;
                    try {
                        paiduiEvent.paiHaoOpenseat(
                                Config.item_id,//排号的ID
                                sureParams.getString("seat_id")//桌位ID，座位(间)ID
                                , userinfo.getId()//开台员工ID，员工号
                        );
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    /**
                     跳转elMen
                     */
                    activity.seatInfo.setOrderMark(sureParams.getString("mark"));
                    // number falls back to 0 only when it is missing or null; a non-numeric value
                    // throws NumberFormatException here.
                    activity.seatInfo.setOrderNum(Integer.parseInt(sureParams.getString("number", "0")));
                    // order_id comes from the reply data and is empty when absent.
                    activity.seatInfo.setOrderId(response.jSONFromData().optString("order_id", ""));
                    Toast.makeText(activity, "开台成功，开始点餐", Toast.LENGTH_SHORT).show();
                    ElMenActivity.toElMenActivity(activity,activity.seatInfo);
                    activity.finish();
                }
            } else {
                Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
            }
            // The dialog is closed after both success and failure of a matched reply; unmatched
            // replies leave it open.
            DialogUtil.dismissDialog();
        }
    }

}
