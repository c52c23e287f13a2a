/*
 * Loads the seat list and moves a party from one seat to another for ChangeSeatActivity. When
 * BooleanConfig.IS_LAN is true it sends an HTTP NetTask; otherwise it passes a JSON message to
 * sendOutMessage. Each request gets a random UUID task id, and a ResultInfo recording its URL is
 * put in the activity's channel map before sending. Replies reach setSeatListData and
 * setChangeSeat, which both listen for "event_receive_message". Each handles a reply only if the
 * reply's task id is in the map with that handler's URL, and then removes the entry. The seat-list
 * entry stores the room-seat URL plus "changeseat" so it can be told apart from a change-seat
 * entry.
 */
package com.bellator.order.event.change_seat;

import android.app.Activity;
import android.os.Bundle;

import com.bellator.order.activity.home.change_seat.ChangeSeatActivity;
import com.bellator.order.activity.home.el_men.CheckAddActivity;
import com.bellator.order.data.BooleanConfig;
import com.bellator.order.data.ResultInfo;
import com.bellator.order.data.UrlConfig;
import com.bellator.order.data.seat.SeatInfo;
import com.bellator.order.data.seat.SeatTypeInfo;
import com.bellator.order.event.BaseEvent;
import com.bellator.order.util.AndroidSocketSend;
import com.bellator.order.util.DialogUtil;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 换台
 * */
public class ChangeSeatEvent extends BaseEvent {
	public final static String TAG = "ChangeSeatEvent";
	ChangeSeatActivity activity;

	public ChangeSeatEvent(ChangeSeatActivity activity) {
		super(activity);
		this.activity = activity;
		// Runs EventInjectUtil.inject on this object, the step that goes with the @OnEvent
		// annotations on the two reply handlers.
		EventInjectUtil.inject(this);
	}

	/**
	 * 获取台位
	 * */
	public void getSeatListData(String active) {
		if (!NetworkUtils.isNetworkAvailable()) {
			ToastUtil.showToast(activity, "网络不可用");
		} else {
			DialogUtil.showDialog(activity, "正在获取开台列表");
			// The same task id goes into both the HTTP params and the socket message, so the reply
			// can be matched against the channel map.
			String taskId = UUID.randomUUID().toString();
			Bundle params = new Bundle();
			params.putString("active", active);
			params.putString("master_id", userinfo.getMaster_id());
			params.putString("task_id", taskId);
			setParams(params);
			setUrl(UrlConfig.android_app_Seat_roomSeat);
			ResultInfo info = new ResultInfo();
			// The "changeseat" suffix marks this entry as a seat list for the change-seat screen;
			// setSeatListData compares against the same concatenated string.
			info.setUrl(UrlConfig.android_app_Seat_roomSeat + "changeseat");
			info.setBundle(params);
			// The entry is registered before the request goes out, so a fast reply still finds its
			// task id.
			activity.getChannelMap().put(taskId, info);
			if (BooleanConfig.IS_LAN) {
				onEventOccured(new NetTask(activity) {
					@Override
					public void doInUI(Response response, Integer transfer) {
						setSeatListData(response);
					}

					@Override
					public void onErray(Response response) {
						super.onErray(response);
						DialogUtil.dismissDialog();
						ToastUtil.showToast(activity, response.getMsg());
					}

				});
			} else {
				
				// Non-LAN path: the request is wrapped as custom_content holding the api path,
				// task_id, param, platform and action, then handed to sendOutMessage, and no HTTP
				// call is made.
				try {
					JSONObject msgJson = new JSONObject();
					msgJson.put("api","/android_app/Seat/roomSeat");
					JSONObject paramJson = new JSONObject();
					paramJson.put("active",active);
					paramJson.put("master_id",userinfo.getMaster_id());
                    // Unlike the HTTP params, the message also carries the current user's device
                    // serial and staff id.
                    paramJson.put("device_sid",userinfo.getDevice_sn());
					paramJson.put("staff_id",userinfo.getId());
					msgJson.put("task_id",taskId);
					msgJson.put("param",paramJson);
					msgJson.put("platform","cmember");
					msgJson.put("action", "android.api");
					JSONObject paramsXmpp = new JSONObject();
					paramsXmpp.put("custom_content", msgJson);

					sendOutMessage(paramsXmpp.toString());
				} catch (JSONException e) {
					// If the JSON cannot be built, the dialog is closed but the channel map entry
					// stays.
					DialogUtil.dismissDialog();
					e.printStackTrace();
				}
			}

		}
	}

