/*
 * Loads the seat list for the open-seat screen with two chained roomSeat requests, then hands the
 * parsed rooms and seats to OpenSeatActivity. getMySeatListNet sends the first request, which
 * carries the worker number. Its reply reaches setMySeatList, which rebuilds seatTypeList and
 * seatInfoList and then calls getSeatListData. That sends a second request without the worker
 * number, whose reply reaches setSeatListData, is appended to the same lists and then goes to
 * setSeatListUI. Each request goes out either as a LAN NetTask or as a JSON message through
 * sendOutMessage, under a random task id kept in the activity's channel map. Both handlers listen
 * to the same bus event, so the URL tag stored with each task id decides which one takes a reply.
 */
package com.bellator.order.event.open_seat;

import android.os.Bundle;
import android.widget.Toast;

import com.bellator.order.R;
import com.bellator.order.activity.home.open_seat.OpenSeatActivity;
import com.bellator.order.data.BooleanConfig;
import com.bellator.order.data.ResultInfo;
import com.bellator.order.data.UrlConfig;
import com.bellator.order.data.seat.SeatInfo;
import com.bellator.order.data.seat.SeatTypeInfo;
import com.bellator.order.event.BaseEvent;
import com.bellator.order.util.DialogUtil;
import com.bellator.order.util.LogUtil;
import com.bellator.order.util.StringUtils;
import com.bellator.order.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.duohuo.dhroid.eventbus.EventInjectUtil;
import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.NetworkUtils;

