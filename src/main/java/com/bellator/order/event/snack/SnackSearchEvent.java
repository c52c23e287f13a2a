/*
 * Runs keyword searches for seats and for goods, and turns each JSON reply into a list that it
 * hands back to SnackSearchActivity. The seat search stores a fresh task id in the activity's
 * channel map. It then posts the request on the activity's bus twice: as raw JSON after 500 ms and
 * as a message bean after 1000 ms. When the user's platform is "csharpphp", it also runs the
 * request as an HTTP task. Replies reach setSeatList through event_receive_message or the task
 * callback, and the first one whose task id is still registered claims it. The goods search uses
 * only the HTTP task, and setGoodsList flattens the nested category groups into one list.
 */
package com.bellator.order.event.snack;

import android.os.Bundle;
import android.widget.Toast;

import com.bellator.order.OrderApplication;
import com.bellator.order.activity.home.snack.SnackSearchActivity;
import com.bellator.order.data.ResultInfo;
import com.bellator.order.data.UrlConfig;
import com.bellator.order.data.goods.CMerchantUnitBean;
import com.bellator.order.data.goods.GoodsAttrInfo;
import com.bellator.order.data.goods.GoodsInfo;
import com.bellator.order.data.goods.GoodsTypeInfo;
import com.bellator.order.data.seat.SeatInfo;
import com.bellator.order.data.seat.SeatTypeInfo;
import com.bellator.order.data.workman.MessageBeanUtil;
import com.bellator.order.event.BaseEvent;
import com.bellator.order.util.GsonUtils;
import com.bellator.order.util.LogUtil;

import java.util.ArrayList;
import java.util.UUID;

