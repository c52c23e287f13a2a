/*
 * Runs checkout of a snack order for SnackCheckOutActivity: it submits the order, starts a WeChat
 * or Alipay payment for it, polls the payment status and, once paid, settles the order on the
 * server. Each request gets a fresh UUID task id and stores a ResultInfo (a URL tag plus the
 * request Bundle) in the activity's channel map. The request then goes out either as a NetTask
 * when BooleanConfig.IS_LAN is set, or as a JSON message wrapped in custom_content and passed to
 * sendOutMessage. Replies arrive either through the NetTask's doInUI or through the @OnEvent
 * event_receive_message handlers. Each handler acts only when the reply's task id is in the map
 * under its own URL tag, and removes that entry. Polling state (count, isCancelPay, mHandler
 * callbacks) is shared by the WeChat and Alipay paths and is cleared by cancelPay.
 */
package com.bellator.order.event.snack;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.bellator.order.activity.home.snack.SnackCheckOutActivity;
import com.bellator.order.data.BooleanConfig;
import com.bellator.order.data.Config;
import com.bellator.order.data.ResultInfo;
import com.bellator.order.data.UrlConfig;
import com.bellator.order.data.checkout.CheckOutGoodsInfo;
import com.bellator.order.data.globle.GlobalData;
import com.bellator.order.data.goods.Goods;
import com.bellator.order.data.goods.GoodsOrderInfo;
import com.bellator.order.data.goods.GoodsRemarkInfo;
import com.bellator.order.event.BaseEvent;
import com.bellator.order.util.CommonUtils;
import com.bellator.order.util.DialogUtil;
import com.bellator.order.util.FastJsonUtil;
import com.bellator.order.util.LogUtil;
import com.bellator.order.util.StringUtils;
import com.bellator.order.util.ToastUtil;
import com.bellator.order.util.print.WposPrintUtil;

import java.math.BigDecimal;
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

public class SnackCheckOutEvent extends BaseEvent {

	public static final String TAG = "SnackCheckOutEvent";
	/**
	 * Host screen: it supplies the channel map, the order total, the QR dialogs and the payment
	 * entry points that submitSnackOrder hands off to.
	 */
	private SnackCheckOutActivity mActivity;
	/**
	 * Sent as the wipePrice field when checkOutByCash is called after a confirmed payment.
	 */
	private double wipePrice; // 抹零金额
	/**
	 * Every payment and checkout request sends this as platform_id or order_id, so setmOrderId
	 * must be called before any of the pay methods.
	 */
	private String mOrderId; // 订单ID
	/**
	 * Checked together with goods_size in payWeiXin and payAlipay to refuse a payment that would
	 * cover only service fees.
	 */
	private double service_price_all;//所有服务费用的总和；如果大于0 则订单详情不能为空
	private int goods_size;//订单中的商品的总数量
	private List<CheckOutGoodsInfo> data; // 订单详情

	// 按配置的时间轮训查看订单是否已经支付
	public int count = 0;
	/**
	 * Upper limit on status polls. At 25 polls spaced spitTime (2000 ms) apart, the wait before
	 * giving up is at least about 48 seconds, plus the time each request takes.
	 */
	public int maxRequestCount = 25;
	/**
	 * Delay in milliseconds between one failed status reply and the next status query.
	 */
	public int spitTime = 2*1000;
	/**
	 * Set by cancelPay and read before each re-poll is scheduled. A status reply that is already
	 * in flight when the user cancels therefore does not queue another query.
	 */
	private boolean isCancelPay;

	public SnackCheckOutEvent(SnackCheckOutActivity activity) {
		super(activity);
		this.mActivity = activity;
		// Registers this object with the dhroid event bus, which is how the
		// @OnEvent(event_receive_message) handlers below are reached for replies that do not come
		// through a NetTask.
		EventInjectUtil.inject(this);
	}

	public void setWipePrice(double wipePrice) {
		this.wipePrice = wipePrice;
	}

	public void setmOrderId(String mOrderId) {
		this.mOrderId = mOrderId;
	}

	public double getService_price_all() {
		return service_price_all;
	}

	public void setService_price_all(double service_price_all) {
		this.service_price_all = service_price_all;
	}

	public int getGoods_size() {
		return goods_size;
	}

	public void setGoods_size(int goods_size) {
		this.goods_size = goods_size;
	}

	@Override
	public void cancelPay() {
		// Drops any pending delayed re-poll posted by the status handlers. Resetting count lets
		// the next payment start a fresh budget of maxRequestCount polls.
		mHandler.removeCallbacksAndMessages(null);
		isCancelPay =true;
		count = 0;
	}

