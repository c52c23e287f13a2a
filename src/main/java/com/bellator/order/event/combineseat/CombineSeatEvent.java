/*
 * Loads the room and seat list for the seat-combining screen and turns the reply into seat-type
 * and seat objects for that screen. getSeatListData sends one request and first records a random
 * task id in the activity's channel map, with a ResultInfo tagged by the room-seat URL plus
 * "combineseat". On the LAN the request goes through a NetTask; otherwise it is sent as a JSON
 * message through sendOutMessage. setSeatListData gets the reply either from the LAN task or from
 * the "event_receive_message" event. It acts only when the reply's task id is in the map with that
 * tag, and then removes the entry, so a reply can only be handled after getSeatListData has
 * registered its task.
 */
package com.bellator.order.event.combineseat;

import android.os.Bundle;
import android.widget.Toast;

import com.bellator.order.activity.home.combine_seat.CSeatActivity;
import com.bellator.order.data.BooleanConfig;
import com.bellator.order.data.ResultInfo;
import com.bellator.order.data.UrlConfig;
import com.bellator.order.data.seat.SeatInfo;
import com.bellator.order.data.seat.SeatTypeInfo;
import com.bellator.order.event.BaseEvent;
import com.bellator.order.util.DialogUtil;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CombineSeatEvent extends BaseEvent {

    public static final String TAG = "CombineSeatEvent";

    /**
     * Screen whose channel map is used to match replies and whose setSeatListUI receives the
     * parsed lists; set once by the constructor.
     */
    CSeatActivity activity;

    public CombineSeatEvent(CSeatActivity activity) {
        super(activity);
        // Registers this object's @OnEvent methods with the event bus, so setSeatListData also
        // runs for messages that arrive by the non-LAN route.
        EventInjectUtil.inject(this);
        this.activity = activity;
    }

    /**
     * The value of active is sent unchanged as the "active" parameter, and useCache is not read
     * here. Without a network only a toast is shown, and no dialog or task entry is created.
     */
    public void getSeatListData(final CSeatActivity activity,
                                String active, boolean useCache) {
        if (NetworkUtils.isNetworkAvailable()) {
            DialogUtil.showDialog(activity, "正在获取桌位列表");
            // A fresh id per call lets the reply be matched to this request among the others
            // sharing the channel map.
            final String taskId = UUID.randomUUID().toString();
            Bundle params = new Bundle();
            params.putString("active", active);
            params.putString("master_id", userinfo.getMaster_id());
            params.putString("task_id", taskId);
            params.putString("from", "androidapp");
            this.setParams(params);
            this.setUrl(UrlConfig.android_app_Seat_roomSeat);
            ResultInfo info = new ResultInfo();
            // The "combineseat" suffix is the exact tag setSeatListData compares against, which
            // keeps this entry apart from other requests to the same room-seat URL.
            info.setUrl(UrlConfig.android_app_Seat_roomSeat + "combineseat");
            info.setBundle(params);
            activity.getChannelMap().put(taskId, info);

            // In LAN mode the bundle set above is sent through the base event. Otherwise the same
            // request is wrapped as a JSON message, and its reply is expected through the event
            // bus.
            if (BooleanConfig.IS_LAN) {
                super.onEventOccured(new NetTask(activity) {
                    public void doInUI(Response response, Integer transfer) {
                        setSeatListData(response);
                    }

                    // On failure the dialog is closed and the server message is toasted; the
                    // channel map entry is left in place.
                    public void onErray(Response response) {
                        super.onErray(response);
                        DialogUtil.dismissDialog();
                        Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                try {
                    JSONObject msgJson = new JSONObject();
                    msgJson.put("api", "/android_app/Seat/roomSeat");

                    JSONObject paramJson = new JSONObject();
                    paramJson.put("active", active);
                    paramJson.put("from", "androidapp");
                    paramJson.put("master_id", userinfo.getMaster_id());
                    paramJson.put("staff_id", userinfo.getId());

                    msgJson.put("task_id", taskId);
                    msgJson.put("param", paramJson);
                    msgJson.put("platform", "cmember");
                    msgJson.put("action", "android.api");

                    // The whole request is nested under "custom_content" before it is sent.
                    JSONObject paramsXmpp = new JSONObject();
                    paramsXmpp.put("custom_content", msgJson);
                    this.sendOutMessage(paramsXmpp.toString());
                } catch (JSONException e) {
                    DialogUtil.dismissDialog();
                    e.printStackTrace();
                }
            }
        } else {
            Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Runs on the UI thread for every received message, so it must ignore replies to other
     * requests. A reply with no task id is treated as a general message: the dialog is closed and
     * its text is toasted.
     */
    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void setSeatListData(Response response) {
        if (StringUtils.isEmpty(response.getTaskId())) {
            DialogUtil.dismissDialog();
            ToastUtil.showToast(this.activity, response.getMsg());
            return;
        }

        // Only replies registered by getSeatListData with the "combineseat" tag are handled here;
        // other task ids are left for their own handlers.
        if (this.activity.getChannelMap().containsKey(response.getTaskId()) &&
                (UrlConfig.android_app_Seat_roomSeat + "combineseat").equals
                        (((ResultInfo) this.activity.getChannelMap().get(response.getTaskId())).getUrl())) {
            DialogUtil.dismissDialog();
            if (response.success) {
                // Expected shape: data.seat_list is an array whose entries each hold a CRoom
                // object (the room type) and a CSeat array (that room's seats).
                JSONArray stArray = response.jSONFromData().optJSONArray("seat_list");
                List<SeatTypeInfo> seatTypeList = new ArrayList<SeatTypeInfo>();
                List<SeatInfo> seatInfoList = new ArrayList<SeatInfo>();

                for (int i = 0; i < stArray.length(); i++) {
                    JSONObject jsonType = stArray.optJSONObject(i);
                    SeatTypeInfo seatTypeInfo = new SeatTypeInfo();
                    JSONObject tyJson = jsonType.optJSONObject("CRoom");
                    seatTypeInfo.setMinimum(tyJson.optDouble("minimum", 0.00));
                    seatTypeInfo.setSeatType(tyJson.optString("name", ""));
                    seatTypeInfo.setSeatTypeId(tyJson.optString("id", ""));
                    seatTypeList.add(seatTypeInfo);

                    JSONArray seatJson = jsonType.optJSONArray("CSeat");
                    // A type's seat count is simply the length of its CSeat array.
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
                        // Marks a seat as having no minimum charge only when the room minimum is
                        // exactly 0. A missing "minimum" defaults to 0.00 and so gives true; a
                        // minimum of 100 gives false.
                        seatInfo.setIs_mincharge((seatTypeInfo.getMinimum() == Double.parseDouble("0")));
                        seatInfo.setMaximum(seatInfoJson.optInt("maximum", 0));
                        seatInfo.setMincharge(seatTypeInfo.getMinimum());

                        // state "2": seat is occupied and carries an order
                        if ("2".equals(seatInfo.getSeatState())) {
                            // Order data is read only for occupied seats. If COrder is absent, the
                            // seat keeps no order id, persons or total.
                            JSONObject orderJson = seatInfoJson.optJSONObject("COrder");
                            if (null != orderJson) {
                                seatInfo.setOrderId(orderJson.optString("id"));
                                seatInfo.setPersons(orderJson.optString("persons"));
                                seatInfo.setTotalPrice(orderJson.optDouble("total_price"));
                            }

                        }
                        // Stores the index of the seat's room in seat_list, not its place within
                        // the room. For example, every seat of the second room gets 1.
                        seatInfo.setCurrentPosition(i);
                        seatInfoList.add(seatInfo);
                    }
                }
                // seatInfoList is flat: it holds the seats of all rooms in seat_list order, each
                // linked back to its SeatTypeInfo.
                this.activity.setSeatListUI(true, "", seatTypeList, seatInfoList);
            } else {
                this.activity.setSeatListUI(false, response.getMsg(), null, null);
            }
            // The entry is removed after both success and failure, so a repeated reply with the
            // same id is ignored.
            this.activity.getChannelMap().remove(response.getTaskId());
        }
    }

}
