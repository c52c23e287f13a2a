/*
 * Runs three keyword searches for the search screen: tables, dishes and tables awaiting order
 * check. Each search gives its request a random task id and records a ResultInfo under it in the
 * activity's channel map, then sends it either as an HTTP NetTask when BooleanConfig.IS_LAN is set
 * or as a JSON envelope through sendOutMessage. Replies on the message path reach every @OnEvent
 * method registered for "event_receive_message". Each handler claims only replies whose task id is
 * in the map with its own URL, removes that entry, parses the JSON into seat or goods beans and
 * passes them to the activity's setSeatListUI or setGoodsListUI.
 */
package com.bellator.order.event.search;

import android.os.Bundle;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bellator.order.R;
import com.bellator.order.activity.home.search.SearchActivity;
import com.bellator.order.data.BooleanConfig;
import com.bellator.order.data.ResultInfo;
import com.bellator.order.data.UrlConfig;
import com.bellator.order.data.goods.GoodsAttrInfo;
import com.bellator.order.data.goods.GoodsInfo;
import com.bellator.order.data.goods.GoodsRemarkInfo;
import com.bellator.order.data.goods.GoodsTypeInfo;
import com.bellator.order.data.goods.modify.CGoodsComponent;
import com.bellator.order.data.goods.modify.CGoodsDisabledBean;
import com.bellator.order.data.goods.CMerchantUnitBean;
import com.bellator.order.data.seat.SeatInfo;
import com.bellator.order.data.seat.SeatTypeInfo;
import com.bellator.order.event.BaseEvent;
import com.bellator.order.util.DialogUtil;
import com.bellator.order.util.LogUtil;
import com.bellator.order.util.MiscUtils;
import com.bellator.order.util.StringUtils;
import com.bellator.order.util.ToastUtil;

import java.io.UnsupportedEncodingException;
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

/**
 * Holds no request state of its own; pending requests live in the activity's channel map, which
 * the send methods fill and the reply handlers drain.
 */
public class SearchEvent extends BaseEvent {
    public static final String TAG = "SearchEvent";

    /**
     * The screen that owns the channel map and receives every parsed result; it is also the
     * context for the toasts and NetTasks.
     */
    SearchActivity activity;

    public SearchEvent(SearchActivity context) {
        super(context);
        // Registers this object's @OnEvent methods so message replies reach setSeatList,
        // setCheckOrderList and setGoodsListWorkMan.
        EventInjectUtil.inject(this);
        this.activity = context;
    }

