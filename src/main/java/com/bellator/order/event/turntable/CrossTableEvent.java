/*
 * Crosses ordered dishes off, undoes that, and corrects ordered-goods weights for the
 * CrossFoodActivity screen. BooleanConfig.IS_LAN picks one of two transports for each operation:
 * an AsyncTask that calls an OkHttpUtilUsage method off the UI thread, or a message sent through
 * outMessageSend with a random task id. On the second transport, replies arrive as
 * "event_receive_message" events. Each of the three handlers looks up the task id in the static
 * Config.allChannelMap, acts only when the stored URL equals its own key, and then removes the
 * entry. Cross and uncross results are parsed as BaseBean and refresh the list when the result
 * flag is true; weight results go straight to the activity.
 */
package com.bellator.order.event.turntable;

import android.os.AsyncTask;

import com.bellator.order.R;
import com.bellator.order.activity.home.crossfood.CrossFoodActivity;
import com.bellator.order.data.BaseBean;
import com.bellator.order.data.BooleanConfig;
import com.bellator.order.data.Config;
import com.bellator.order.data.UrlConfig;
import com.bellator.order.event.BaseEvent;
import com.bellator.order.util.DialogUtil;
import com.bellator.order.util.FastJsonUtil;
import com.bellator.order.util.LogUtil;
import com.bellator.order.util.StringUtils;
import com.bellator.order.util.ToastUtil;
import com.bellator.order.util.okhttp3.OkHttpUtilUsage;

