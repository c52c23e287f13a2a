/*
 * Submits a snack order and then checks it out in cash, over one of two transports chosen by
 * BooleanConfig.IS_LAN: a NetTask request built from a Bundle, or a JSON message wrapped under
 * custom_content and passed to sendOutMessage. Each request gets a random UUID task id, which is
 * stored in the activity's channel map with a ResultInfo holding a URL key. Replies arrive through
 * the NetTask callbacks or as "event_receive_message" events. Both handlers here listen to that
 * one event name, so each acts only when the task id is in the map and its stored URL equals the
 * key it expects. A successful submission passes the new order id to the activity's
 * checkOutSnackOrder, and a successful cash checkout prints and closes the activity.
 */
package com.bellator.order.event.snack;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.bellator.order.activity.home.snack.SnackChByCashActivity;
import com.bellator.order.data.BooleanConfig;
import com.bellator.order.data.ResultInfo;
import com.bellator.order.data.UrlConfig;
import com.bellator.order.data.goods.Goods;
import com.bellator.order.data.goods.GoodsOrderInfo;
import com.bellator.order.data.goods.GoodsRemarkInfo;
import com.bellator.order.event.BaseEvent;
import com.bellator.order.util.DialogUtil;
import com.bellator.order.util.FastJsonUtil;
import com.bellator.order.util.LogUtil;
import com.bellator.order.util.StringUtils;
import com.bellator.order.util.ToastUtil;
import com.bellator.order.util.print.WposPrintUtil;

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

public class SnackChByCashEvent extends BaseEvent {
	public static final String TAG = "SnackChByCashEvent";

	/**
	 * Activity that owns the channel map and hosts the dialogs and toasts; it is finished after a
	 * successful cash payment.
	 */
	SnackChByCashActivity activity;

	public SnackChByCashEvent(SnackChByCashActivity activity) {
		super(activity);
		this.activity = activity;
		// Registers the @OnEvent-annotated handlers below with the dhroid event bus so that
		// incoming "event_receive_message" events reach them.
		EventInjectUtil.inject(this);
	}