	@OnEvent(name = "event_receive_message", onBefore = false, ui = true)
	public void setSeatListData(Response response) {
		// A reply without a task id cannot be matched, so it only closes the dialog and shows its
		// message.
		if (StringUtils.isEmpty(response.getTaskId())) {
			DialogUtil.dismissDialog();
			ToastUtil.showToast(activity, response.getMsg());
		} else {
			if (activity.getChannelMap().containsKey(response.getTaskId())) {
				if ((UrlConfig.android_app_Seat_roomSeat + "changeseat")
						.equals(activity.getChannelMap()
								.get(response.getTaskId()).getUrl())) {
					// Once the entry is removed, a repeated reply with the same task id is
					// ignored.
					activity.getChannelMap().remove(response.getTaskId());
					if (response.success) {
						// 获得程序data忠结果
						JSONArray stArray = response.jSONFromData().optJSONArray(
								"seat_list");
						List<SeatTypeInfo> seatTypeList = new ArrayList<SeatTypeInfo>();
						for (int i = 0; i < stArray.length(); i++) {
							JSONObject jsonType = stArray.optJSONObject(i);
							SeatTypeInfo seatTypeInfo = new SeatTypeInfo();
							JSONObject tyJson = jsonType.optJSONObject("CRoom");
							// A missing minimum reads as 0.
							seatTypeInfo.setMinimum(tyJson.optDouble("minimum", 0));
							seatTypeInfo.setSeatType(tyJson.optString("name", ""));
							seatTypeInfo.setSeatTypeId(tyJson.optString("id", ""));
							JSONArray seatJson = jsonType.optJSONArray("CSeat");
							seatTypeInfo.setSeatNum(seatJson.length());
							List<SeatInfo> seatInfoList = new ArrayList<SeatInfo>();
							for (int j = 0; j < seatJson.length(); j++) {
								JSONObject seatInfoJson = seatJson.optJSONObject(j);
								SeatInfo seatInfo = new SeatInfo();
								seatInfo.setSeatTypeInfo(seatTypeInfo);
								seatInfo.setSeatName(seatInfoJson.optString(
										"no", ""));
								// seatState takes the seat's "active" field, using optString's
								// default when it is absent.
								seatInfo.setSeatState(seatInfoJson
										.optString("active"));
								seatInfo.setSeatId(seatInfoJson.optString("id",
										""));
								seatInfo.setC_room_type(seatTypeInfo
										.getSeatType());
								// Example: a room with minimum 0 gives each of its seats
								// is_mincharge true and mincharge 0; a room with minimum 50 gives
								// false and 50.
								seatInfo.setIs_mincharge(seatTypeInfo.getMinimum()==0 ? true : false);
								seatInfo.setMaximum(seatInfoJson.optInt("maximum", 0));
								seatInfo.setMincharge(seatTypeInfo.getMinimum());
								seatInfoList.add(seatInfo);
							}
							seatTypeInfo.setSeatList(seatInfoList);
							seatTypeInfo.setSeatList(seatInfoList);
							seatTypeList.add(seatTypeInfo);
						}
						activity.setSeatListUI(true, response.getMsg(),
								seatTypeList);
					} else {
						activity.setSeatListUI(false, response.getMsg(), null);
					}
					// The dialog closes after success and after failure, but only for a matching
					// reply.
					DialogUtil.dismissDialog();
				}
			}
		}
	}