import net.duohuo.dhroid.eventbus.EventInjectUtil;
import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.NetworkUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SnackSearchEvent extends BaseEvent {

	public static final String TAG = "SearchEvent";
	/**
	 * Supplies the toasts, channel map, bus, active value and user info used below, and receives
	 * the finished lists.
	 */
	SnackSearchActivity activity;

	public SnackSearchEvent(SnackSearchActivity activity) {
		super(activity);
		EventInjectUtil.inject(this);
		this.activity = activity;
	}

	/**
	 * 根据关键字搜索餐位
	 * 
	 * @param keyString
	 */
	public void searchSeatList(String keyString) {
		// When offline, only a toast is shown: no task id is registered and nothing is sent.
		if (!NetworkUtils.isNetworkAvailable()) {
			Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
		} else {
			// A fresh id per search lets setSeatList tell this search's reply apart from every
			// other event_receive_message.
			String task_id = UUID.randomUUID().toString();
			final Bundle params = new Bundle();
			setParams(params);
			params.putString("keyword", keyString);
			params.putString("active", activity.getActive());
			params.putString("master_id",
					((OrderApplication) activity.getApplication())
							.getUserInfo().getMaster_id());
			params.putString("task_id", task_id);
			setUrl(UrlConfig.android_app_Seat_search);
			ResultInfo resulteInfo = new ResultInfo();
			resulteInfo.setUrl(UrlConfig.android_app_Seat_search);
			resulteInfo.setBundle(params);
			// The entry must be in the map before either delayed send fires, because setSeatList
			// drops any reply whose task id it cannot find.
			activity.getChannelMap().put(task_id, resulteInfo);
			setProgressMsg(null);
			JSONObject msgJson;
			try {
				msgJson = new JSONObject();
				// The bus message carries device_sid and staff_id in param, which the Bundle for
				// the HTTP path does not. The Bundle has its own task_id key instead.
				msgJson.put("api", "/android_app/Seat/search");
				JSONObject paramJson = new JSONObject();
				paramJson.put("keyword", keyString);
				paramJson
						.put("device_sid",
								((OrderApplication) activity.getApplication())
										.getUserInfo().getDevice_sn());
				paramJson.put("active", activity.getActive());
				paramJson.put("master_id",
						((OrderApplication) activity.getApplication())
								.getUserInfo().getMaster_id());
				paramJson.put("staff_id",
						((OrderApplication) activity.getApplication())
								.getUserInfo().getId());
				msgJson.put("task_id", task_id);
				msgJson.put("param", paramJson);
				msgJson.put("platform", "cmember");
				msgJson.put("action", "android.api");
				final JSONObject paramsXmpp = new JSONObject();
				paramsXmpp.put("custom_content", msgJson);
				/** 发送消息 */
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						// First send: the custom_content JSON as a plain string, fired 500 ms
						// after the call.
						activity.getBus().fireEvent("event_send_message",
								paramsXmpp.toString());
					}
				}, 500);
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						// Second send, 1000 ms after the call: the same JSON is wrapped by
						// MessageBeanUtil and serialized with GsonUtils, so a server can answer
						// the same task id twice.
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
				// On a JSON error no bus message is posted, but the channel-map entry stays and
				// the HTTP path below may still run.
				LogUtil.e(TAG, e);
			}

			// Only for platform "csharpphp" does the search also go over HTTP with the url and
			// params set above, and its result passes through the same setSeatList check.
			if ("csharpphp"
					.equals(((OrderApplication) activity.getApplication())
							.getUserInfo().getPlatform())) {
				onEventOccured(new NetTask(activity) {
					@Override
					public void doInUI(Response response, Integer transfer) {
						setSeatList(response);
					}

					@Override
					public void onErray(Response response) {
						// Keeps the base error handling and adds a toast with the server's
						// message.
						super.onErray(response);
						Toast.makeText(activity, response.getMsg(),
								Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
	}

	/**
	 * 处理搜索的列表数据
	 * */
	@OnEvent(name = "event_receive_message", onBefore = false, ui = true)
	public synchronized void setSeatList(Response response) {
		// This receives every event_receive_message. Replies for another task, or for another URL
		// under a known task, return without touching the UI.
		if (!activity.getChannelMap().containsKey(response.getTaskId())
				|| !UrlConfig.android_app_Seat_search.equals(((ResultInfo) activity
						.getChannelMap().get(response.getTaskId())).getUrl())) {
			return;
		}
		// Removing the id makes the first matching reply the only one handled, so the duplicate
		// bus reply or the HTTP result returns early.
		activity.getChannelMap().remove(response.getTaskId());
		/** 获取到搜索数据 */
		if (response.success) {
			/*
			 * 取得数据的方法
			 */
			JSONObject object = response.jSONFromData();
			// Each seat_list element describes one seat and holds its CRoom type, its CSeat fields
			// and, when present, a COrder. Each element yields one SeatTypeInfo and one SeatInfo.
			JSONArray jsayData = object.optJSONArray("seat_list");
			ArrayList<SeatTypeInfo> typeList = new ArrayList<SeatTypeInfo>();
			ArrayList<SeatInfo> seatList = new ArrayList<SeatInfo>();
			for (int i = 0, length = jsayData.length(); i < length; i++) {
				JSONObject jsonType = jsayData.optJSONObject(i);
				SeatTypeInfo typeInfo = new SeatTypeInfo();
				JSONObject typeJson = jsonType.optJSONObject("CRoom");
				typeInfo.setMinimum(typeJson.optDouble("minimum", 0));
				typeInfo.setSeatType(typeJson.optString("name", ""));
				typeList.add(typeInfo);
				JSONObject jsonSeat = jsonType.optJSONObject("CSeat");
				// length() counts the keys of the CSeat object: a CSeat with only no, active, id
				// and maximum gives 4.
				typeInfo.setSeatNum(jsonSeat.length());
				SeatInfo seatInfo = new SeatInfo();
				seatInfo.setSeatTypeInfo(typeInfo);
				seatInfo.setSeatName(jsonSeat.optString("no", ""));
				seatInfo.setSeatState(jsonSeat.optString("active", "0"));
				seatInfo.setSeatId(jsonSeat.optString("id", ""));
				seatInfo.setC_room_type(typeInfo.getSeatType());
				// Is_mincharge is true only when the room minimum is exactly 0. For example, 0
				// gives true and 50.0 gives false.
				seatInfo.setIs_mincharge(typeInfo.getMinimum() == 0 ? true
						: false);
				seatInfo.setMaximum(jsonSeat.optInt("maximum", 0));
				seatInfo.setMincharge(typeInfo.getMinimum());
				// Only seats in state "2" read COrder, and they default to "0" persons and 0.00
				// total when fields are missing. Other states leave both unset.
				if ("2".equals(seatInfo.getSeatState())) {
					JSONObject jsonOrder = jsonType.optJSONObject("COrder");
					if (jsonOrder != null) {
						seatInfo.setPersons(jsonOrder.optString("persons", "0"));
						seatInfo.setTotalPrice(jsonOrder.optDouble(
								"total_price", 0.00));
					}
				}
				seatList.add(seatInfo);

			}
			// Only seatList goes to the activity, with an empty message on success.
			activity.setSeatListUI(true, "", seatList);
		} else {
			// On failure the list is never empty: one placeholder seat carries the server message
			// as its name and a null id.
			ArrayList<SeatInfo> typeList = new ArrayList<SeatInfo>();
			SeatInfo info = new SeatInfo();
			info.setSeatName(response.getMsg());
			info.setSeatId(null);
			typeList.add(info);
			activity.setSeatListUI(false, response.getMsg(), typeList);
		}
	}

	/**
	 * 根据关键字搜索商品
	 * 
	 * @param activity
	 * @param keyword
	 */
	public void searchGoodsList(final SnackSearchActivity activity,
			String keyword) {
		if (!NetworkUtils.isNetworkAvailable()) {
			Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
		} else {
			Bundle params = new Bundle();
			params.putString("master_id",
					((OrderApplication) activity.getApplication())
							.getUserInfo().getMaster_id());
			params.putString("keyword", keyword);
			setParams(params);
			// No task id or channel-map entry is used here, and the HTTP result goes straight to
			// setGoodsList.
			setUrl("http://api.example/rest/AndroidApp/getGoods");
			setProgressMsg(null);
			onEventOccured(new NetTask(activity) {
				@Override
				public void doInUI(Response response, Integer transfer) {
					setGoodsList(response);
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
	 * 处理搜索的列表数据
	 * 
	 * @param response
	 */
	public void setGoodsList(Response response) {
		if (response.success) {
			/*
			 * 取得数据的方法
			 */
			JSONObject dataObject = response.jSONFromData();
			// goods_list is an array of arrays: each inner array is one category group, and its
			// index i is stored as currentPosition.
			JSONArray goodsList = dataObject.optJSONArray("goods_list");
			ArrayList<GoodsInfo> list = new ArrayList<GoodsInfo>();
			for (int i = 0, length = goodsList.length(); i < length; i++) {
				JSONArray jsonArg1 = goodsList.optJSONArray(i);
				for (int j = 0, lengthj = jsonArg1.length(); j < lengthj; j++) {
					JSONObject jsonObject = jsonArg1.optJSONObject(j);
					JSONObject jsonGoods = jsonObject.optJSONObject("CGood");
					GoodsInfo graduatesBean = new GoodsInfo();
					graduatesBean.setId(jsonGoods.optString("id", ""));
					graduatesBean.setCategory_id(jsonGoods.optString(
							"category_id", ""));
					graduatesBean.setName(jsonGoods.optString("name", ""));
					graduatesBean.setSell_price(jsonGoods.optDouble(
							"sell_price", 0.00));
					graduatesBean.setGoods_type(jsonGoods.optString(
							"goods_type", "normal"));
					JSONObject mCMerchantUnitJSOn = jsonObject
							.optJSONObject("CMerchantUnit");
					CMerchantUnitBean mCMerchantUnit = new CMerchantUnitBean();
					mCMerchantUnit.setName(mCMerchantUnitJSOn.optString("name"));
					graduatesBean.setmCMerchantUnitBean(mCMerchantUnit);

					JSONObject jsonCategory = jsonObject
							.optJSONObject("CGoodsCategory");
					GoodsTypeInfo typeBean = new GoodsTypeInfo();
					typeBean.setCategoryId(jsonCategory.optInt("id"));
					typeBean.setCategoryName(jsonCategory
							.optString("name", ""));
					// Every good in a group gets the group's size: in a group of 3, each
					// GoodsTypeInfo has goodsNum 3.
					typeBean.setGoodsNum(jsonArg1.length());
					graduatesBean.setGoodsTypeInfo(typeBean);
					JSONObject jsonUrl = jsonObject
							.optJSONObject("CGoodsResource");
					graduatesBean.setUrl(jsonUrl.optString("url", ""));

					// Each CGoodsKind entry becomes a GoodsAttrInfo, with "" or 0 for missing
					// fields.
					JSONArray jsonAttr = jsonObject.optJSONArray("CGoodsKind");
					ArrayList<GoodsAttrInfo> attrInfos = new ArrayList<GoodsAttrInfo>();
					for (int k = 0; k < jsonAttr.length(); k++) {
						JSONObject jsonObjectAttr = jsonAttr.optJSONObject(k);
						GoodsAttrInfo attrInfo = new GoodsAttrInfo();
						attrInfo.setId(jsonObjectAttr.optString("id", ""));
						attrInfo.setGoods_id(jsonObjectAttr.optString(
								"goods_id", ""));
						attrInfo.setAttr_name(jsonObjectAttr.optString(
								"attr_name", ""));
						attrInfo.setPrice(jsonObjectAttr.optDouble("price", 0));
						attrInfos.add(attrInfo);
					}
					graduatesBean.setAttrInfo(attrInfos);
					JSONArray jsonAttr1 = jsonObject.optJSONArray("attr1");
					JSONArray jsonAttr2 = jsonObject.optJSONArray("attr2");
					String[] attr1 = new String[jsonAttr1.length()];
					String[] attr2 = new String[jsonAttr2.length()];
					// The attr flags are true exactly when the matching array has at least one
					// entry.
					if (attr1.length == 0) {
						graduatesBean.setIs_attr1(false);
					} else {
						graduatesBean.setIs_attr1(true);
					}
					if (attr2.length == 0) {
						graduatesBean.setIs_attr2(false);
					} else {
						graduatesBean.setIs_attr2(true);
					}
					// Entries missing at an index become "" in the copied arrays.
					for (int k = 0; k < attr1.length; k++) {
						attr1[k] = jsonAttr1.optString(k, "");
					}
					for (int k = 0; k < attr2.length; k++) {
						attr2[k] = jsonAttr2.optString(k, "");
					}
					graduatesBean.setAttr1(attr1);
					graduatesBean.setAttr2(attr2);
					graduatesBean.setCurrentPosition(i);
					list.add(graduatesBean);
				}
			}
			// Unlike the seat search, success passes the server's message through.
			activity.setGoodsListUI(true, response.getMsg(), list);
		} else {
			ArrayList<GoodsInfo> goodsInfos = new ArrayList<GoodsInfo>();
			GoodsInfo info = new GoodsInfo();
			// On failure the single placeholder good has a fixed name and type "normal", while the
			// server message goes in the separate argument.
			info.setName("商品不存在");
			info.setGoods_type("normal");
			goodsInfos.add(info);
			activity.setGoodsListUI(false, response.getMsg(), goodsInfos);
		}
	}
}