    /**
     * 餐桌搜索
     *
     * @param keyString
     * @throws UnsupportedEncodingException
     */
    public void searchSeatList(String keyString) throws UnsupportedEncodingException {
        // With no network only a toast is shown: no task id is made and nothing is put in the
        // channel map.
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
        } else {
            // A fresh UUID per call, so two searches in flight never share a channel map key.
            String taskId = UUID.randomUUID().toString();
            Bundle param = new Bundle();
            setParams(param);
            param.putString("keyword", keyString);
            param.putString("active", activity.getActive());
            param.putString("master_id", userinfo.getMaster_id());
            param.putString("task_id", taskId);
            setUrl(UrlConfig.android_app_Seat_search);
            ResultInfo info = new ResultInfo();
            info.setUrl(UrlConfig.android_app_Seat_search);
            info.setBundle(param);
            // The entry is stored before sending, so a fast reply can still find it; setSeatList
            // only handles a reply whose task id maps to the seat search URL.
            activity.getChannelMap().put(taskId, info);

            // IS_LAN picks the transport; both branches use the same task id and end up in
            // setSeatList.
            if (BooleanConfig.IS_LAN) {
                onEventOccured(new NetTask(activity) {

                    @Override
                    public void doInUI(Response response, Integer transfer) {
                        // The HTTP reply goes through the same task-id and URL checks as a message
                        // reply, so it is handled only if its task id is still in the channel map.
                        setSeatList(response);
                    }

                    @Override
                    public void onErray(Response response) {
                        super.onErray(response);
                        // A duration of 0 is Toast.LENGTH_SHORT.
                        Toast.makeText(activity, response.getMsg(), 0).show();

                    }

                });
            } else {// xmpp
                try {
                    // The envelope is {custom_content: {api, task_id, param, platform, action}}.
                    // The task_id sits beside param, not inside it, and is what the reply handlers
                    // match on.
                    JSONObject jsonObj = new JSONObject();
                    String method = "/android_app/Seat/search";
                    jsonObj.put("api", method);

                    JSONObject paramObj = new JSONObject();
                    paramObj.put("keyword", keyString);
                    // Unlike the LAN bundle, this param object also carries device_sid and
                    // staff_id.
                    paramObj.put("device_sid", userinfo.getDevice_sn());
                    paramObj.put("active", activity.getActive());
                    paramObj.put("master_id", userinfo.getMaster_id());
                    paramObj.put("staff_id", userinfo.getId());
                    jsonObj.put("task_id", taskId);
                    jsonObj.put("param", paramObj);
                    jsonObj.put("platform", "cmember");
                    jsonObj.put("action", "android.api");
                    JSONObject objs = new JSONObject();
                    objs.put("custom_content", jsonObj);
                    sendOutMessage(objs.toString());

                } catch (JSONException e) {
                    // Closes any progress dialog; otherwise a failed build would leave it showing
                    // with no reply to come.
                    DialogUtil.dismissDialog();
                    LogUtil.e(TAG, e);
                }


            }
        }

    }


    /**
     * Called for every received message, including replies meant for the other handlers, so the
     * checks below must reject anything that is not a seat search reply.
     */
    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void setSeatList(Response response) {
        if (StringUtils.isEmpty(response.getTaskId())) {
            ToastUtil.showToast(activity, response.getMsg());
        } else {
            if (activity.getChannelMap().containsKey(response.getTaskId())) {
                // Matching on the stored URL keeps this handler from consuming replies for the
                // goods or check-order searches, which share the same map and event.
                if (UrlConfig.android_app_Seat_search.equals(activity.getChannelMap().get(response.getTaskId()).getUrl())) {
                    // Removed before parsing, so a second reply with the same task id no longer
                    // matches and is ignored.
                    activity.getChannelMap().remove(response.getTaskId());
                    if (response.success) {
                        // Each element of seat_list describes one table: a CRoom object for its
                        // room type, a CSeat object, and an optional COrder.
                        JSONArray stArray = response.jSONFromData().optJSONArray("seat_list");
                        List<SeatTypeInfo> mList = new ArrayList<SeatTypeInfo>();
                        List<SeatInfo> mSeatList = new ArrayList<SeatInfo>();
                        for (int i = 0; i < stArray.length(); i++) {
                            JSONObject jsonType = stArray.optJSONObject(i);
                            SeatTypeInfo mSeatTypeInfo = new SeatTypeInfo();
                            JSONObject mRoom = jsonType.optJSONObject("CRoom");
                            mSeatTypeInfo.setMinimum(mRoom.optDouble("minimum", 0));
                            mSeatTypeInfo.setSeatType(mRoom.optString("name", ""));
                            mList.add(mSeatTypeInfo);

                            JSONObject mSeatJson = jsonType.optJSONObject("CSeat");
                            // Here every table gets its own SeatTypeInfo, so the count is always
                            // 1, unlike setCheckOrderList.
                            mSeatTypeInfo.setSeatNum(1);

                            SeatInfo mSeatInfo = new SeatInfo();
                            mSeatInfo.setSeatTypeInfo(mSeatTypeInfo);
                            mSeatInfo.setSeatName(mSeatJson.optString("no", ""));
                            mSeatInfo.setSeatState(mSeatJson.optString("active"));
                            mSeatInfo.setSeatId(mSeatJson.optString("id", ""));
                            mSeatInfo.setC_room_type(mSeatTypeInfo.getSeatType());
                            // The flag is true only when the room minimum is exactly 0. For
                            // example, minimum 0 gives true and 50 gives false; the minimum itself
                            // is also copied to mincharge.
                            mSeatInfo.setIs_mincharge(mSeatTypeInfo.getMinimum() == 0 ? true : false);
                            mSeatInfo.setMaximum(mSeatJson.optInt("maximum", 0));
                            mSeatInfo.setMincharge(mSeatTypeInfo.getMinimum());

                            JSONObject jOrderSeat = jsonType.optJSONObject("COrder");
                            // Without a COrder, the order id, persons, total price and mark are
                            // left unset on the SeatInfo.
                            if (jOrderSeat != null) {
                                mSeatInfo.setOrderId(jOrderSeat.optString("id"));
                                mSeatInfo.setPersons(jOrderSeat.optString("persons"));
                                mSeatInfo.setTotalPrice(jOrderSeat.optDouble("total_price"));
                                mSeatInfo.setOrderMark(jOrderSeat.optString("mark"));
                            }
                            mSeatList.add(mSeatInfo);
                        }

                        // On success the message argument is an empty string and the list holds
                        // one SeatInfo per seat_list element, in reply order.
                        activity.setSeatListUI(true, "", mSeatList);
                    } else {
                        activity.setSeatListUI(false, response.getMsg(), null);
                    }

                }
            }
        }

    }

    /**
     * Registered on the same event as setSeatList, so it sees every message too. A reply with an
     * empty task id is left to setSeatList, so its toast is not shown twice.
     */
    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void setCheckOrderList(Response response) {
        if (StringUtils.isEmpty(response.getTaskId())) {
            // setSeatList shows such a message.
            return;
        } else {
            if (activity.getChannelMap().containsKey(response.getTaskId())) {
                // The stored key is URL_CHECK_ORDER_LIST plus "search", as set in
                // searchCheckOrderList, while the request itself uses the bare URL. Both strings
                // must change together or replies are never matched.
                if ((UrlConfig.URL_CHECK_ORDER_LIST + "search").equals(activity.getChannelMap().get(response.getTaskId()).getUrl())) {
                    activity.getChannelMap().remove(response.getTaskId());
                    if (response.success) {
                        JSONArray stArray = response.jSONFromData().optJSONArray("seat_list");
                        List<SeatTypeInfo> mList = new ArrayList<SeatTypeInfo>();
                        List<SeatInfo> mSeatList = new ArrayList<SeatInfo>();
                        // Here each seat_list element is a room, and its CSeat is an array of
                        // tables rather than a single object.
                        for (int i = 0; i < stArray.length(); i++) {
                            JSONObject jsonType = stArray.optJSONObject(i);
                            SeatTypeInfo mSeatTypeInfo = new SeatTypeInfo();
                            JSONObject mRoom = jsonType.optJSONObject("CRoom");
                            mSeatTypeInfo.setMinimum(mRoom.optDouble("minimum", 0));
                            mSeatTypeInfo.setSeatType(mRoom.optString("name", ""));
                            // Only this path records the room id on the SeatTypeInfo.
                            mSeatTypeInfo.setSeatTypeId(mRoom.optString("id", ""));
                            mList.add(mSeatTypeInfo);

                            JSONArray mSeatJsonArray = jsonType.optJSONArray("CSeat");

                            for (int j = 0; j < mSeatJsonArray.length(); j++) {
                                JSONObject mSeatJson = mSeatJsonArray.optJSONObject(j);
                                // Every table in a room shares one SeatTypeInfo, whose count is
                                // the room's table total. For example, a room with 3 CSeat entries
                                // yields 3 SeatInfos all pointing at a type with seatNum 3.
                                mSeatTypeInfo.setSeatNum(mSeatJsonArray.length());

                                SeatInfo mSeatInfo = new SeatInfo();
                                mSeatInfo.setSeatTypeInfo(mSeatTypeInfo);
                                mSeatInfo.setSeatName(mSeatJson.optString("no", ""));
                                mSeatInfo.setSeatState(mSeatJson.optString("active"));
                                mSeatInfo.setSeatId(mSeatJson.optString("id", ""));
                                mSeatInfo.setC_room_type(mSeatTypeInfo.getSeatType());
                                mSeatInfo.setIs_mincharge(mSeatTypeInfo.getMinimum() == 0 ? true : false);
                                mSeatInfo.setMaximum(mSeatJson.optInt("maximum", 0));
                                mSeatInfo.setMincharge(mSeatTypeInfo.getMinimum());

                                // COrder is read from inside each seat here, not from the room
                                // element. Only id and persons are copied.
                                JSONObject jOrderSeat = mSeatJson.optJSONObject("COrder");
                                if (jOrderSeat != null) {
                                    mSeatInfo.setOrderId(jOrderSeat.optString("id"));
                                    mSeatInfo.setPersons(jOrderSeat.optString("persons"));
                                }
                                mSeatList.add(mSeatInfo);
                            }

                        }
                        activity.setSeatListUI(true, "", mSeatList);
                    } else {
                        // A failed reply shows this fixed text, not the server's message.
                        activity.setSeatListUI(false, "没有相关订单", null);
                    }

                }
            }
        }
    }

    /**
     * 菜品搜索
     *
     * @param activity
     * @param keyword
     */
    public void searchGoodsList(SearchActivity activity, String keyword) {
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
        } else {
            String taskId = UUID.randomUUID().toString();
            Bundle param = new Bundle();
            // setParams runs after these keys are put, the reverse of the other two searches.
            param.putString("master_id", userinfo.getMaster_id());
            param.putString("keyword", keyword);
            param.putString("task_id", taskId);
            setParams(param);
            ResultInfo info = new ResultInfo();
            info.setBundle(param);
            // setGoodsListWorkMan compares against this URL to claim the reply; the HTTP path does
            // not check it.
            info.setUrl(UrlConfig.android_app_getGoods);
            activity.getChannelMap().put(taskId, info);

            // Transport is chosen by platform first. On Windows it also depends on the server
            // version, otherwise on the isHaoDianBao check and then on IS_LAN.
            if (BooleanConfig.isWindows(activity)) {
                // The version is compared part by part, each part as a number.
                if (MiscUtils.compareVersion(userinfo.getVersion(), "1.4.6") >= 0) {
                    if (BooleanConfig.IS_LAN) {
                        getSearchHttpData(UrlConfig.android_app_getGoods);
                    } else {
                        getSearchHttpDataWorkMan(keyword, taskId);
                    }
                } else {
                    // On an older Windows server over the intranet, only a toast is shown and no
                    // request is sent.
                    if (BooleanConfig.isIntrant(activity)) {// 内网
                        ToastUtil.showToast(activity, R.string.intranet_cannot_support);
                    } else {// 外网
                        // Older Windows servers reached from outside use a fixed external getGoods
                        // endpoint over HTTP, ignoring IS_LAN.
                        getSearchHttpData("http://api.shop.example/rest/AndroidApp/getGoods");
                    }
                }
            } else if (BooleanConfig.isHaoDianBao(activity)) {
                // This branch always uses the fixed external endpoint, whatever IS_LAN says.
                getSearchHttpData("http://api.shop.example/rest/AndroidApp/getGoods");
            } else {
                if (BooleanConfig.IS_LAN) {// 内网
                    getSearchHttpData(UrlConfig.android_app_getGoods);
                } else {
                    getSearchHttpDataWorkMan(keyword, taskId);
                }
            }

        }


    }

    /**
     * Builds the same envelope shape as the seat search, with api /android_app/Goods/get_goods.
     * Its reply arrives through setGoodsListWorkMan.
     */
    private void getSearchHttpDataWorkMan(String keyword, String taskId) {
        try {
            JSONObject jsonObj = new JSONObject();
            String method = "/android_app/Goods/get_goods";
            jsonObj.put("api", method);
            JSONObject paramObj = new JSONObject();
            paramObj.put("staff_id", userinfo.getId());
            paramObj.put("master_id", userinfo.getMaster_id());
            paramObj.put("keyword", keyword);
            jsonObj.put("param", paramObj);
            jsonObj.put("task_id", taskId);
            jsonObj.put("platform", "cmember");
            jsonObj.put("action", "android.api");
            JSONObject objs = new JSONObject();
            objs.put("custom_content", jsonObj);
            sendOutMessage(objs.toString());

        } catch (JSONException e) {
            // Closes the dialog on a JSON build failure, as the seat search does.
            DialogUtil.dismissDialog();
            e.printStackTrace();
        }

    }

    /**
     * Sets the request URL and fires an HTTP NetTask. Its reply goes through setGoodsList straight
     * to setGoodListDetail, with no task-id or URL check.
     */
    public void getSearchHttpData(String url) {
        setUrl(url);
        onEventOccured(new NetTask(activity) {

            @Override
            public void doInUI(Response response, Integer transfer) {
                // The HTTP reply is parsed whatever its task id, unlike the message path.
                setGoodsList(response);
            }

            @Override
            public void onErray(Response response) {
                super.onErray(response);
                Toast.makeText(activity, response.getMsg(), 0).show();
            }
        });
    }

    /**
     * Entry point for HTTP goods replies; it forwards unchanged to the shared parser.
     */
    public void setGoodsList(Response response) {
        setGoodListDetail(response);
    }

    /**
     * Message-path goods handler. It consumes only replies whose task id is mapped to
     * android_app_getGoods, and removes the entry before parsing.
     */
    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void setGoodsListWorkMan(Response response) {
        LogUtil.d(TAG, "setGoodsList:" + response.result);
        // Only the Windows branch handles a reply without a task id, by closing the dialog;
        // setSeatList shows the server message.
        if (BooleanConfig.isWindows(activity)) {
            if (StringUtils.isEmpty(response.getTaskId())) {
                DialogUtil.dismissDialog();
            } else {
                if (activity.getChannelMap().containsKey(response.getTaskId())) {
                    if (UrlConfig.android_app_getGoods.equals(activity.getChannelMap().get(response.getTaskId()).getUrl())) {
                        activity.getChannelMap().remove(response.getTaskId());
                        setGoodListDetail(response);
                    }
                }
            }

        } else {
            // Off Windows there is no empty-id branch: such a reply just fails the map lookup and
            // is skipped here.
            if (activity.getChannelMap().containsKey(response.getTaskId())) {
                if (UrlConfig.android_app_getGoods.equals(activity.getChannelMap().get(response.getTaskId()).getUrl())) {
                    activity.getChannelMap().remove(response.getTaskId());
                    setGoodListDetail(response);
                }
            }
        }
    }

    /**
     * Shared goods parser for both transports. On success it builds one GoodsInfo per goods object
     * and hands the whole list to setGoodsListUI; on failure it passes null with the server
     * message.
     */
    private void setGoodListDetail(Response response) {
        if (response.success) {
            // On the message path the entry is already gone, so this second remove changes
            // nothing. On the HTTP path it clears the entry that searchGoodsList stored.
            activity.getChannelMap().remove(response.getTaskId());
            JSONObject result = response.jSONFromData();
            List<GoodsInfo> goodsInfoList = new ArrayList<GoodsInfo>();
            JSONArray goodsArray = null;
            // goods_list is an array of arrays: each inner array is one group of goods objects,
            // all flattened into goodsInfoList in order.
            JSONArray jGoodsTypeArray = result.optJSONArray("goods_list");

            // If a successful reply has no goods_list, setGoodsListUI gets an empty list.
            if (jGoodsTypeArray != null) {
                for (int i = 0; i < jGoodsTypeArray.length(); i++) {
                    goodsArray = jGoodsTypeArray.optJSONArray(i);
                    for (int j = 0; j < goodsArray.length(); j++) {
                        JSONObject goodsJson = goodsArray.optJSONObject(j);
                        GoodsInfo mGoodsInfo = new GoodsInfo();
                        JSONObject jcGood = goodsJson.optJSONObject("CGood");
                        if (jcGood != null) {
                            // A missing goods_type defaults to "normal". If CGood is absent
                            // entirely, the GoodsInfo keeps its own defaults for these fields.
                            mGoodsInfo.setGoods_type(jcGood.optString("goods_type", "normal"));
                            mGoodsInfo.setId(jcGood.optString("id", ""));
                            mGoodsInfo.setCategory_id(jcGood.optString("category_id", ""));
                            mGoodsInfo.setName(jcGood.optString("name", ""));
                            mGoodsInfo.setSell_price(jcGood.optDouble("sell_price", 0));
                            mGoodsInfo.setIsRecommend(jcGood.optInt("is_recommend"));
                            mGoodsInfo.setHas_component(jcGood.optBoolean("has_component"));
                        }

                        //增加计量单位
                        JSONObject mCMerchantUnitJSOn = goodsJson.optJSONObject("CMerchantUnit");
                        // A unit bean is always attached, with no name when CMerchantUnit is
                        // missing, so callers do not see a null unit.
                        CMerchantUnitBean mCMerchantUnit = new CMerchantUnitBean();
                        if (mCMerchantUnitJSOn != null) {
                            mCMerchantUnit.setName(mCMerchantUnitJSOn.optString("name"));
                        }
                        mGoodsInfo.setmCMerchantUnitBean(mCMerchantUnit);

                        //特殊菜品
                        CGoodsDisabledBean mCGoodsDisabledBean = new CGoodsDisabledBean();
                        JSONObject mCGoodsDisabledJSOn = goodsJson.optJSONObject("CGoodsDisabled");
                        if (mCGoodsDisabledJSOn != null) {
                            mCGoodsDisabledBean.setIs_done(mCGoodsDisabledJSOn.optBoolean("is_done"));
                            mCGoodsDisabledBean.setState(mCGoodsDisabledJSOn.optInt("state"));
                            mCGoodsDisabledBean.setNumber(mCGoodsDisabledJSOn.optString("number"));
                            mCGoodsDisabledBean.setRemain_number(mCGoodsDisabledJSOn.optString("remain_number"));
                            mCGoodsDisabledBean.setSale_type(mCGoodsDisabledJSOn.optString("sale_type"));
                        }
                        mGoodsInfo.setmCGoodsDisabledBean(mCGoodsDisabledBean);

                        JSONObject jcGoodsCategory = goodsJson.optJSONObject("CGoodsCategory");
                        GoodsTypeInfo mGoodsTypeInfo = new GoodsTypeInfo();
                        // category_id comes from the CGood data, so it is set even when
                        // CGoodsCategory is absent; categoryId falls back to "-1" only when that
                        // object exists but lacks an id.
                        mGoodsTypeInfo.setCategory_id(mGoodsInfo.getCategory_id());
                        if (jcGoodsCategory != null) {
                            mGoodsTypeInfo.setCategoryId(jcGoodsCategory.optString("id", "-1"));
                            mGoodsTypeInfo.setCategoryName(jcGoodsCategory.optString("name", ""));
                        }
                        // Every item in a group gets the group's size. For example, an inner array
                        // of 4 goods gives each GoodsTypeInfo goodsNum 4.
                        mGoodsTypeInfo.setGoodsNum(goodsArray.length());
                        mGoodsInfo.setGoodsTypeInfo(mGoodsTypeInfo);
                        JSONObject jCGoodsResource = goodsJson.optJSONObject("CGoodsResource"); //菜品图片地址
                        if (jCGoodsResource != null) {
                            mGoodsInfo.setUrl(jCGoodsResource.optString("url", ""));
                        }
                        // Kinds and remarks always get a list, empty when their array is absent.
                        JSONArray jcGoodsKind = goodsJson.optJSONArray("CGoodsKind");
                        List<GoodsAttrInfo> mAttrList = new ArrayList<GoodsAttrInfo>();
                        if (jcGoodsKind != null) {
                            for (int k = 0; k < jcGoodsKind.length(); k++) {
                                JSONObject jKind = jcGoodsKind.optJSONObject(k);
                                GoodsAttrInfo mGoodsAttrInfo = new GoodsAttrInfo();
                                mGoodsAttrInfo.setId(jKind.optString("id", ""));
                                mGoodsAttrInfo.setGoods_id(jKind.optString("goods_id", ""));
                                mGoodsAttrInfo.setAttr_name(jKind.optString("attr_name", ""));
                                mGoodsAttrInfo.setPrice(jKind.optDouble("price", 0));
                                mAttrList.add(mGoodsAttrInfo);
                            }
                        }
                        mGoodsInfo.setAttrInfo(mAttrList);

                        JSONArray goodsRemark = goodsJson.optJSONArray("CGoodsRemark");
                        List<GoodsRemarkInfo> mRemarkList = new ArrayList<GoodsRemarkInfo>();
                        if (goodsRemark != null) {
                            for (int m = 0; m < goodsRemark.length(); m++) {
                                JSONObject jRemark = goodsRemark.optJSONObject(m);
                                GoodsRemarkInfo mGoodsRemarkInfo = new GoodsRemarkInfo();
                                mGoodsRemarkInfo.setId(jRemark.optString("id"));
                                mGoodsRemarkInfo.setName(jRemark.optString("name"));
                                mRemarkList.add(mGoodsRemarkInfo);
                            }

                        }
                        mGoodsInfo.setRemarkInfo(mRemarkList);

                        // Components are mapped by Gson straight from the JSON text into
                        // CGoodsComponent. When the array is absent the setter is skipped, so the
                        // field keeps the GoodsInfo default.
                        JSONArray goodsComponentJson = goodsJson.optJSONArray("CGoodsComponent");
                        if (goodsComponentJson != null) {
                            Gson gson = new Gson();
                            List<CGoodsComponent> goodsComponentList = gson.fromJson(goodsComponentJson.toString(), new TypeToken<List<CGoodsComponent>>() {
                            }.getType());

                            mGoodsInfo.setmCGoodsComponents(goodsComponentList);
                        }
                        // Each attribute array stays null when its JSON array is missing or empty,
                        // and its is_attr flag tells the two apart from filled arrays.
                        String[] attr1 = null;
                        String[] attr2 = null;
                        JSONArray jAttr1 = goodsJson.optJSONArray("attr1");
                        JSONArray jAttr2 = goodsJson.optJSONArray("attr2");
                        int attr1Num = 0;
                        int attr2Num = 0;
                        if (jAttr1 != null) {
                            attr1Num = jAttr1.length();
                        }
                        if (jAttr2 != null) {
                            attr2Num = jAttr2.length();
                        }
                        // For example, attr1 ["small","large"] gives attr1Num 2, is_attr1 true and
                        // a two-string array. A missing attr2 gives attr2Num 0, is_attr2 false and
                        // a null attr2.
                        if (attr1Num <= 0) {
                            mGoodsInfo.setIs_attr1(false);
                        } else {
                            attr1 = new String[attr1Num];
                            mGoodsInfo.setIs_attr1(true);
                        }
                        if (attr2Num <= 0) {
                            mGoodsInfo.setIs_attr2(false);
                        } else {
                            attr2 = new String[attr2Num];
                            mGoodsInfo.setIs_attr2(true);
                        }

                        for (int k = 0; k < attr1Num; k++) {
                            attr1[k] = jAttr1.optString(k, "");
                        }

                        for (int k = 0; k < attr2Num; k++) {
                            attr2[k] = jAttr2.optString(k, "");
                        }

                        mGoodsInfo.setAttr1(attr1);
                        mGoodsInfo.setAttr2(attr2);
                        // The outer group index, so goods from the second inner array get position
                        // 1.
                        mGoodsInfo.setCurrentPosition(i);
                        goodsInfoList.add(mGoodsInfo);
                    }
                }
            }
            // Success passes the server message as well, unlike setSeatListUI, which gets an empty
            // string.
            activity.setGoodsListUI(true, response.getMsg(), goodsInfoList);
        } else {
            activity.setGoodsListUI(false, response.getMsg(), null);
        }
    }

    /**
     * Refreshes the search UI only while the activity exists and is not finishing, so no UI call
     * is made on a screen being torn down.
     */
    public void updateSearch() {
        if (activity != null) {
            if (!activity.isFinishing()) {
                activity.updateSearchUI();
            }
        }
    }

    /**
     * Searches tables with orders to check. It follows searchSeatList's flow, but its replies are
     * claimed by setCheckOrderList.
     */
    public void searchCheckOrderList(String keyString) {
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
        } else {
            String taskId = UUID.randomUUID().toString();
            Bundle params = new Bundle();
            setParams(params);
            params.putString("keyword", keyString);
            params.putString("master_id", userinfo.getMaster_id());
            params.putString("task_id", taskId);
            // The request goes to the bare URL, while the map stores the suffixed key that
            // setCheckOrderList expects.
            setUrl(UrlConfig.URL_CHECK_ORDER_LIST);
            ResultInfo info = new ResultInfo();
            info.setUrl(UrlConfig.URL_CHECK_ORDER_LIST + "search");
            info.setBundle(params);
            activity.getChannelMap().put(taskId, info);

            if (BooleanConfig.IS_LAN) {
                onEventOccured(new NetTask(activity) {

                    @Override
                    public void doInUI(Response response, Integer transfer) {
                        // As with the seat search, the HTTP reply passes the same task-id and URL
                        // checks before it is parsed.
                        setCheckOrderList(response);
                    }

                    @Override
                    public void onErray(Response response) {
                        super.onErray(response);
                        Toast.makeText(activity, response.getMsg(), 0).show();

                    }

                });
            } else {
                try {
                    JSONObject jsonObj = new JSONObject();
                    // On the message path the api is /android_app/Order/auditSeatList. Its param
                    // carries keyword, master_id and staff_id, but no device_sid or active.
                    String method = "/android_app/Order/auditSeatList";
                    jsonObj.put("api", method);

                    JSONObject paramObj = new JSONObject();
                    paramObj.put("keyword", keyString);
                    paramObj.put("master_id", userinfo.getMaster_id());
                    paramObj.put("staff_id", userinfo.getId());
                    jsonObj.put("task_id", taskId);
                    jsonObj.put("param", paramObj);
                    jsonObj.put("platform", "cmember");
                    jsonObj.put("action", "android.api");
                    JSONObject objs = new JSONObject();
                    objs.put("custom_content", jsonObj);
                    sendOutMessage(objs.toString());

                } catch (JSONException e) {
                    // Unlike the other two searches, a build failure here only prints the trace
                    // and leaves any dialog open.
                    e.printStackTrace();
                }

            }
        }

    }

}
