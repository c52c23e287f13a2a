/*
 * Fetches the rooms and seats for an active value for SnackElMenActivity and returns one flat list
 * of seats. The one-argument getSeatListData checks the network and calls the two-argument form
 * with the dialog shown. That form registers a fresh task id in the channel map and sets the
 * progress text. It then posts the request on the bus after 500 ms and 1000 ms, and also runs it
 * over HTTP when the platform is "csharpphp". Replies come back through event_receive_message or
 * the task callback into setPopSeatListData. It closes the dialog, claims the task id, and joins
 * the CSeat lists of every room.
 */
package com.bellator.order.event.snack;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.bellator.order.OrderApplication;
import com.bellator.order.activity.home.snack.SnackElMenActivity;
import com.bellator.order.data.ResultInfo;
import com.bellator.order.data.UrlConfig;
import com.bellator.order.data.seat.SeatRoomBean;
import com.bellator.order.data.workman.MessageBeanUtil;
import com.bellator.order.event.BaseEvent;
import com.bellator.order.util.GsonUtils;
import com.bellator.order.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.duohuo.dhroid.eventbus.EventInjectUtil;
import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SnackSeatEvent extends BaseEvent {
	public static final String TAG = "SnackElMenEvent";
	private SnackElMenActivity activity;

	public SnackSeatEvent(SnackElMenActivity activity) {
		super(activity);
		this.activity = activity;
		// inject is called on this object, which carries the @OnEvent handler setPopSeatListData.
		EventInjectUtil.inject(this);
	}

	/**
	 * 获取座位列表信息方法，弹出餐位选择框
	 */
	public void getSeatListData(String active) {

		if (!NetworkUtils.isNetworkAvailable()) {
			Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
		} else {
			// The network check lives only in this overload, so calling the two-argument form
			// directly sends without it.
			getSeatListData(active, true);
		}
	}

	/**
	 * 获取座位列表信息方法，弹出餐位选择框
	 */
	public void getSeatListData(String active, boolean isShowDialog) {

		String task_id = UUID.randomUUID().toString();
		final Bundle params = new Bundle();
		params.putString("active", active);
		params.putString("task_id", task_id);
		params.putString("master_id",
				((OrderApplication) activity.getApplication()).getUserInfo()
						.getMaster_id());

		ResultInfo resulteInfo = new ResultInfo();
		resulteInfo.setUrl(UrlConfig.android_app_Seat_roomSeat);
		resulteInfo.setBundle(params);
		// The entry is registered before any send, so the reply's task id can be found in
		// setPopSeatListData.
		activity.getChannelMap().put(task_id, resulteInfo);

		setParams(params);
		setUrl(UrlConfig.android_app_Seat_roomSeat);
		setProgressMsg("正在获取桌位列表");
		// The dialog opens only on request and is closed by setPopSeatListData.
		if (isShowDialog) {
			showDialog(activity);
		}
		JSONObject msgJson = new JSONObject();
		try {
			msgJson.put("api", "/android_app/Seat/roomSeat");
			JSONObject paramJson = new JSONObject();
			paramJson.put("active", active);
			paramJson
					.put("device_sid",
							((OrderApplication) activity.getApplication())
									.getUserInfo().getDevice_sn());
			paramJson.put("staff_id",
					((OrderApplication) activity.getApplication()).getUserInfo()
							.getId());
			paramJson.put("master_id",
					((OrderApplication) activity.getApplication()).getUserInfo()
							.getMaster_id());
			msgJson.put("param", paramJson);
			msgJson.put("task_id", task_id);
			msgJson.put("platform", "cmember");
			msgJson.put("action", "android.api");
			final JSONObject paramsXmpp = new JSONObject();
			paramsXmpp.put("custom_content", msgJson);
			/** 发送消息 */
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					activity.getBus().fireEvent("event_send_message",
							paramsXmpp.toString());
				}
			}, 500);
			// This builds a message bean only for the log, and the 1000 ms runnable builds its
			// own.
			Log.e(TAG,
					"message:"
							+ GsonUtils.toJsonString(MessageBeanUtil
									.createMessageBean(activity,
											paramsXmpp.toString())));
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					activity.getBus()
							.fireEvent(
									"event_sendworkman_message",
									GsonUtils
											.toJsonString(MessageBeanUtil
													.createMessageBean(
															activity,
															paramsXmpp
																	.toString())));
				}
			}, 1000);
		} catch (JSONException e) {
			// On a JSON error nothing goes on the bus, and the map entry and any dialog remain
			// until an event_receive_message arrives.
			LogUtil.e(TAG, e);
		}
		if ("csharpphp".equals(((OrderApplication) activity.getApplication())
				.getUserInfo().getPlatform())) {
			// Only the "csharpphp" platform adds the HTTP request, and its result is checked
			// against the same channel map.
			onEventOccured(new NetTask(activity) {
				@Override
				public void doInUI(Response response, Integer transfer) {
					Log.d(TAG, "response:" + response.jSON().toString());
					setPopSeatListData(response);
				}

				@Override
				public void onErray(Response response) {
					super.onErray(response);
					Toast.makeText(activity, response.getMsg(),
							Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * 处理获取座位的信息
	 */
	@OnEvent(name = "event_receive_message", onBefore = false, ui = true)
	public synchronized void setPopSeatListData(Response response) {
		// This runs before the task check, so any event_receive_message closes the progress dialog,
		// even one meant for another task.
		dismissDialog();
		if (!activity.getChannelMap().containsKey(response.getTaskId())
				|| !UrlConfig.android_app_Seat_roomSeat.equals(((ResultInfo) activity
						.getChannelMap().get(response.getTaskId())).getUrl())) {
			return;
		}
		// Removal lets only the first matching reply through, so later duplicates for this task
		// return early.
		activity.getChannelMap().remove(response.getTaskId());
		LogUtil.d(TAG, "setPopSeatListData:" + response.jSON().toString());
		if (response.success) {

			SeatRoomBean mSeatRoomBeans = response.model(SeatRoomBean.class);
			List<SeatRoomBean.DataBean.SeatListBean.CSeatBean> mCSeatBeanAll = new ArrayList<SeatRoomBean.DataBean.SeatListBean.CSeatBean>();
			// A reply that reports success but has no parsable model or data is passed on as a
			// failure with a null list.
			if (mSeatRoomBeans == null || mSeatRoomBeans.getData() == null) {
				activity.setPopSeatList(false, response.getMsg(), null);
				return;
			}
			List<SeatRoomBean.DataBean.SeatListBean> mSeatListBeans = mSeatRoomBeans
					.getData().getSeat_list();
			// Seats from all rooms are joined in order, and rooms whose CSeat is null are skipped.
			// Rooms with 2 and 3 seats give a list of 5.
			for (SeatRoomBean.DataBean.SeatListBean mSeatListBean : mSeatListBeans) {
				List<SeatRoomBean.DataBean.SeatListBean.CSeatBean> mCSeatBeans = mSeatListBean
						.getCSeat();
				if (mCSeatBeans != null) {
					mCSeatBeanAll.addAll(mCSeatBeans);
				}
			}

			activity.setPopSeatList(true, "", mCSeatBeanAll);
		} else {
			// On failure the activity gets the server message and a null list, not an empty one.
			activity.setPopSeatList(false, response.getMsg(), null);
		}
	}
}