import java.util.UUID;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.net.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class CrossTableEvent extends BaseEvent {

	private String tag = "CrossTableEvent";
	/**
	 * Set by a cast from the constructor argument, so passing any other BaseActivity fails with
	 * ClassCastException at construction.
	 */
	private CrossFoodActivity activity;

	public CrossTableEvent(BaseActivity context) {
		super(context);
		activity = (CrossFoodActivity) context;
	}

	public void crossFood(String c_order_goods_id) {
		if (BooleanConfig.IS_LAN)
			new CrossDealTask().execute(c_order_goods_id);
		else {
			try {
				crossFoodOut(c_order_goods_id);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public void unCrossFood(String c_order_goods_id) {
		if (BooleanConfig.IS_LAN)
			new UnCrossDealTask().execute(c_order_goods_id);
		else {
			try {
				unCrossFoodOut(c_order_goods_id);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void unCrossFoodOut(String c_order_goods_id) throws JSONException {
		String taskId = UUID.randomUUID().toString();
		JSONObject paramJson = new JSONObject();
		paramJson.put("master_id", userinfo.getMaster_id());
		paramJson.put("c_order_goods_id", c_order_goods_id);
		paramJson.put("staff_id", userinfo.getId());
		// getBaseSendMessage wraps the api path, task id and parameters into the message text,
		// unlike sendWorkManUpdateWeight, which builds its envelope by hand.
		String paramsXmpp = getBaseSendMessage("/android_app/Order/unSeatGoods",
				taskId, paramJson);

		LogUtil.d(tag, "unCrossFoodOut:" + paramsXmpp);
		// URL_UNCROSS_FOOD is the key that handleUnCrossGoodsOut compares against, so both must
		// use the same constant.
		outMessageSend(true, UrlConfig.URL_UNCROSS_FOOD, paramsXmpp, taskId);
	}

	private void crossFoodOut(String c_order_goods_id) throws JSONException {

		String taskId = UUID.randomUUID().toString();
		JSONObject paramJson = new JSONObject();
		paramJson.put("master_id", userinfo.getMaster_id());
		paramJson.put("c_order_goods_id", c_order_goods_id);
		paramJson.put("staff_id", userinfo.getId());

		String paramsXmpp = getBaseSendMessage("/android_app/Order/onSeatGoods",
				taskId, paramJson);

		LogUtil.d(tag, "crossFoodOut:" + paramsXmpp);

		outMessageSend(true, UrlConfig.URL_CROSS_FOOD, paramsXmpp, taskId);
	}

	@OnEvent(name = "event_receive_message", onBefore = false, ui = true)
	public void handleCrossGoodsOut(Response response) {
		if (StringUtils.isEmpty(response.getTaskId())) {
			DialogUtil.dismissDialog();
			ToastUtil.showToast(activity, response.getMsg());
		} else {
			// Config.allChannelMap is static and shared, so this URL comparison is what separates
			// cross replies from uncross, weight and any other requests.
			if (Config.allChannelMap.containsKey(response.getTaskId())) {
				if (UrlConfig.URL_CROSS_FOOD.equals(Config.allChannelMap
						.get(response.getTaskId()).getUrl())) {
					LogUtil.d(tag, "handleCrossGoodsOut:" + response.result);
					DialogUtil.dismissDialog();
					if (response.success) {
						handleCrossGoods(response.result);
					} else {
						ToastUtil.showToast(activity, response.getMsg());
					}
					// The entry is removed only after handling and only when the URL matched, so
					// entries with other keys are left for their own handlers.
					Config.allChannelMap.remove(response.getTaskId());
				}
			}
		}
	}

	@OnEvent(name = "event_receive_message", onBefore = false, ui = true)
	public void handleUnCrossGoodsOut(Response response) {
		if (StringUtils.isEmpty(response.getTaskId())) {
			DialogUtil.dismissDialog();
			ToastUtil.showToast(activity, response.getMsg());
		} else {
			if (Config.allChannelMap.containsKey(response.getTaskId())) {
				if (UrlConfig.URL_UNCROSS_FOOD.equals(Config.allChannelMap
						.get(response.getTaskId()).getUrl())) {
					LogUtil.d(tag, "handleUnCrossGoodsOut:" + response.result);
					DialogUtil.dismissDialog();
					if (response.success) {
						handleUnCrossGoods(response.result);
					} else {
						ToastUtil.showToast(activity, response.getMsg());
					}
					Config.allChannelMap.remove(response.getTaskId());
				}
			}
		}
	}

	// 取消划菜的后处理
	private void handleUnCrossGoods(String result) {
		// The list refreshes only when the parsed BaseBean reports a true result; a false result
		// refreshes nothing and shows no message.
		BaseBean bean = FastJsonUtil.model(result, BaseBean.class);
		if (bean.isResult()) {
			activity.refreshCrossList();
		}
	}

	private void handleCrossGoods(String result) {
		BaseBean bean = FastJsonUtil.model(result, BaseBean.class);
		if (bean.isResult()) {
			activity.refreshCrossList();
		}
	}

	/**
	 * 修改重量为零
	 */
	public void updateWeightZero(String json) {
		// json is passed on unchanged, either as the LAN call's argument or as the order_data
		// string in the remote message.
		LogUtil.d(tag, "weightjson:" + json);
		if (BooleanConfig.IS_LAN) {
			new UpdateWeightTask().execute(json);
		} else {
			try {
				sendWorkManUpdateWeight(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * LAN weight update: it shows a dialog on the UI thread, calls updateCheckWeight on a
	 * background thread, then closes the dialog and passes any non-empty result to the activity. A
	 * null or empty result is dropped without a message.
	 */
	class UpdateWeightTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogUtil.showDialog(activity, "修改中");
		}

		@Override
		protected String doInBackground(String... params) {
			String jsonString = OkHttpUtilUsage.updateCheckWeight(params[0]);
			return jsonString;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			DialogUtil.dismissDialog();
			if (!StringUtils.isEmpty(result)) {
				activity.handleUpdateCheckWeight(result);
			}
		}
	}

	private void sendWorkManUpdateWeight(String order_data) throws JSONException {
		String taskId = UUID.randomUUID().toString();

		JSONObject msgJson = new JSONObject();
		// The envelope is built by hand with the same api, task_id, param, platform and action
		// fields and the custom_content wrapper.
		msgJson.put("api", "/android_app/OrderCheckout/updateCOrderGoodsWeight");

		JSONObject paramJson = new JSONObject();

		paramJson.put("device_sid", userinfo.getDevice_sn());
		paramJson.put("master_id", userinfo.getMaster_id());
		paramJson.put("staff_id", userinfo.getId());
		paramJson.put("order_data", order_data);

		msgJson.put("task_id", taskId);
		msgJson.put("param", paramJson);
		msgJson.put("platform", "cmember");
		msgJson.put("action", "android.api");

		JSONObject paramsXmpp = new JSONObject();
		paramsXmpp.put("custom_content", msgJson);

		// The key is URL_WEIGHT_REVISE plus "crosstable", and handleUpdateCheckWeightWorkMan
		// matches exactly this concatenation.
		outMessageSend(true, UrlConfig.URL_WEIGHT_REVISE + "crosstable",
				paramsXmpp.toString(), taskId);
	}

	@OnEvent(name = "event_receive_message", onBefore = false, ui = true)
	public void handleUpdateCheckWeightWorkMan(Response response) {
		if (StringUtils.isEmpty(response.getTaskId())) {
			DialogUtil.dismissDialog();
			ToastUtil.showToast(activity, response.getMsg());
		} else {
			if (Config.allChannelMap.containsKey(response.getTaskId())) {
				if ((UrlConfig.URL_WEIGHT_REVISE + "crosstable")
						.equals(Config.allChannelMap.get(response.getTaskId())
								.getUrl())) {
					LogUtil.d(tag, "handleUpdateCheckWeightWorkMan:"
							+ response.result);
					DialogUtil.dismissDialog();
					if (response.success) {
						// Both weight transports end in handleUpdateCheckWeight with the raw
						// result string.
						activity.handleUpdateCheckWeight(response.result);
					} else {
						ToastUtil.showToast(activity, response.getMsg());
					}
					Config.allChannelMap.remove(response.getTaskId());
				}
			}
		}
	}

	/**
	 * A new task is created for each call because an AsyncTask instance runs only once; being an
	 * inner class, it reaches the outer activity and result handler directly.
	 */
	class UnCrossDealTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogUtil.showDialog(activity, R.string.loading);
		}

		@Override
		protected String doInBackground(String... urls) {

			String jsonString = OkHttpUtilUsage.unCrossFoods(urls[0]);

			return jsonString;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			DialogUtil.dismissDialog();
			LogUtil.d(tag, "UnCrossDealTask:" + result);
			// A null or empty result leaves nothing to parse: the dialog is already closed and the
			// list is not refreshed.
			if (!StringUtils.isEmpty(result)) {
				handleUnCrossGoods(result);
			}
		}
	}

	class CrossDealTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogUtil.showDialog(activity, R.string.loading);
		}

		@Override
		protected String doInBackground(String... urls) {
			String jsonString = OkHttpUtilUsage.crossFoods(urls[0]);
			return jsonString;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			DialogUtil.dismissDialog();
			LogUtil.d(tag, "CrossDealTask:" + result);
			if (!StringUtils.isEmpty(result)) {
				handleCrossGoods(result);
			}
		}
	}
}