import org.apache.commons.collections4.CollectionUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenSeatEvent extends BaseEvent {

    public static final String TAG = "OpenSeatEvent";
    private OpenSeatActivity activity;
    /**
     * Room types built from both replies: element 0 is a synthetic type with id -1, followed by
     * one entry per CRoom from the first reply and then one per CRoom from the second.
     */
    private List<SeatTypeInfo> seatTypeList;
    /**
     * Every seat parsed from both replies, in reply order; each SeatInfo points to the
     * SeatTypeInfo it was parsed under.
     */
    private List<SeatInfo> seatInfoList;

    public OpenSeatEvent(OpenSeatActivity activity) {
        super(activity);
        EventInjectUtil.inject(this);
        this.activity = activity;
    }


    /**
     * 获取座位列表,始终从网络获取
     *
     * @param useCache 未使用
     */
    public void getMySeatList(boolean useCache) {
        getMySeatListNet();
    }

    public void getMySeatListNet() {
        // With no network the request is dropped after a toast: no dialog is shown and nothing is
        // put in the channel map.
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
        } else {
            // A fresh task id per request lets the reply be matched to it; the id travels in the
            // Bundle and in the message JSON.
            String taskId = UUID.randomUUID().toString();
            Bundle params = new Bundle();
            params.putString("active", "2");
            params.putString("worker_num", userinfo.getWorker_num());
            params.putString("task_id", taskId);
            params.putString("master_id", userinfo.getMaster_id());
            setParams(params);
            setUrl(UrlConfig.android_app_Seat_roomSeat);
            ResultInfo info = new ResultInfo();
            // The stored tag is the roomSeat URL with the worker number appended; setMySeatList
            // accepts only replies whose entry carries exactly this tag, which keeps them apart
            // from the "openseat" tag used by getSeatListDataNet.
            info.setUrl(UrlConfig.android_app_Seat_roomSeat + userinfo.getWorker_num());
            info.setBundle(params);
            activity.getChannelMap().put(taskId, info);
            // The dialog is closed by setMySeatList on a matched reply, by onErray on a LAN
            // failure, or by the catch below if building the message fails.
            DialogUtil.showDialog(activity, "正在获取桌位列表");
            if (BooleanConfig.IS_LAN) {
                LogUtil.d(TAG, "局域网");
                // LAN path: the response is passed straight to setMySeatList, so it goes through
                // the same task-id and URL check as a message reply.
                onEventOccured(new NetTask(activity) {
                    @Override
                    public void doInUI(Response response,
                                       Integer transfer) {
                        setMySeatList(response);
                    }


                    @Override
                    public void onErray(Response response) {
                        super.onErray(response);
                        DialogUtil.dismissDialog();
                        Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                // Message path: the request is wrapped as custom_content, and the reply is
                // expected later as an event_receive_message carrying the same task_id.
                try {
                    JSONObject msgJson = new JSONObject();
                    msgJson.put("api", "/android_app/Seat/roomSeat");
                    JSONObject paramJson = new JSONObject();
                    paramJson.put("active", "2");
                    paramJson.put("device_sid", userinfo.getDevice_sn());
                    paramJson.put("worker_num", userinfo.getWorker_num());
                    paramJson.put("master_id", userinfo.getMaster_id());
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
    }


    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void setMySeatList(Response response) {
        // A reply with no task id cannot be matched to a request, so it is shown as an error;
        // setSeatListData handles the same case on its own, so both handlers react to such a
        // reply.
        if (StringUtils.isEmpty(response.getTaskId())) {
            DialogUtil.dismissDialog();
            ToastUtil.showToast(activity, response.getMsg());
        } else if (activity.getChannelMap().containsKey(response.getTaskId())
                && (UrlConfig.android_app_Seat_roomSeat + userinfo.getWorker_num()).equals(activity.getChannelMap().get(response.getTaskId()).getUrl())) {
            // Reached only when the task id is still pending and was registered by
            // getMySeatListNet; other replies fall through silently. The entry is removed before
            // parsing, so a repeated reply for the same id is ignored.
            LogUtil.d(TAG, "setMySeatList:" + response.result);
            DialogUtil.dismissDialog();
            activity.getChannelMap().remove(response.getTaskId());
            // Any parse failure, such as a missing seat_list or CSeat array leading to a
            // NullPointerException, shows data_error and stops before the second request is sent.
            try {
                setMySeatListReal(response);
            } catch (Exception e) {
                e.printStackTrace();
                DialogUtil.dismissDialog();
                ToastUtil.showToast(activity, R.string.data_error);
            }

        }
    }

    /**
     * Rebuilds both lists from scratch and then starts the second request; the UI receives the
     * lists only after the second reply.
     */
    public void setMySeatListReal(Response response) throws Exception {
        JSONArray stArray = response.jSONFromData().optJSONArray("seat_list");
        // Synthetic first type with id -1; its seat count is set after the loop to the number of
        // seats in this reply.
        SeatTypeInfo sTypeInfo = new SeatTypeInfo();
        sTypeInfo.setSeatType("查看自己");
        sTypeInfo.setSeatTypeId("-1");
        seatTypeList = new ArrayList<>();
        seatInfoList = new ArrayList<>();
        seatTypeList.add(sTypeInfo);
        for (int i = 0; i < stArray.length(); i++) {
            JSONObject jsonType = stArray.optJSONObject(i);//座位类型&座位
            SeatTypeInfo seatTypeInfo = new SeatTypeInfo();
            JSONObject tyJson = jsonType.optJSONObject("CRoom");
            seatTypeInfo.setMinimum(tyJson.optDouble("minimum", 0));
            seatTypeInfo.setSeatType(tyJson.optString("name", ""));
            seatTypeInfo.setSeatTypeId(tyJson.optString("id", ""));
            JSONArray seatJson = jsonType.optJSONArray("CSeat");//座位数组
            seatTypeInfo.setSeatNum(seatJson.length());
            for (int j = 0; j < seatJson.length(); j++) {
                JSONObject seatInfoJson = seatJson.optJSONObject(j);
                SeatInfo seatInfo = new SeatInfo();
                seatInfo.setSeatTypeInfo(seatTypeInfo);
                seatInfo.setSeatName(seatInfoJson.optString("no", ""));
                seatInfo.setSeatState(seatInfoJson.optString("active"));
                seatInfo.setCombine_id(seatInfoJson.optString("combine_id", ""));
                seatInfo.setSeatId(seatInfoJson.optString("id", ""));
                seatInfo.setC_room_type(sTypeInfo.getSeatType());
                // The minimum charge applies when the room minimum is non-zero: a minimum of 50.0
                // gives true, and a missing minimum defaults to 0 and gives false.
                seatInfo.setIs_mincharge(seatTypeInfo.getMinimum() != 0);
                seatInfo.setMaximum(seatInfoJson.optInt("maximum", 0));
                seatInfo.setMincharge(seatTypeInfo.getMinimum());
                seatInfo.setHas_paid(seatInfoJson.optBoolean("has_paid"));
                JSONObject orderJson = seatInfoJson.optJSONObject("COrder");
                // Order fields are filled only for seats whose JSON carries a COrder object; other
                // seats keep SeatInfo's defaults.
                if (orderJson != null) {
                    seatInfo.setOrderId(orderJson.optString("id"));
                    seatInfo.setPersons(orderJson.optString("persons"));
                    seatInfo.setTotalPrice(orderJson.optDouble("total_price"));
                }
                seatInfoList.add(seatInfo);
            }
        }
        // Example: two rooms with 3 and 1 seats give the synthetic type a count of 4.
        sTypeInfo.setSeatNum(seatInfoList.size());
        // Second stage: active "2" with no loading dialog, since the first dialog was already
        // dismissed in setMySeatList; isCache is passed through but not used.
        getSeatListData("2", false, response.isCache);
    }

    /**
     * 请求座位列表数据,不使用缓存
     *
     * @param active     请求参数active
     * @param hasDialog  是否显示加载框
     * @param useCache   未使用
     */
    public void getSeatListData(String active, boolean hasDialog, boolean useCache) {
        LogUtil.d(TAG, "不使用缓存");
        try {
            // A JSONException while building the message is only logged, so the screen gets no
            // setSeatListUI call in that case.
            getSeatListDataNet(active, hasDialog, "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void getSeatListDataNet(String active, boolean hasDialog, final String cache_event) throws JSONException {
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
        } else {
            String taskId = UUID.randomUUID().toString();
            Bundle params = new Bundle();
            params.putString("active", "" + active);
            params.putString("task_id", taskId);
            params.putString("master_id", userinfo.getMaster_id());
            setParams(params);
            setUrl(UrlConfig.android_app_Seat_roomSeat);
            if (hasDialog) {
                DialogUtil.showDialog(activity, "正在获取桌位列表");
            }
            ResultInfo info = new ResultInfo();
            // The "openseat" suffix tags this task so that setSeatListData, not setMySeatList,
            // accepts its reply.
            info.setUrl(UrlConfig.android_app_Seat_roomSeat + "openseat");//判断不同页面的不同任务
            info.setBundle(params);
            activity.getChannelMap().put(taskId, info);
            if (BooleanConfig.IS_LAN) {
                LogUtil.d(TAG, "windows局域网");
                onEventOccured(new NetTask(activity) {
                    @Override
                    public void doInUI(Response response,
                                       Integer transfer) {
                        setSeatListData(response);
                    }

                    @Override
                    public void onErray(Response response) {
                        super.onErray(response);
                        DialogUtil.dismissDialog();
                        Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                LogUtil.d(TAG, "外网");
                // Unlike getMySeatListNet, no worker_num is sent, and JSON errors propagate to the
                // caller instead of being caught here.
                JSONObject msgJson = new JSONObject();
                msgJson.put("api", "/android_app/Seat/roomSeat");
                JSONObject paramJson = new JSONObject();
                paramJson.put("active", active);
                paramJson.put("device_sid", userinfo.getDevice_sn());
                paramJson.put("staff_id", userinfo.getId());
                paramJson.put("client", "androidapp");
                paramJson.put("master_id", userinfo.getMaster_id());
                msgJson.put("param", paramJson);
                msgJson.put("task_id", taskId);
                msgJson.put("platform", "cmember");
                msgJson.put("action", "android.api");
                JSONObject paramsXmpp = new JSONObject();
                paramsXmpp.put("custom_content", msgJson);
                LogUtil.d(TAG, "getSeatListDataNet:" + paramsXmpp.toString());
                sendOutMessage(paramsXmpp.toString());
            }
        }
    }

    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void setSeatListData(Response response) {
        if (StringUtils.isEmpty(response.getTaskId())) {
            DialogUtil.dismissDialog();
            // No task id: the screen is told that loading failed, with the reply's message and
            // null lists.
            activity.setSeatListUI(false, response.getMsg(), null, null);
        } else if (activity.getChannelMap().containsKey(response.getTaskId())
                && (UrlConfig.android_app_Seat_roomSeat + "openseat").equals(activity.getChannelMap().get(response.getTaskId()).getUrl())) {
            LogUtil.d(TAG, "setSeatListData:" + response.result);
            // The entry is removed before parsing; no dialog is closed here because the chained
            // call from setMySeatListReal shows none.
            activity.getChannelMap().remove(response.getTaskId());
            setSeatListDataReal(response);
        }


    }

    /**
     * Appends to the lists built by setMySeatListReal rather than replacing them; if they are
     * still null, for example when getSeatListData runs on its own, they start empty.
     */
    public void setSeatListDataReal(Response response) {
        if (response.success) {
            JSONArray stArray = response.jSONFromData().optJSONArray("seat_list");
            if (seatTypeList == null) {
                seatTypeList = new ArrayList<>();
            }
            if (seatInfoList == null) {
                seatInfoList = new ArrayList<>();
            }
            // A missing seat_list only skips the loop; the null check does not cover CRoom or
            // CSeat, whose absence would throw.
            for (int i = 0; stArray != null && i < stArray.length(); i++) {
                JSONObject jsonType = stArray.optJSONObject(i);//座位类型&座位
                SeatTypeInfo seatTypeInfo = new SeatTypeInfo();
                JSONObject tyJson = jsonType.optJSONObject("CRoom");

                seatTypeInfo.setMinimum(tyJson.optDouble("minimum", 0));
                seatTypeInfo.setSeatType(tyJson.optString("name", ""));
                seatTypeInfo.setSeatTypeId(tyJson.optString("id", ""));
                // Real rooms go after any existing entries, so the synthetic -1 type stays at
                // index 0 when the first reply was parsed.
                seatTypeList.add(seatTypeInfo);
                JSONArray seatJson = jsonType.optJSONArray("CSeat");//座位数组
                seatTypeInfo.setSeatNum(seatJson.length());
                for (int j = 0; j < seatJson.length(); j++) {
                    JSONObject seatInfoJson = seatJson.optJSONObject(j);
                    SeatInfo seatInfo = new SeatInfo();
                    seatInfo.setSeatTypeInfo(seatTypeInfo);
                    seatInfo.setSeatName(seatInfoJson.optString("no", ""));
                    seatInfo.setSeatState(seatInfoJson.optString("active"));
                    seatInfo.setCombine_id(seatInfoJson.optString("combine_id", ""));
                    seatInfo.setSeatId(seatInfoJson.optString("id", ""));
                    seatInfo.setC_room_type(seatTypeInfo.getSeatType());
                    seatInfo.setIs_mincharge(seatTypeInfo.getMinimum() != 0);
                    seatInfo.setMaximum(seatInfoJson.optInt("maximum", 0));
                    seatInfo.setHas_paid(seatInfoJson.optBoolean("has_paid"));
                    seatInfo.setMincharge(seatTypeInfo.getMinimum());
                    JSONObject orderJson = seatInfoJson.optJSONObject("COrder");
                    if (orderJson != null) {
                        seatInfo.setOrderId(orderJson.optString("id"));
                        seatInfo.setPersons(orderJson.optString("persons"));
                        seatInfo.setTotalPrice(orderJson.optDouble("total_price"));
                        seatInfo.setOrderMark(orderJson.optString("mark"));
                    }
                    seatInfoList.add(seatInfo);
                }
            }
            // Emptiness is checked on the combined list. Example: 4 seats in two rooms from the
            // first reply plus 5 seats in one room here give 9 seats and 4 types.
            if (CollectionUtils.isEmpty(seatInfoList)) {
                activity.setSeatListUI(false, "没有座位信息,您还未开台", null, null);
            } else {
                activity.setSeatListUI(true, "", seatTypeList, seatInfoList);
            }
        } else {
            activity.setSeatListUI(false, response.getMsg(), null, null);
        }
    }
}
