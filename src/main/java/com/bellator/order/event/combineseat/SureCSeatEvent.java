/*
 * Asks the server to combine the chosen seats and closes the confirmation screen once it accepts.
 * combineSeat builds a seat_id array and records a random task id in the activity's channel map,
 * with a ResultInfo tagged by the seat-combine URL. It then sends the request through a NetTask on
 * the LAN, or as a JSON message through sendOutMessage otherwise. setCombineSeat handles the reply
 * from either route, acting only for a registered task with that URL, which it removes before
 * reacting. On success it finishes an open CheckAddActivity as well as this screen.
 */
package com.bellator.order.event.combineseat;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.bellator.order.activity.home.combine_seat.SureCSeatActivity;
import com.bellator.order.activity.home.el_men.CheckAddActivity;
import com.bellator.order.data.BooleanConfig;
import com.bellator.order.data.ResultInfo;
import com.bellator.order.data.UrlConfig;
import com.bellator.order.data.seat.SeatInfo;
import com.bellator.order.event.BaseEvent;
import com.bellator.order.util.AndroidSocketSend;
import com.bellator.order.util.DialogUtil;
import com.bellator.order.util.StringUtils;
import com.bellator.order.util.ToastUtil;

import java.util.List;
import java.util.UUID;

import net.duohuo.dhroid.activity.ActivityTack;
import net.duohuo.dhroid.eventbus.EventInjectUtil;
import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.NetworkUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SureCSeatEvent extends BaseEvent {

    public static final String TAG = "SureCSeatEvent";

    /**
     * Screen that owns the channel map and is finished on success; set once by the constructor.
     */
    SureCSeatActivity activity;

    public SureCSeatEvent(SureCSeatActivity activity) {
        super(activity);
        // Registers setCombineSeat with the event bus, so it also gets replies sent by the non-LAN
        // route.
        EventInjectUtil.inject(this);
        this.activity = activity;
    }

    /**
     * Seat order is kept in the array. For example, seats with ids "5" and "7" become
     * [{"seat_id":"5"},{"seat_id":"7"}], and an empty list sends []. Without a network only a
     * toast is shown.
     */
    public void combineSeat(final SureCSeatActivity activity,
                            List<SeatInfo> seats) {
        if (NetworkUtils.isNetworkAvailable()) {
            DialogUtil.showDialog(activity, "正在并台");
            try {
                JSONArray jsonA = new JSONArray();
                for (int i = 0; i < seats.size(); i++) {
                    JSONObject jsonO = new JSONObject();
                    jsonO.put("seat_id", seats.get(i).getSeatId());
                    jsonA.put(jsonO);
                }
                final String taskId = UUID.randomUUID().toString();
                Bundle params = new Bundle();
                // The LAN bundle carries the array as text, while the remote payload below embeds
                // the JSONArray itself.
                params.putString("seats", jsonA.toString());
                params.putString("master_id", userinfo.getMaster_id());
                params.putString("task_id", taskId);
                this.setParams(params);
                this.setUrl(UrlConfig.android_app_Seat_seatCombine);
                ResultInfo info = new ResultInfo();
                // The URL is stored unchanged as the tag that setCombineSeat compares against.
                info.setUrl(UrlConfig.android_app_Seat_seatCombine);
                info.setBundle(params);
                activity.getChannelMap().put(taskId, info);

                if (BooleanConfig.IS_LAN) {
                    super.onEventOccured(new NetTask(activity) {
                        public void doInUI(Response response, Integer transfer) {
                            setCombineSeat(response);
                        }

                        // On a LAN failure the dialog is closed and the message is toasted; the
                        // task entry stays in the map.
                        @Override
                        public void onErray(Response response) {
                            super.onErray(response);
                            DialogUtil.dismissDialog();
                            Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    JSONObject msgJson = new JSONObject();
                    msgJson.put("api", "/android_app/Seat/seatCombine");

                    JSONObject paramJson = new JSONObject();
                    paramJson.put("seats", jsonA);
                    paramJson.put("master_id", userinfo.getMaster_id());
                    paramJson.put("staff_id", userinfo.getId());
                    // The remote payload also carries device and operator ids, which the LAN
                    // bundle does not.
                    paramJson.put("device_sid", userinfo.getDevice_sn());
                    paramJson.put("from", "androidapp");
                    paramJson.put("operate_from", "androidapp");
                    paramJson.put("operate_staff_id", userinfo.getId());
                    paramJson.put("operate_user_id", userinfo.getOperate_user_id());

                    msgJson.put("task_id", taskId);
                    msgJson.put("param", paramJson);
                    msgJson.put("platform", "cmember");
                    msgJson.put("action", "android.api");

                    JSONObject paramsXmpp = new JSONObject();
                    paramsXmpp.put("custom_content", msgJson);

                    // Logs the complete outgoing message, including all the user and staff ids.
                    Log.d(TAG, "paramsXmpp:" + paramsXmpp.toString());

                    this.sendOutMessage(paramsXmpp.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
                DialogUtil.dismissDialog();
            }
        } else {
            Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a smaller payload with seats, master_id and staff_id, and lets AndroidSocketSend wrap
     * it with the API path and task id. Any JSONException from put goes to the caller.
     */
    private String getCombineSeatMsg(String taskId, JSONArray jsonA)
            throws JSONException {
        JSONObject paramJson = new JSONObject();
        paramJson.put("seats", jsonA);
        paramJson.put("master_id", userinfo.getMaster_id());
        paramJson.put("staff_id", userinfo.getId());

        return AndroidSocketSend.getInstance(this.activity).getBaseSendMessage(
                "/android_app/Seat/seatCombine", taskId, paramJson);

    }

    /**
     * Runs on the UI thread for every received message. A reply with no task id is treated as a
     * general message: the dialog is closed and its text is toasted.
     */
    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void setCombineSeat(Response response) {

        if (StringUtils.isEmpty(response.getTaskId())) {
            DialogUtil.dismissDialog();
            ToastUtil.showToast(this.activity, response.getMsg());
            return;
        }

        // Acts only on replies to a request registered by combineSeat under the seat-combine URL.
        if (this.activity.getChannelMap().containsKey(response.getTaskId()) &&
                UrlConfig.android_app_Seat_seatCombine.equals(((ResultInfo) this.activity
                        .getChannelMap().get(response.getTaskId())).getUrl())) {
            DialogUtil.dismissDialog();
            // The entry is removed before the outcome is checked, so a duplicate reply is ignored.
            this.activity.getChannelMap().remove(response.getTaskId());
            // Looks up an open CheckAddActivity. On success it is closed along with this screen,
            // taking the user back past both.
            Activity mCheckAddActivity = ActivityTack.getInstanse().
                    getActivityByClass(CheckAddActivity.class);
            if (response.success) {
                if (mCheckAddActivity != null) {
                    mCheckAddActivity.finish();
                }
                activity.finish();
                Toast.makeText(activity, "并台成功", Toast.LENGTH_SHORT).show();
            } else {
                // On failure this screen stays open with the server message, so the user can try
                // again.
                Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