	/**
	 * 
	 * 快餐结账，现金结账
	 * 
	 * @param orderId
	 * @param realPrice
	 */
	public void checkOutByCash(String orderId, double realPrice) {
		// Without a network only a toast is shown: nothing is put in the channel map and no dialog
		// opens.
		if (!NetworkUtils.isNetworkAvailable()) {
			Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
		} else {

			// The random id ties the eventual reply back to this request through the channel map.
			final String taskId = UUID.randomUUID().toString();

			Bundle params = new Bundle();
			params.putString("from", "androidapp");
			params.putString("order_id", orderId);
			// Sent as Java's double text, so 12.5 becomes "12.5" and 12 becomes "12.0"; the JSON
			// path below puts the number itself.
			params.putString("realPrice", "" + realPrice);
			params.putString("checkType", "cash");
			params.putString("task_id", taskId);
			params.putString("staff_id", userinfo.getId());
			params.putString("device_sid", userinfo.getDevice_sn());
			params.putString("master_id", userinfo.getMaster_id());
			// wipePrice is sent as "0" on both transports.
			params.putString("wipePrice", "0");

			WposPrintUtil.addDevicePrintBudelParam(activity, params);

			this.setParams(params);
			this.setUrl(UrlConfig.android_app_Snack_checkout);
			ResultInfo resultInfo = new ResultInfo();
			// The stored key is the checkout URL plus "cashPay"; setChByCash compares against
			// exactly this string, so the two must change together.
			resultInfo.setUrl(UrlConfig.android_app_Snack_checkout
					+ "cashPay");
			resultInfo.setBundle(params);
			// The entry must exist before the request goes out, because the reply handler ignores
			// task ids it cannot find in this map.
			activity.getChannelMap().put(taskId, resultInfo);

			DialogUtil.showDialog(activity, "正在确认支付");

			if (BooleanConfig.IS_LAN) {
				NetTask task = new NetTask(activity) {
					@Override
					public void doInUI(Response response, Integer transfer) {
						// The LAN reply goes through the same handler as event-bus replies, so it
						// is acted on only if it carries the task id stored above.
						setChByCash(response);
					};

					@Override
					public void onErray(Response response) {
						super.onErray(response);
						activity.getChannelMap().remove(taskId);
						DialogUtil.dismissDialog();
						Toast.makeText(SnackChByCashEvent.this.activity, response.getMsg(),
								Toast.LENGTH_SHORT).show();
					};

				};
				this.onEventOccured(task);
			} else {
				try {

					JSONObject msgJson = new JSONObject();
					// Remote path: the same checkout fields as the Bundle plus the operate_* staff
					// fields, addressed by api path and wrapped under custom_content.
					msgJson.put("api", "/android_app/Order/snackCheckOut");

					JSONObject paramJson = new JSONObject();
					paramJson.put("realPrice", realPrice);
					paramJson.put("checkType", "cash");
					paramJson.put("device_sid", userinfo.getDevice_sn());
					paramJson.put("master_id", userinfo.getMaster_id());
					paramJson.put("staff_id", userinfo.getId());
					paramJson.put("order_id", orderId);
					paramJson.put("from", "androidapp");
					paramJson.put("wipePrice", "0");
					paramJson.put("operate_from", "androidapp");
					paramJson.put("operate_staff_id", userinfo.getId());
					paramJson.put("operate_user_id",
							userinfo.getOperate_user_id());

					msgJson.put("task_id", taskId);
					msgJson.put("param", paramJson);
					msgJson.put("platform", "cmember");
					msgJson.put("action", "android.api");

					WposPrintUtil.addDevicePrintJsonObjectParam(activity,
							msgJson);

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

	@OnEvent(name = "event_receive_message", onBefore = false, ui = true)
	public void setChByCash(Response response) {
		LogUtil.d(TAG, "setChByCash:" + response.result);
		// A reply without a task id cannot be matched to a request, so the dialog is closed and
		// its message shown, whatever request it came from.
		if (StringUtils.isEmpty(response.getTaskId())) {
			DialogUtil.dismissDialog();
			ToastUtil.showToast(activity, response.getMsg());
		} else {
			if (activity.getChannelMap().containsKey(response.getTaskId())) {
				// This URL check keeps order-submit replies, which reach this handler too, out of
				// the payment branch.
				if ((UrlConfig.android_app_Snack_checkout + "cashPay")
						.equals(((ResultInfo) activity.getChannelMap().get(
								response.getTaskId())).getUrl())) {
					// Removing the entry first means a second reply with the same task id finds
					// nothing and is ignored.
					activity.getChannelMap().remove(response.getTaskId());
					DialogUtil.dismissDialog();
					// On success the print helper gets the whole response before the screen
					// closes; on failure the activity stays open and only the server message is
					// shown.
					if (response.isSuccess()) {
						ToastUtil.showToast(activity, "支付成功");
						WposPrintUtil.handClientPrintService(activity, response);

						activity.finishActivity();
					} else {
						Toast.makeText(activity, response.getMsg(),
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}

	/**
	 * 快餐点餐，提交订单
	 * 
	 * @param orderList
	 * @param orderMark
	 */
	public void submitSnackOrder(List<GoodsOrderInfo> orderList,
			String orderMark, String seatId, String serial) {
		if (!NetworkUtils.isNetworkAvailable()) {
			Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
			return;
		} else {
			String taskId = UUID.randomUUID().toString();

			Bundle params = new Bundle();
			params.putString("task_id", taskId);
			// The dialog opens before the goods list is built, so any exception in the loop lands
			// in the catch below, which closes it.
			DialogUtil.showDialog(activity, "正在提交订单");

			try {
				// Each cart line becomes one Goods entry with id 0 and action "ADD", and each
				// entry repeats the logged-in user's operate fields.
				List<Goods> goods = new ArrayList<Goods>();
				for (int i = 0; i < orderList.size(); i++) {
					Goods mGoods = new Goods();

					mGoods.setOperate_from("androidapp");
					mGoods.setOperate_staff_id(userinfo.getId());
					mGoods.setOperate_user_id(userinfo.getOperate_user_id());

					mGoods.setId(0);
					mGoods.setSeatId(seatId);
					mGoods.setAction("ADD");
					mGoods.setDetail_goods(getSetMealInfo(orderList.get(i)));

					mGoods.setGoods_id(orderList.get(i).getGoodsInfo().getId());
					mGoods.setNumber(orderList.get(i).getNum());
					mGoods.setGoods_type(orderList.get(i).getGoodsInfo()
							.getGoods_type());
					// Only "is_weight" goods send their measured weight, as text; all others send
					// "0". A null goods type throws here and aborts the whole submission through
					// the catch.
					if (orderList.get(i).getGoodsInfo().getGoods_type()
							.equals("is_weight"))
						mGoods.setWeight(orderList.get(i).getWeight() + "");
					else
						mGoods.setWeight("0");
					mGoods.setIs_give(0);

					// When isIs_attr1 is true, kinds_id and price come from the line's attribute
					// info; otherwise kinds_id is "0" and the goods' sell price is used.
					if (orderList.get(i).getGoodsInfo().isIs_attr1()) {
						mGoods.setKinds_id(orderList.get(i).getAttrInfo()
								.getId());
						mGoods.setPrice(orderList.get(i).getAttrInfo()
								.getPrice());
					} else {
						mGoods.setKinds_id("0");
						mGoods.setPrice(orderList.get(i).getGoodsInfo()
								.getSell_price());
					}

					// 口味做法的字符串
					String remark = "";
					// Names are joined with commas and the trailing one is trimmed, then the
					// free-text mark is appended. Example: remarks "spicy" and "no onion" with
					// mark "less salt" give "spicy,no onion,less salt"; no remarks with mark "less
					// salt" give "less salt".
					for (GoodsRemarkInfo mGoodsRemarkInfo : orderList.get(i)
							.getOrderRemarkList()) {
						remark += mGoodsRemarkInfo.getName() + ",";
					}
					if (!TextUtils.isEmpty(remark)) {
						remark = remark.substring(0, remark.length() - 1);
					}
					if (StringUtils.isEmpty(remark)) {
						mGoods.setRemark(orderList.get(i).getMark());
					} else {
						mGoods.setRemark(remark
								+ (StringUtils.isEmpty(orderList.get(i)
										.getMark()) ? "" : ("," + orderList
										.get(i).getMark())));
					}

					goods.add(mGoods);
				}

				params.putString("staff_id", userinfo.getId());
				params.putString("client", "androidapp");
				// goods travels as a single JSON string, not as nested fields, on both transports.
				params.putString("goods", FastJsonUtil.toJsonString(goods));
				params.putString("from", "androidapp");
				params.putString("serial", serial);
				params.putString("mark", orderMark);
				params.putString("seat_id", seatId);

				this.setParams(params);
				this.setUrl(UrlConfig.android_app_Snack_orderSubmit);

				ResultInfo resultInfo = new ResultInfo();
				resultInfo.setUrl(UrlConfig.android_app_Snack_orderSubmit);
				resultInfo.setBundle(params);
				// The entry is registered only after the loop succeeds, so a failed build leaves
				// nothing in the channel map.
				activity.getChannelMap().put(taskId, resultInfo);

				if (BooleanConfig.IS_LAN) {
					NetTask task = new NetTask(activity) {
						@Override
						public void doInUI(Response response,
								Integer transfer) {
							setSubmitSnackOrder(response);
						}

						@Override
						public void onErray(Response response) {
							super.onErray(response);
							DialogUtil.dismissDialog();
							Toast.makeText(SnackChByCashEvent.this.activity, response.getMsg(),
									Toast.LENGTH_SHORT).show();
						}

					};
					this.onEventOccured(task);
				} else {
					JSONObject msgJson = new JSONObject();
					msgJson.put("api", "/android_app/Order/snackSubmit");

					JSONObject paramJson = new JSONObject();
					// The remote message also carries device_sid, which the LAN Bundle does not.
					paramJson.put("goods", FastJsonUtil.toJsonString(goods));
					paramJson.put("staff_id", userinfo.getId());
					paramJson.put("client", "androidapp");
					paramJson.put("seat_id", seatId);
					paramJson.put("device_sid", userinfo.getDevice_sn());
					paramJson.put("mark", orderMark);
					paramJson.put("serial", serial);
					paramJson.put("from", "androidapp");

					msgJson.put("task_id", taskId);
					msgJson.put("param", paramJson);
					msgJson.put("platform", "cmember");
					msgJson.put("action", "android.api");

					JSONObject paramsXmpp = new JSONObject();
					paramsXmpp.put("custom_content", msgJson);
					sendOutMessage(paramsXmpp.toString());
				}
			} catch (Exception e) {
				DialogUtil.dismissDialog();
				e.printStackTrace();
			}
		}
	}

	@OnEvent(name = "event_receive_message", onBefore = false, ui = true)
	public void setSubmitSnackOrder(Response response) {
		LogUtil.d(TAG, "setSubmitSnackOrder:" + response.result);
		if (StringUtils.isEmpty(response.getTaskId())) {
			DialogUtil.dismissDialog();
			ToastUtil.showToast(activity, response.getMsg());
		} else {
			if (activity.getChannelMap().containsKey(response.getTaskId())) {
				// Matches the bare submit URL, so cash-checkout entries, stored with their
				// "cashPay" suffix, never pass here.
				if (UrlConfig.android_app_Snack_orderSubmit
						.equals(((ResultInfo) activity.getChannelMap().get(
								response.getTaskId())).getUrl())) {
					DialogUtil.dismissDialog();
					activity.getChannelMap().remove(response.getTaskId());

					if (response.success) {
						String snack_order_id = response.jSONFromData()
								.optString("order_id");
						// The order id read from the reply's data is handed to the activity, which
						// starts the checkout step from it.
						activity.checkOutSnackOrder(snack_order_id);
					} else {
						Toast.makeText(activity, response.getMsg(),
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}

}
