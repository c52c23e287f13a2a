/*
 * Fetches checkout details and sends weighed-goods corrections, either over a direct HTTP
 * AsyncTask when BooleanConfig.IS_LAN is set or as a message through BaseTask.outMessageSend. For
 * the message path, each request is recorded under its task id with its API URL plus the suffix
 * "elemtask". Two "event_receive_message" handlers then each check that recorded URL to decide
 * which of them owns a reply. Both paths end in handlers that fire a TaskEvent constant, and only
 * while the Activity passed as context is not finished.
 */
package com.bellator.order.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.bellator.order.data.BooleanConfig;
import com.bellator.order.data.Config;
import com.bellator.order.data.UrlConfig;
import com.bellator.order.util.CommonUtils;
import com.bellator.order.util.DialogUtil;
import com.bellator.order.util.LogUtil;
import com.bellator.order.util.StringUtils;
import com.bellator.order.util.TaskUtils;
import com.bellator.order.util.ToastUtil;
import com.bellator.order.util.okhttp3.OkHttpUtilUsage;

import java.util.UUID;

import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.NetworkUtils;

import org.json.JSONException;

public class ElMenTask extends BaseTask {
	/**
	 * Shadows the private tag in BaseTask so log lines name this class.
	 */
	private String tag = ElMenTask.class.getSimpleName();

	public ElMenTask(Context mContext) {
		super(mContext);
	}

	/**
	 * Unlike checkHasNet, a missing network does nothing here, with no toast and no event. On LAN
	 * the view mode is passed as "one", matching the message path's "view_mode".
	 */
	public void getCheckOutDetail(String seat_id, String order_id) {
		if (NetworkUtils.isNetworkAvailable()) {
			if (BooleanConfig.IS_LAN) {
				String[] params = new String[] { seat_id, order_id, "one" };
				TaskUtils.executeAsyncTask(new CheckOutDetailTask(), params);
			} else {
				getCheckOutDetailOut(seat_id, order_id);
			}
		}
	}

	/**
	 * 获取结账单据详细
	 * 
	 * @param seat_id
	 *            座位id
	 * @param order_id
	 *            订单id
	 */
	private void getCheckOutDetailOut(String seat_id, String order_id) {
		// A null or empty order_id is sent as "". The URL recorded is the API URL plus "elemtask",
		// which is the exact string handleCheckOutDetailOut compares against.
		String task_id = UUID.randomUUID().toString();
		JSONObject paramJson = getBaseParamJsonObject();
		paramJson.put("seat_id", seat_id);
		paramJson.put("view_mode", "one");
		paramJson.put("order_id", StringUtils.isEmpty(order_id) ? "" : order_id);

		JSONObject paramsXmpp = new JSONObject();
		JSONObject msgJson = getBaseJsonObject(task_id, "/android_app/Order/seatOrderView", paramJson);

		paramsXmpp.put("custom_content", msgJson);
		Bundle b = new Bundle();
		outMessageSend(false, UrlConfig.android_app_Order_seatOrderView + "elemtask", paramsXmpp.toString(), task_id, b);
	}

	/**
	 * Both annotated handlers in this class receive every "event_receive_message". Each acts only
	 * when the reply's task id is registered under its own URL, and ignores the reply otherwise.
	 */
	@OnEvent(name = "event_receive_message", onBefore = false, ui = true)
	public void handleCheckOutDetailOut(Response response) {
		if (StringUtils.isEmpty(response.getTaskId())) {
			DialogUtil.dismissDialog();
			ToastUtil.showToast(mContext, response.getMsg());
		} else {
			if (Config.allChannelMap.containsKey(response.getTaskId()) && (UrlConfig.android_app_Order_seatOrderView + "elemtask").equals(Config.allChannelMap.get(response.getTaskId()).getUrl())) {
				DialogUtil.dismissDialog();
				// A failed reply is dropped without a toast, but its entry is still removed.
				if (response.success) {
					handleCheckOutDetail(response.result);
				}
				Config.allChannelMap.remove(response.getTaskId());
			}
		}
	}