	/**
	 * 换台
	 * */

	public void changeSeat(final ChangeSeatActivity activity,
			String oldSeatId, String newSeatId) {
		if (!NetworkUtils.isNetworkAvailable()) {
			ToastUtil.showToast(activity, "网络不可用");
		} else {
			DialogUtil.showDialog(activity, "正在换台");
			String taskId = UUID.randomUUID().toString();
			Bundle params = new Bundle();
			params.putString("from_seat_id", oldSeatId);
			params.putString("to_seat_id", newSeatId);
			params.putString("master_id", userinfo.getMaster_id());
			params.putString("task_id", taskId);
			setParams(params);
			setUrl(UrlConfig.android_app_Seat_changeSeat);
			ResultInfo info = new ResultInfo();
			info.setUrl(UrlConfig.android_app_Seat_changeSeat);
			info.setBundle(params);
			activity.getChannelMap().put(taskId, info);
			if (BooleanConfig.IS_LAN) {
				onEventOccured(new NetTask(activity) {
					@Override
					public void doInUI(Response response, Integer transfer) {
						setChangeSeat(response);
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
                    msgJson.put("api","/android_app/Seat/changeSeat");
                    JSONObject paramJson = new JSONObject();
                    paramJson.put("from_seat_id",oldSeatId);
                    paramJson.put("to_seat_id",newSeatId);
                    paramJson.put("device_sid",userinfo.getDevice_sn());
                    paramJson.put("master_id", userinfo.getMaster_id());
                    paramJson.put("staff_id",userinfo.getId());
                    msgJson.put("task_id",taskId);
                    msgJson.put("param",paramJson);
					msgJson.put("platform","cmember");
					msgJson.put("action","android.api");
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
     * Builds the same change-seat params as changeSeat and wraps them with AndroidSocketSend's
     * base message for the given task id.
     */
    private String getChangeSeatMsg(String taskId,String oldSeatId,
                                    String newSeatId) throws JSONException {
        JSONObject paramJson = new JSONObject();
        paramJson.put("from_seat_id",oldSeatId);
        paramJson.put("to_seat_id",newSeatId);
        paramJson.put("device_sid",userinfo.getDevice_sn());
        paramJson.put("master_id",userinfo.getMaster_id());
        paramJson.put("staff_id",userinfo.getId());

        return AndroidSocketSend.getInstance(activity).getBaseSendMessage(
                "/android_app/Seat/changeSeat",taskId,paramJson);
    }

    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void setChangeSeat(Response response) {
        // Logs the raw result before any matching.
        LogUtil.d(TAG, "setChangeSeat:" + response.result);
        if (StringUtils.isEmpty(response.getTaskId())) {
            DialogUtil.dismissDialog();
            ToastUtil.showToast(activity, response.getMsg());
        } else {
            if (activity.getChannelMap().containsKey(response.getTaskId())) {
                if (UrlConfig.android_app_Seat_changeSeat.equals(activity.getChannelMap()
                        .get(response.getTaskId()).getUrl())) {
                    DialogUtil.dismissDialog();
                    activity.getChannelMap().remove(response.getTaskId());
                    // CheckAddActivity is looked up through ActivityTack; when it is present, a
                    // successful change finishes it along with this screen.
                    Activity mCheckAddActivity = ActivityTack.getInstanse()
                            .getActivityByClass(CheckAddActivity.class);
                    if (response.success) {
                        if (mCheckAddActivity != null) {
                            mCheckAddActivity.finish();
                        }
                        activity.finish();
                        // The toast uses the just-finished activity as its context.
                        ToastUtil.showToast(activity, "换台成功");
                    } else {
                        ToastUtil.showToast(activity, response.getMsg());
                    }
                }
            }
        }
    }
}