	/**
	 * Asks the server for a WeChat payment QR code for mOrderId. The reply is handled by
	 * setPayWeiXin, which shows the code; confirming the payment is left to payWeiXinResult
	 * polling.
	 */
	public void payWeiXin(final double total_fee) {
		if (!NetworkUtils.isNetworkAvailable()) {
			Toast.makeText(mActivity, "网络不可用", Toast.LENGTH_SHORT).show();
		} else if (goods_size <= 0 && service_price_all > 0) {
			Toast.makeText(mActivity, "桌位有服务费但无任何菜品的，不允许结账", Toast.LENGTH_SHORT).show();
		} else {
			// This vcode is stored in the Bundle so the reply handler can read it back and pass it
			// to the QR dialog. Later status queries reuse it.
			final String vcode = StringUtils.getVcode();
			DialogUtil.showDialog(mActivity, "正在提交支付订单");

			try {
				// A new payment re-arms polling that an earlier cancelPay or timeout may have
				// stopped.
				isCancelPay = false;
				count=0;
				String taskId = UUID.randomUUID().toString();
				Bundle params = new Bundle();
				params.putString("task_id", taskId);
				params.putString("subject", "店内支付");
				params.putString("platform_id", mOrderId);
				params.putString("platform", "client_scan_seat");
				params.putString("vcode", vcode);
				params.putString("version",
						CommonUtils.getVersionName(mActivity));
				// String concatenation of the double gives forms such as "12.5" or "10.0". The
				// non-LAN path instead puts the raw number into the JSON.
				params.putString("total_fee", total_fee + "");
				params.putString("device_sn", GlobalData.getDeviceSId());
				params.putString("device_sid", userinfo.getDevice_sn());
				setUrl(UrlConfig.android_app_CApiPay_weiXinPay);
				setParams(params);

				ResultInfo info = new ResultInfo();
				// The "snack" suffix is the tag setPayWeiXin matches on. It keeps this reply apart
				// from other requests that use the same endpoint but a different tag.
				info.setUrl(UrlConfig.android_app_CApiPay_weiXinPay + "snack");
				info.setBundle(params);
				// The map entry must exist before the request goes out, because the handler
				// ignores any task id it cannot find.
				mActivity.getChannelMap().put(taskId, info);

				// LAN mode calls the endpoint directly through a NetTask. Otherwise the same call
				// is sent as a message carrying the api path, the task id and the parameters.
				if (BooleanConfig.IS_LAN) {
					NetTask netTask = new NetTask(mActivity) {
						@Override
						public void doInUI(Response response, Integer transfer) {
							setPayWeiXin(response);
						};

						@Override
						public void onErray(Response response) {
							super.onErray(response);
							DialogUtil.dismissDialog();
							Toast.makeText(mActivity, response.getMsg(),		Toast.LENGTH_SHORT).show();
						}
					};
					onEventOccured(netTask);
				} else {
					// httpElse 时
					JSONObject msgJson = new JSONObject();
					msgJson.put("api", UrlConfig.api_app_CApiPay_weiXinPay);

					JSONObject paramJson = new JSONObject();
					paramJson.put("subject", "店内支付");
					paramJson.put("platform", "client_scan_seat");
					paramJson.put("platform_id", mOrderId);
					paramJson.put("vcode", vcode);
					paramJson.put("total_fee", total_fee);
					paramJson.put("device_sid", userinfo.getDevice_sn());
					paramJson.put("staff_id", userinfo.getId());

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

	/**
	 * Handles the QR-code reply for payWeiXin. It is reached both from the NetTask callback and
	 * from the event bus, and the map removal makes a second delivery of the same task id a no-op.
	 */
	@OnEvent(name = "event_receive_message", onBefore = false, ui = true)
	public void setPayWeiXin(Response response) {
		// A reply without a task id cannot be matched to a request, so only its message is shown.
		if (StringUtils.isEmpty(response.getTaskId())) {
			DialogUtil.dismissDialog();
			ToastUtil.showToast(mActivity, response.getMsg());
			return;
		}
		if (mActivity.getChannelMap().containsKey(response.getTaskId())) {
			// The entry is looked up again here. If the task id belongs to another request type,
			// the reply is left for that type's handler.
			if ((UrlConfig.android_app_CApiPay_weiXinPay + "snack").equals(mActivity.getChannelMap().get(response.getTaskId()).getUrl())) {
				LogUtil.d(TAG, "setPayWeiXin:" + response.result);
				DialogUtil.dismissDialog();

				// The vcode must be read before the entry is removed on the next line, because the
				// Bundle is only reachable through the map.
				String vcode = mActivity.getChannelMap()
						.get(response.getTaskId()).getBundle()
						.getString("vcode", "");
				mActivity.getChannelMap().remove(response.getTaskId());
				if (response.isSuccess()) {
					String code_url = response.jSONFromData().optString(
							"code_url", "");
					// The activity shows the QR code built from code_url. When code_url is
					// missing, an empty string is passed.
					mActivity.showWeiXinDialog(vcode, code_url);
				} else {
					Toast.makeText(mActivity, response.getMsg(),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Sends one WeChat order-status query for the given vcode. setPayWeiXinReSult either settles
	 * the order or schedules this method again, so the two form the polling loop.
	 */
	public void payWeiXinResult(String vcode) {
		if (!NetworkUtils.isNetworkAvailable()) {
			Toast.makeText(mActivity, "网络不可用", Toast.LENGTH_SHORT).show();
		} else {
			String taskId = UUID.randomUUID().toString();
			Bundle params = new Bundle();
			params.putString("task_id", taskId);
			params.putString("platform", "client_scan_seat");
			params.putString("vcode", vcode);
			params.putString("platform_id", mOrderId);
			params.putString("device_sid", userinfo.getDevice_sn());
			setParams(params);
			setUrl(UrlConfig.android_app_CApiPay_weiXinOrderQuery);

			// Each poll registers its own task id under the "snack"-tagged query URL, so every
			// reply is matched to exactly one query.
			ResultInfo info = new ResultInfo();
			info.setUrl(UrlConfig.android_app_CApiPay_weiXinOrderQuery
					+ "snack");
			info.setBundle(params);
			mActivity.getChannelMap().put(taskId, info);

			if (BooleanConfig.IS_LAN) {
				NetTask netTask = new NetTask(mActivity) {

					@Override
					public void doInUI(Response response, Integer transfer) {
						setPayWeiXinReSult(response);
					}

					@Override
					public void onErray(Response response) {
						super.onErray(response);
						DialogUtil.dismissDialog();
						Toast.makeText(mActivity, response.getMsg(),		Toast.LENGTH_SHORT).show();
					}
				};
				onEventOccured(netTask);
			} else {
				// httpElse 时
				try {
					JSONObject msgJson = new JSONObject();
					msgJson.put("api", UrlConfig.api_app_CApiPay_weiXinOrderQuery);

					JSONObject paramJson = new JSONObject();
					paramJson.put("platform", "client_scan_seat");
					paramJson.put("platform_id", mOrderId);
					paramJson.put("vcode", vcode);
					paramJson.put("device_sid", userinfo.getDevice_sn());
					paramJson.put("staff_id", userinfo.getId());

					msgJson.put("task_id", taskId);
					msgJson.put("param", paramJson);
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

	/**
	 * Processes one status reply. On success it settles the order; on failure it re-queries after
	 * spitTime until count reaches maxRequestCount.
	 */
	@OnEvent(name = "event_receive_message", onBefore = false, ui = true)
	public void setPayWeiXinReSult(Response response) {
		if (StringUtils.isEmpty(response.getTaskId())) {
			ToastUtil.showToast(mActivity, response.getMsg());
			return;
		}
		if (mActivity.getChannelMap().containsKey(response.getTaskId())) {
			if ((UrlConfig.android_app_CApiPay_weiXinOrderQuery + "snack")
					.equals(mActivity.getChannelMap()
							.get(response.getTaskId()).getUrl())) {

				LogUtil.d(TAG, "setPayWeiXinReSult:" + response.result);
				// count increases once per matched reply, failed or not. A success on the 3rd
				// reply therefore leaves count at 3 until cancelPay or the next payment resets it.
				count++;
				final String vcode = mActivity.getChannelMap()
						.get(response.getTaskId()).getBundle()
						.getString("vcode", "");
				// The entry is removed before any re-poll, so the next query always registers a
				// new task id.
				mActivity.getChannelMap().remove(response.getTaskId());
				if (response.isSuccess()) {
					// Settles using the activity's current order total, not the total_fee sent to
					// payWeiXin, with checkType "wxpay" and the stored wipe amount.
					checkOutByCash(mActivity.getOrderTotalPrice() + "", "wxpay", wipePrice + "");
				} else {
					// 如果失败则再次发送请求查看是否支付成功
					Log.d(TAG, "count:" + count);
					// On the 25th failed reply polling stops, the QR dialog is closed if it is
					// showing, and a timeout toast appears.
					if (count >= maxRequestCount) {
						cancelPay();
						if (mActivity.weixinDialog != null && mActivity.weixinDialog.isShowing()) {
							mActivity.weixinDialog.dismiss();
						}
						Toast.makeText(mActivity,"长时间未支付，取消支付",Toast.LENGTH_SHORT).show();
					} else {
						// 如果不超过最大次数则再次请求查看支付结果
						if (!isCancelPay) {
							// Re-polls from the handler after the delay. The same vcode is reused
							// so the server can match the query to the payment that was started.
							mHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									try {
										payWeiXinResult(vcode);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}, spitTime);
						}
					}
				}
			}
		}
	}

	/**
	 * Alipay version of payWeiXin: the same checks, polling reset and request layout. The reply
	 * goes to setPayAlipay, which shows an Alipay QR dialog, and status is then polled through
	 * payAlipayResult.
	 */
	public void payAlipay(final double total_fee) {
		if (!NetworkUtils.isNetworkAvailable()) {
			Toast.makeText(mActivity, "网络不可用", Toast.LENGTH_SHORT).show();
		} else if (goods_size <= 0 && service_price_all > 0) {
			Toast.makeText(mActivity, "桌位有服务费但无任何菜品的，不允许结账", Toast.LENGTH_SHORT).show();
		} else {
			isCancelPay =false;
			count =0;
			DialogUtil.showDialog(mActivity, "正在提交支付订单");
			final String vcode = StringUtils.getVcode();
			final String taskId = UUID.randomUUID().toString();
			Bundle params = new Bundle();
			params.putString("task_id", taskId);
			params.putString("subject", "店内支付");
			params.putString("platform", "client_scan_seat");
			params.putString("platform_id", mOrderId);
			params.putString("vcode", vcode);
			params.putString("total_fee", total_fee + "");
			params.putString("device_sid", userinfo.getDevice_sn());
			params.putString("device_sn", GlobalData.getDeviceSId());
			setParams(params);

			setUrl(UrlConfig.android_app_CApiPay_aliPay);

			ResultInfo info = new ResultInfo();
			// Tagged with "snack" so setPayAlipay can tell this QR request apart from a barcode
			// payment, which it tags with the bare aliMicroPay URL.
			info.setUrl(UrlConfig.android_app_CApiPay_aliPay + "snack");
			info.setBundle(params);
			mActivity.getChannelMap().put(taskId, info);
			if (BooleanConfig.IS_LAN) {
				NetTask netTask = new NetTask(mActivity) {
					@Override
					public void doInUI(Response response, Integer transfer) {
						setPayAlipay(response);
					}

					@Override
					public void onErray(Response response) {
						super.onErray(response);
						DialogUtil.dismissDialog();
						Toast.makeText(mActivity, response.getMsg(),
								Toast.LENGTH_SHORT).show();
					}
				};
				onEventOccured(netTask);
			} else {
				// httpElse 时
				try {
					JSONObject msgJson = new JSONObject();
					// The non-LAN path uses a literal api path here, while the WeChat methods use
					// UrlConfig constants.
					msgJson.put("api", "/android_app/CApiPay/aliPay");

					JSONObject paramJson = new JSONObject();
					paramJson.put("subject", "店内支付");
					paramJson.put("platform_id", mOrderId);
					paramJson.put("platform", "client_scan_seat");
					paramJson.put("vcode", vcode);
					paramJson.put("total_fee", total_fee);
					paramJson.put("device_sn", GlobalData.getDeviceSId());
					paramJson.put("device_sid", userinfo.getDevice_sn());
					paramJson.put("staff_id", userinfo.getId());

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
	 * Charges a scanned Alipay barcode (auth_code) directly. A successful reply settles the order
	 * at once in setPayAlipay, with no QR dialog and no polling, so count and isCancelPay are not
	 * touched.
	 */
	public void payAlipayScan(final String auth_code, BigDecimal total_fee) throws Exception {
		if (!NetworkUtils.isNetworkAvailable()) {
			Toast.makeText(mActivity, "网络不可用", Toast.LENGTH_SHORT).show();
		} else {
			DialogUtil.showDialog(mActivity, "正在提交支付订单");
			final String taskId = UUID.randomUUID().toString();
			Bundle params = new Bundle();
			params.putString("task_id", taskId);
			params.putString("auth_code", auth_code);
			params.putString("platform", "client_scan_seat");
			params.putString("platform_id", mOrderId);
			// The BigDecimal is turned into a double before being stringified, for example 12.50
			// becomes "12.5".
			params.putString("total_fee", total_fee.doubleValue() + "");
			params.putString("device_sid", userinfo.getDevice_sn());
			params.putString("device_sn", GlobalData.getDeviceSId());
			setParams(params);

			setUrl(UrlConfig.android_app_CApiPay_aliMicroPay);

			ResultInfo info = new ResultInfo();
			// Stored without a suffix. setPayAlipay uses this exact untagged URL to choose its
			// barcode branch.
			info.setUrl(UrlConfig.android_app_CApiPay_aliMicroPay);
			info.setBundle(params);
			mActivity.getChannelMap().put(taskId, info);
			if (BooleanConfig.IS_LAN) {
				NetTask netTask = new NetTask(mActivity) {
					@Override
					public void doInUI(Response response, Integer transfer) {
						setPayAlipay(response);
					}

					@Override
					public void onErray(Response response) {
						super.onErray(response);
						DialogUtil.dismissDialog();
						Toast.makeText(mActivity, response.getMsg(),
								Toast.LENGTH_SHORT).show();
					}
				};
				onEventOccured(netTask);
			} else {
				// httpElse 时
				try {
					JSONObject msgJson = new JSONObject();
					msgJson.put("api", "/android_app/CApiPay/aliMicroPay");

					JSONObject paramJson = new JSONObject();
					paramJson.put("auth_code", auth_code);
					paramJson.put("platform", "client_scan_seat");
					paramJson.put("platform_id", mOrderId);
					paramJson.put("total_fee", total_fee.doubleValue());
					paramJson.put("device_sid", userinfo.getDevice_sn());
					paramJson.put("staff_id", userinfo.getId());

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
	 * Handles the replies to both payAlipay and payAlipayScan, choosing the branch from the URL
	 * tag stored for the task id.
	 */
	@OnEvent(name = "event_receive_message", onBefore = false, ui = true)
	public void setPayAlipay(Response response) {
		if (StringUtils.isEmpty(response.getTaskId())) {
			DialogUtil.dismissDialog();
			ToastUtil.showToast(mActivity, response.getMsg());
			return;
		}
		if (mActivity.getChannelMap().containsKey(response.getTaskId())) {

			// QR branch: the vcode is read before the entry is removed, then passed with code_url
			// to the Alipay dialog.
			if ((UrlConfig.android_app_CApiPay_aliPay + "snack"). equals(mActivity
					.getChannelMap().get(response.getTaskId()).getUrl())) {
				LogUtil.d(TAG, "setPayAlipay:" + response.result);

				DialogUtil.dismissDialog();

				String vcode = mActivity.getChannelMap()
						.get(response.getTaskId()).getBundle()
						.getString("vcode", "");
				mActivity.getChannelMap().remove(response.getTaskId());
				if (response.isSuccess()) {
					String code_url = response.jSONFromData().optString("code_url", "");
					mActivity.showApayDialog(vcode, code_url);
				} else {
					Toast.makeText(mActivity, response.getMsg(),Toast.LENGTH_SHORT).show();
				}
			} else if (UrlConfig.android_app_CApiPay_aliMicroPay.equals(mActivity
					.getChannelMap().get(response.getTaskId()).getUrl())) {
				// Barcode branch: there is no vcode to recover, and a success goes straight to
				// settlement with checkType "alipay".
				DialogUtil.dismissDialog();
				mActivity.getChannelMap().remove(response.getTaskId());
				if (response.isSuccess()) {
					checkOutByCash(mActivity.getOrderTotalPrice() + "", "alipay", wipePrice+"");
				} else {
					Toast.makeText(mActivity, response.getMsg(),Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Sends one Alipay order-status query. It pairs with setPayAlipayReSult in the same way
	 * payWeiXinResult pairs with setPayWeiXinReSult.
	 */
	public void payAlipayResult(String vcode) {
		if (!NetworkUtils.isNetworkAvailable()) {
			Toast.makeText(mActivity, "网络不可用", Toast.LENGTH_SHORT).show();
		} else {
			String taskId = UUID.randomUUID().toString();
			Bundle params = new Bundle();
			params.putString("task_id", taskId);
			params.putString("platform", "client_scan_seat");
			params.putString("platform_id", mOrderId);
			params.putString("vcode", vcode);
			params.putString("device_sid", userinfo.getDevice_sn());
			params.putString("subject", "店内支付");
			setParams(params);
			setUrl(UrlConfig.android_app_CApiPay_aliOrderQuery);

			ResultInfo info = new ResultInfo();
			info.setUrl(UrlConfig.android_app_CApiPay_aliOrderQuery
					+ "snack");
			info.setBundle(params);
			mActivity.getChannelMap().put(taskId, info);

			if (BooleanConfig.IS_LAN) {
				NetTask netTask = new NetTask(mActivity) {

					@Override
					public void doInUI(Response response, Integer transfer) {
						setPayAlipayReSult(response);
					}

					@Override
					public void onErray(Response response) {
						super.onErray(response);
						DialogUtil.dismissDialog();
						Toast.makeText(mActivity, response.getMsg(),
								Toast.LENGTH_SHORT).show();
					}
				};
				onEventOccured(netTask);
			} else {
				// httpElse 时
				try {
					JSONObject msgJson = new JSONObject();
					msgJson.put("api", "/android_app/CApiPay/aliOrderQuery");

					JSONObject paramJson = new JSONObject();
					paramJson.put("platform", "client_scan_seat");
					paramJson.put("platform_id", mOrderId);
					paramJson.put("vcode", vcode);
					paramJson.put("device_sid", userinfo.getDevice_sn());
					paramJson.put("staff_id", userinfo.getId());
					paramJson.put("subject", "店内支付");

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
	 * Alipay counterpart of setPayWeiXinReSult. It shares the same count and isCancelPay, so only
	 * one payment should be polling at a time.
	 */
	@OnEvent(name = "event_receive_message", onBefore = false, ui = true)
	public void setPayAlipayReSult(Response response) {
		if (StringUtils.isEmpty(response.getTaskId())) {
			ToastUtil.showToast(mActivity, response.getMsg());
			return;
		}
		if (mActivity.getChannelMap().containsKey(response.getTaskId())) {

			if ((UrlConfig.android_app_CApiPay_aliOrderQuery + "snack"). equals(mActivity
					.getChannelMap().get(response.getTaskId()).getUrl())) {
				LogUtil.d(TAG, "setPayAlipayReSult:"+ response.result);
				// count is shared with the WeChat loop. cancelPay and each pay call reset it, so a
				// new payment does not inherit an earlier budget.
				count++;
				final String vcode = mActivity.getChannelMap()
						.get(response.getTaskId()).getBundle()
						.getString("vcode", "");
				mActivity.getChannelMap().remove(response.getTaskId());
				if (response.isSuccess()) {
					checkOutByCash(mActivity.getOrderTotalPrice() + "", "alipay", wipePrice+"");
				} else {
					// 如果失败则再次发送请求查看是否支付成功
					if (count >= maxRequestCount) {
						// Polling stops at maxRequestCount. Here the timeout toast appears only if
						// the Alipay dialog was still showing.
						cancelPay();
						if (mActivity.apayDialog != null && mActivity.apayDialog.isShowing()) {
							mActivity.apayDialog.dismiss();
							Toast.makeText(mActivity,"长时间未支付，取消支付",Toast.LENGTH_SHORT).show();
						}
					} else {
						// A cancel made while this query was in flight stops the chain at this
						// point.
						if (!isCancelPay){
							mHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									payAlipayResult(vcode);
								}
							}, spitTime);
						}
					}
				}
			}
		}
	}

	/**
	 * Settles the order on the server under the given checkType. The payment handlers call it with
	 * "wxpay" or "alipay" once a payment is confirmed. realPrice and wipePrice are passed as
	 * strings.
	 */
	public void checkOutByCash(String realPrice, String checkType,String wipePrice) {
		if (!NetworkUtils.isNetworkAvailable()) {
			Toast.makeText(mActivity, "网络不可用", Toast.LENGTH_SHORT).show();
		} else {
			String taskId = UUID.randomUUID().toString();
			Bundle params = new Bundle();
			params.putString("realPrice", realPrice);  //本次结算总金额
			params.putString("checkType", checkType);//结账方式
			params.putString("from", "androidapp");
			params.putString("order_id", mOrderId);
			params.putString("wipePrice", wipePrice);
			params.putString("task_id", taskId);
			params.putString("staff_id", userinfo.getId());
			params.putString("master_id", userinfo.getMaster_id());
			params.putString("device_sid", userinfo.getDevice_sn());

			// Adds the device's print parameters to the request, so the server reply can carry
			// print data that setChByCash passes to WposPrintUtil.
			WposPrintUtil.addDevicePrintBudelParam(mActivity,params);

			setParams(params);
			setUrl(UrlConfig.android_app_Snack_checkout);
			ResultInfo info = new ResultInfo();
			info.setUrl(UrlConfig.android_app_Snack_checkout
					+ "cashInPay");
			info.setBundle(params);
			mActivity.getChannelMap().put(taskId, info);

			if (BooleanConfig.IS_LAN) {
				NetTask netTask = new NetTask(mActivity) {
					@Override
					public void doInUI(Response response, Integer transfer) {
						setChByCash(response);
					}

					@Override
					public void onErray(Response response) {
						super.onErray(response);
						DialogUtil.dismissDialog();
						Toast.makeText(mActivity, response.getMsg(),Toast.LENGTH_SHORT).show();
					}
				};
				onEventOccured(netTask);
			} else {
				try {
					// httpElse 时
					JSONObject msgJson = new JSONObject();
					msgJson.put("api", "/android_app/Order/snackCheckOut");
					JSONObject paramJson = new JSONObject();
					paramJson.put("realPrice", realPrice);
					paramJson.put("checkType", checkType);
					paramJson.put("master_id", userinfo.getMaster_id());
					paramJson.put("device_sid", userinfo.getDevice_sn());
					paramJson.put("staff_id", userinfo.getId());
					paramJson.put("order_id", mOrderId);
					paramJson.put("from", "androidapp");
					paramJson.put("wipePrice", wipePrice);
					// Only the non-LAN message carries the operate_* fields. The Bundle sent in
					// LAN mode has no such keys.
					paramJson.put("operate_from", "androidapp");
					paramJson.put("operate_staff_id",userinfo.getId());
					paramJson.put("operate_user_id", userinfo.getOperate_user_id());

					msgJson.put("task_id", taskId);
					msgJson.put("param", paramJson);
					msgJson.put("platform", "cmember");
					msgJson.put("action", "android.api");
					// Print parameters are added to the outer message here rather than into
					// paramJson.
					WposPrintUtil.addDevicePrintJsonObjectParam(mActivity,msgJson);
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


	/**
	 * Final step of every payment path. On success it prints through WposPrintUtil and closes the
	 * activity; on failure it only shows the server message, and the order stays open.
	 */
	@OnEvent(name = "event_receive_message", onBefore = false, ui = true)
	public void setChByCash(Response response) {
		if (StringUtils.isEmpty(response.getTaskId())) {
			ToastUtil.showToast(mActivity, response.getMsg());
			return;
		}
		if (mActivity.getChannelMap().containsKey(response.getTaskId())) {
			if ((UrlConfig.android_app_Snack_checkout + "cashInPay").equals(mActivity
					.getChannelMap().get(response.getTaskId()).getUrl())) {
				mActivity.getChannelMap().remove(response.getTaskId());
				if (response.isSuccess()) {
					ToastUtil.showToast(mActivity,"支付成功");
					// Printing runs before finishActivity, so it still has the activity as its
					// context.
					WposPrintUtil.handClientPrintService(mActivity,response);
					mActivity.finishActivity();
				} else {
					Toast.makeText(mActivity, response.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	public List<CheckOutGoodsInfo> getData() {
		return data;
	}

	public void setData(List<CheckOutGoodsInfo> data) {
		this.data = data;
	}

	/**
	 * Builds one Goods entry per ordered line and submits the whole list as a new snack order.
	 * setSubmitSnackOrder then starts the payment chosen by Config.snack_pay_type for the order id
	 * the server returns.
	 */
	public void submitSnackOrder(List<GoodsOrderInfo> orderList, String orderMark, String seatId, String serial) {
		if (!NetworkUtils.isNetworkAvailable()) {
			Toast.makeText(mActivity, "网络不可用", Toast.LENGTH_SHORT).show();
		} else {
			String taskId = UUID.randomUUID().toString();
			Bundle params = new Bundle();
			params.putString("task_id", taskId);
			// The progress dialog is closed by setSubmitSnackOrder, by the NetTask error callback
			// or by the catch block below.
			DialogUtil.showDialog(mActivity, "正在提交订单");
			List<Goods> goods = new ArrayList<>();
			try {
				for (int i = 0; i < orderList.size(); i++) {
					Goods mGoods = new Goods();
					mGoods.setOperate_from("androidapp");
					mGoods.setOperate_staff_id(userinfo.getId());
					mGoods.setOperate_user_id(userinfo.getOperate_user_id());

					// Id 0 with action "ADD" marks each line as a new item in this order.
					mGoods.setId(0);
					mGoods.setSeatId(seatId);
					mGoods.setAction("ADD");
					mGoods.setDetail_goods(getSetMealInfo(orderList.get(i)));
					mGoods.setGoods_id(orderList.get(i).getGoodsInfo().getId() );
					mGoods.setNumber(orderList.get(i).getNum());
					mGoods.setGoods_type(orderList.get(i).getGoodsInfo().getGoods_type());
					// Only goods whose type is "is_weight" send their actual weight; every other
					// line sends "0".
					if (orderList.get(i).getGoodsInfo().getGoods_type().equals("is_weight")) {
						mGoods.setWeight(orderList.get(i).getWeight() + "");
					} else {
						mGoods.setWeight("0");
					}
					mGoods.setIs_give(0);
					// For goods with attributes, the chosen attribute's id and price are used;
					// otherwise kinds_id is "0" and the goods' sell price is used.
					if (orderList.get(i).getGoodsInfo().isIs_attr1()) {
						mGoods.setKinds_id(orderList.get(i).getAttrInfo().getId());
						mGoods.setPrice(orderList.get(i).getAttrInfo().getPrice());
					} else {
						mGoods.setKinds_id("0");
						mGoods.setPrice(orderList.get(i).getGoodsInfo().getSell_price());
					}

					String remark = "";
					// Joins the remark names with commas and trims the last comma. For example,
					// "Spicy" and "No onion" become "Spicy,No onion".
					for (GoodsRemarkInfo mGoodsRemarkInfo : orderList.get(i).getOrderRemarkList()) {
						remark += mGoodsRemarkInfo.getName() + ",";
					}
					if (!TextUtils.isEmpty(remark)) {
						remark = remark.substring(0, remark.length() - 1);
					}

					// The free-text mark is appended after the joined names. With a mark of "less
					// salt" the example gives "Spicy,No onion,less salt", and with no names the
					// mark is used alone.
					if (StringUtils.isEmpty(remark)) {
						mGoods.setRemark(orderList.get(i).getMark());
					} else {
						mGoods.setRemark(remark
								+ (StringUtils.isEmpty(orderList.get(i).getMark()) ?
								"" : ("," + orderList.get(i).getMark())));
					}
                    goods.add(mGoods);
				}
				params.putString("staff_id", userinfo.getId());
				params.putString("client", "androidapp");
				params.putString("from", "androidapp");
				params.putString("mark", orderMark);
				// The goods list travels as one JSON string inside the parameters, in both the LAN
				// and the non-LAN forms.
				params.putString("goods", FastJsonUtil.toJsonString(goods));
				params.putString("serial", serial);
				params.putString("seat_id", seatId);
				setParams(params);
				setUrl(UrlConfig.android_app_Snack_orderSubmit);

				ResultInfo info = new ResultInfo();
				// Stored untagged, so setSubmitSnackOrder matches on the plain orderSubmit URL.
				info.setUrl(UrlConfig.android_app_Snack_orderSubmit);
				info.setBundle(params);
				mActivity.getChannelMap().put(taskId, info);
				if (BooleanConfig.IS_LAN) {
					NetTask netTask = new NetTask(mActivity) {
						@Override
						public void doInUI(Response response, Integer transfer) {
							setSubmitSnackOrder(response);
						}

						@Override
						public void onErray(Response response) {
							super.onErray(response);
							DialogUtil.dismissDialog();
							Toast.makeText(mActivity, response.getMsg(),Toast.LENGTH_SHORT).show();
						}
					};
					onEventOccured(netTask);
				} else {
					// httpElse 时
					JSONObject msgJson = new JSONObject();
					msgJson.put("api", "/android_app/Order/snackSubmit");
					JSONObject paramJson = new JSONObject();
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

	/**
	 * Takes the order id from the submit reply and hands it to the activity's payment entry point.
	 */
	@OnEvent(name = "event_receive_message", onBefore = false, ui = true)
	public void setSubmitSnackOrder(Response response) {
		LogUtil.d(TAG, "setSubmitSnackOrder:" + response.result);
		if (StringUtils.isEmpty(response.getTaskId())) {
			DialogUtil.dismissDialog();
			ToastUtil.showToast(mActivity, response.getMsg());
			return;
		}
		if (mActivity.getChannelMap().containsKey(response.getTaskId())) {
			if ((UrlConfig.android_app_Snack_orderSubmit).equals(mActivity
					.getChannelMap().get(response.getTaskId()).getUrl())) {

				DialogUtil.dismissDialog();
				mActivity.getChannelMap().remove(response.getTaskId());
				// Reads the public success field directly, where the other handlers call
				// isSuccess().
				if (response.success) {
					String snack_order_id = response.jSONFromData().optString("order_id");
					// The configured pay type string picks one of four activity methods. Any other
					// value submits the order without starting a payment.
					if ("aplipay".equals(Config.snack_pay_type)) {
						mActivity.payAlipay(snack_order_id);
					} else if ("weixin".equals(Config.snack_pay_type)) {
						mActivity.payWeiXin(snack_order_id);
					} else if ("wpos".equals(Config.snack_pay_type)) {
						mActivity.payWpos(snack_order_id);
					} else if ("wpos_mini".equals(Config.snack_pay_type)) {
						mActivity.payWposMini(snack_order_id);
					}
				} else {
					Toast.makeText(mActivity, response.getMsg(),Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