	private void handleCheckOutDetail(String result) {
		// mContext is cast to Activity, so this task must be built with an Activity. Results
		// arriving after the screen has finished are discarded.
		if (!CommonUtils.isActivityFinished((Activity) mContext)) {
			LogUtil.d(tag, "handleCheckOutDetail:" + result);
			eventBus.fireEvent(TaskEvent.CHECKOUT_DETAIL, result);
		}
	}

	/**
	 * 修改称重商品
	 * 
	 * @param json
	 */
	public void updateWeightZero(String json) {
		// The LAN branch sends the JSON string unchanged, while the other branch wraps it as
		// order_data in a message envelope.
		if (BooleanConfig.IS_LAN) {
			String[] params = new String[] { json };
			TaskUtils.executeAsyncTask(new UpdateWeightTask(), params);
		} else {
			try {
				sendWorkManUpdateWeight(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void handleUpdateCheckWeight(String result) {
		if (!CommonUtils.isActivityFinished((Activity) mContext)) {
			LogUtil.d(tag, "handleUpdateCheckWeight:" + result);
			eventBus.fireEvent(TaskEvent.REVISE_WEIGHT, result);
		}
	}

	/**
	 * Builds the envelope by hand rather than with getBaseParamJsonObject and getBaseJsonObject,
	 * so it adds device_sid and omits the operate_* and from fields. order_data is placed as a
	 * string, not a nested object, and a loading dialog is shown.
	 */
	private void sendWorkManUpdateWeight(String order_data) throws JSONException {
		String task_id = UUID.randomUUID().toString();
		JSONObject msgJson = new JSONObject();
		msgJson.put("api", "/android_app/OrderCheckout/updateCOrderGoodsWeight");
		JSONObject paramJson = new JSONObject();
		paramJson.put("device_sid", userInfo.getDevice_sn());
		paramJson.put("master_id", userInfo.getMaster_id());
		paramJson.put("staff_id", userInfo.getId());
		paramJson.put("order_data", order_data);

		msgJson.put("task_id", task_id);
		msgJson.put("param", paramJson);
		msgJson.put("platform", "cmember");
		msgJson.put("action", "android.api");

		JSONObject paramsXmpp = new JSONObject();
		paramsXmpp.put("custom_content", msgJson);
		Bundle b = new Bundle();
		outMessageSend(true, UrlConfig.URL_WEIGHT_REVISE + "elemtask", paramsXmpp.toString(), task_id, b);
	}

	@OnEvent(name = "event_receive_message", onBefore = false, ui = true)
	public void handleUpdateCheckWeightWorkMan(Response response) {
		if (StringUtils.isEmpty(response.getTaskId())) {
			DialogUtil.dismissDialog();
			ToastUtil.showToast(mContext, response.getMsg());
		} else {
			// Matches on the weight-revise URL plus "elemtask". Unlike the checkout handler, a
			// failure shows the server message.
			if (Config.allChannelMap.containsKey(response.getTaskId()) && (UrlConfig.URL_WEIGHT_REVISE + "elemtask").equals(Config.allChannelMap.get(response.getTaskId()).getUrl())) {
				LogUtil.e(tag, "handleUpdateCheckWeightWorkMan:" + response.result);
				DialogUtil.dismissDialog();
				if (response.success) {
					handleUpdateCheckWeight(response.result);
				} else {
					ToastUtil.showToast(mContext, response.getMsg());
				}
				Config.allChannelMap.remove(response.getTaskId());
			}
		}
	}

	/**
	 * Its three params are seat_id, order_id and view mode, in that order. The dialog is dismissed
	 * even though none is opened here, and an empty or null result fires nothing.
	 */
	class CheckOutDetailTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			return OkHttpUtilUsage.getCheckoutDetail(params[0], params[1], params[2]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			DialogUtil.dismissDialog();
			if (!StringUtils.isEmpty(result)) {
				handleCheckOutDetail(result);
			}
		}
	}

	/**
	 * Opens its own dialog before the request and always closes it afterwards, whether or not a
	 * result came back.
	 */
	class UpdateWeightTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogUtil.showDialog(mContext, "修改中");

		}

		@Override
		protected String doInBackground(String... params) {
			return OkHttpUtilUsage.updateCheckWeight(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			DialogUtil.dismissDialog();
			if (!StringUtils.isEmpty(result)) {
				handleUpdateCheckWeight(result);
			}
		}
	}
}
