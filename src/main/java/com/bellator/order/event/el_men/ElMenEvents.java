/*
 * Runs the ordering screen's network traffic and keeps its shopping cart. It loads goods,
 * categories, fast-food seats and serial numbers either over HTTP (LAN, or a fixed URL) or as a
 * JSON message sent through sendOutMessage/outMessageSend. Message-style requests carry a random
 * UUID task id that is recorded with a URL key, and each @OnEvent handler acts only on the
 * response whose task id and recorded URL match. The cart lives in static lists that other screens
 * share: addOrder, setOrder, reduceOrder and setOrderGoodsNum change orderList, and getcOrderLists
 * regroups it into orderLists, which the cart count and price methods read.
 */
package com.bellator.order.event.el_men;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bellator.order.R;
import com.bellator.order.activity.home.el_men.CheckAddActivity;
import com.bellator.order.activity.home.el_men.ElMenActivity;
import com.bellator.order.activity.home.open_seat.OpenSeatActivity;
import com.bellator.order.activity.home.open_seat.SureSeatActivity;
import com.bellator.order.activity.home.ordercheck.OrderCheckDetailActivity;
import com.bellator.order.activity.home.ordercheck.OrderCheckSeatActivity;
import com.bellator.order.data.BooleanConfig;
import com.bellator.order.data.Config;
import com.bellator.order.data.PagingBean;
import com.bellator.order.data.ResultInfo;
import com.bellator.order.data.UrlConfig;
import com.bellator.order.data.goods.GoodsAttrInfo;
import com.bellator.order.data.goods.GoodsCategoryBean;
import com.bellator.order.data.goods.GoodsInfo;
import com.bellator.order.data.goods.GoodsOrderInfo;
import com.bellator.order.data.goods.GoodsRemarkInfo;
import com.bellator.order.data.goods.GoodsTypeInfo;
import com.bellator.order.data.goods.modify.CGoodsComponent;
import com.bellator.order.data.goods.modify.CGoodsDisabledBean;
import com.bellator.order.data.goods.CMerchantUnitBean;
import com.bellator.order.data.goods.modify.ListBean;
import com.bellator.order.data.ordercheck.AuditGoods;
import com.bellator.order.data.ordercheck.OrderCheckDetail;
import com.bellator.order.event.BaseEvent;
import com.bellator.order.util.AndroidSocketSend;
import com.bellator.order.util.CommonUtils;
import com.bellator.order.util.DialogUtil;
import com.bellator.order.util.FastJsonUtil;
import com.bellator.order.util.ListUtil;
import com.bellator.order.util.Ljlfun;
import com.bellator.order.util.LogUtil;
import com.bellator.order.util.MathUtil;
import com.bellator.order.util.MiscUtils;
import com.bellator.order.util.StringUtils;
import com.bellator.order.util.ToastUtil;
import com.bellator.order.util.okhttp3.OkHttpUtilUsage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.duohuo.dhroid.Const;
import net.duohuo.dhroid.activity.ActivityTack;
import net.duohuo.dhroid.eventbus.EventInjectUtil;
import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.NetworkUtils;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;
import org.apache.commons.collections4.Transformer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * userinfo, setParams, setUrl, onEventOccured, sendOutMessage and outMessageSend are inherited
 * from BaseEvent or its ancestors. The HTTP paths call setParams and setUrl first and then
 * onEventOccured, so the request uses whatever bundle and URL were set last.
 */
public class ElMenEvents extends BaseEvent {
    public static final String TAG = "ElMenEvents";
    /**
     * Category list taken from the last category response by handleGoodsCategory.
     * getCategoryNameById iterates it for every parsed goods item, so it must be set before
     * handleGoodsList runs.
     */
    private List<GoodsCategoryBean.DataBean> goods_category_list;
    /**
     * Cache of goods per category id, built across pages. handleGoodsList appends each new page to
     * the list already stored for that id, so the list keeps growing until clearGoodsMap is
     * called.
     */
    private HashMap<String, List<GoodsInfo>> categoryGoodsListMap  = new HashMap<>();
    /**
     * Paging state per category id. Each page response overwrites it, so it always holds the most
     * recent page's PagingBean.
     */
    private HashMap<String, PagingBean> categoryGoodsPageMap  = new HashMap<>();

    public HashMap<String, PagingBean> getCategoryGoodsPageMap() {
        return categoryGoodsPageMap;
    }

    public static ArrayList<OrderCheckDetail.DataBean.COrderGoodAuditBean> getmCOrderGoodAuditBeans() {
        return mCOrderGoodAuditBeans;
    }

    public static void setmCOrderGoodAuditBeans(ArrayList<OrderCheckDetail.DataBean.COrderGoodAuditBean> mCOrderGoodAuditBeans) {
        ElMenEvents.mCOrderGoodAuditBeans = mCOrderGoodAuditBeans;
    }

    /**
     * Audit entries of an order under check, shared statically. submitOrder turns them into the
     * audit_goods field through getAuditGoodsGson. When this is null or empty, that field is an
     * empty string.
     */
    private static ArrayList<OrderCheckDetail.DataBean.COrderGoodAuditBean> mCOrderGoodAuditBeans;

    public HashMap<String, List<GoodsInfo>> getCategoryGoodsListMap() {
        return categoryGoodsListMap;
    }

    private ElMenActivity activity;

    /**
     * 初始化
     *
     * @param activity
     */
    public ElMenEvents(ElMenActivity activity) {
        super(activity);
        this.activity = activity;
        // Registers this object's @OnEvent methods so that they receive "event_receive_message".
        // onResume registers them again and onPause removes them.
        EventInjectUtil.inject(this);

    }


    public void onResume() {
        EventInjectUtil.inject(this);
        // Another screen may have changed the static cart while this one was paused, so the cart
        // UI is redrawn from it on every resume.
        updateOrder(true);
    }

    public void onPause() {
        EventInjectUtil.unInject(this);
    }


    /**
     * orderList holds one entry per cart line. contains and indexOf rely on GoodsOrderInfo.equals
     * to decide whether a line is already present. orderLists is a derived copy grouped by
     * category; only getcOrderLists rebuilds it.
     */
    public static List<GoodsOrderInfo> orderList = new ArrayList<>();
    public static List<List<GoodsOrderInfo>> orderLists = new ArrayList<>();

    /**
     * Flag that is only read and written through isAddOrderList/setAddOrderList in this class.
     */
    private static boolean isAddOrderList = false;


    /**
     * Clears orderLists, takes the category id of each cart line, removes duplicate ids and then
     * selects the lines for each id in turn. Example: lines with categories A, B, A give [[line1,
     * line3], [line2]]. The returned list is the shared static object, which the next call clears
     * again.
     */
    public static List<List<GoodsOrderInfo>> getcOrderLists() {

        orderLists.clear();

        // 获取商品所有的分类id
        List<String> goods_category_ids = (List<String>) CollectionUtils.collect(orderList,
                new Transformer<GoodsOrderInfo, String>() {
                    @Override
                    public String transform(GoodsOrderInfo goodsOrder) {
                        return goodsOrder.getGoodsInfo().getCategory_id();
                    }
                });


        for (String goods_category_id : goods_category_ids) {
            LogUtil.e(TAG, "goods_category_id:" + goods_category_id);
        }

        // 并去重
        List<String> goods_category_ids_copy = ListUtil.removeDuplicateWithOrder(goods_category_ids);

        // 根据所有的分类id对购物车内的商品进行分组
        for (final String goods_category_id : goods_category_ids_copy) {
            // select goes through orderList in cart order and keeps the lines whose goods category
            // id equals this group's id.
            List<GoodsOrderInfo> order_lists = (List<GoodsOrderInfo>) CollectionUtils.select(orderList, new Predicate<GoodsOrderInfo>() {
                @Override
                public boolean evaluate(GoodsOrderInfo goodsOrder) {
                    return goods_category_id.equals(goodsOrder.getGoodsInfo().getCategory_id());
                }
            });

            orderLists.add(order_lists);
        }

        return orderLists;
    }

    /**
     * 获取购物车菜品总数
     *
     * @return
     */
    public static int getShopCartGoodsNum() {

        // Counts over orderLists, not orderList, so the result reflects the last getcOrderLists
        // call. A weighted line counts as 1 whatever its weight. Example: a normal line of num 2
        // plus a weighted line of 1.5 gives 3.
        int goods_num = 0;

        for (List<GoodsOrderInfo> infos : orderLists) {
            for (GoodsOrderInfo info : infos) {
                if ("is_weight".equals(info.getGoodsInfo().getGoods_type())) {
                    goods_num++;
                } else {
                    goods_num += info.getNum();
                }
            }
        }

        return goods_num;
    }

    /**
     * 获取购物菜品总价
     *
     * @return
     */
    public static String getShopCartGoodsPrice() {
        // A chosen spec's price replaces sell_price. Weighted lines multiply that price by weight
        // and all other lines by num; the "normal" branch and the final branch use the same
        // formula. Example: spec 12 × num 2 = 24 plus weighted 30 × 0.5 = 15 gives 39, which is
        // then formatted by moneyDF_F. Like the count, this reads orderLists.
        double goods_price = 0;

        for (List<GoodsOrderInfo> infos : orderLists) {
            for (GoodsOrderInfo info : infos) {
                if ("is_weight".equals(info.getGoodsInfo().getGoods_type())) {
                    if (info.getAttrInfo() != null)
                        goods_price += info.getAttrInfo().getPrice() * info.getWeight();
                    else
                        goods_price += info.getWeight() * info.getGoodsInfo().getSell_price();
                } else if ("normal".equals(info.getGoodsInfo().getGoods_type())) {
                    if (info.getAttrInfo() != null)
                        goods_price += info.getAttrInfo().getPrice() * info.getNum();
                    else
                        goods_price += info.getGoodsInfo().getSell_price() * info.getNum();
                } else {
                    if (info.getAttrInfo() != null)
                        goods_price += info.getAttrInfo().getPrice() * info.getNum();
                    else
                        goods_price += info.getGoodsInfo().getSell_price() * info.getNum();
                }

            }
        }

        return Ljlfun.moneyDF_F.format(goods_price);
    }

    //--------------------商品列表-----------------------------

    /**
     * 获取商品列表数据
     *
     * @param useCache 未使用，始终直接获取网络数据
     */
    public void getGoodsList(boolean useCache) {
        // The flag is ignored, and every call goes to the network.
        LogUtil.d(TAG, "不缓存菜品");
        getGoodsListNet();
    }


    /**
     * 获取商品列表
     */
    public void getGoodsListNet() {

        // 网络未开启
        if (!NetworkUtils.isNetworkAvailable()) {
            // When the network is unavailable, no task id is registered and no request is sent.
            Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
        } else {
            String taskId = UUID.randomUUID().toString();

            // 发送到服务器
            Bundle params = new Bundle();
            // The same bundle gets task_id later, but only on the Windows branch for version 1.4.6
            // or higher.
            params.putString("master_id", userinfo.getMaster_id());
            params.putString("staff_id", userinfo.getId());
            setParams(params);

            ResultInfo info = new ResultInfo();
            info.setUrl(UrlConfig.android_app_getGoods);
            // The channel entry is recorded before sending so that setGoodsListWorkMan can match
            // the reply. HTTP replies go through setGoodsList instead, and that path does not
            // remove this entry.
            activity.getChannelMap().put(taskId, info);

            // The first branch is Windows and is gated by version. HaoDianBao always uses the
            // fixed HTTP URL. Every other platform picks LAN HTTP or a message according to
            // IS_LAN. On Windows below 1.4.6, an intranet connection gets an "unsupported" toast
            // and no request.
            if (BooleanConfig.isWindows(activity)) { // Windows平台

                // The versions are compared part by part as numbers. Example: "1.4.6", "1.5.0"
                // and "1.10.0" pass, "1.4.5" does not.
                if (MiscUtils.compareVersion(userinfo.getVersion(), "1.4.6") >= 0) {
                    // 版本号不低于1.4.6
                    params.putString("task_id", taskId);

                    if (BooleanConfig.IS_LAN) {
                        LogUtil.d(TAG, "局域网");
                        getGoodsListFromHttp(UrlConfig.android_app_getGoods);
                    } else {
                        LogUtil.d(TAG, "外网");
                        // The same taskId that was put in the channel map is sent, so the reply
                        // can be matched to this request.
                        getGoodsContentWorkMan(taskId);
                    }
                } else {
                    // 版本号小于1.4.6
                    if (BooleanConfig.isIntrant(activity)) { // 内网状态
                        // No request is sent on this branch, so any open loading dialog is closed
                        // here.
                        DialogUtil.dismissDialog();
                        ToastUtil.showToast(activity, R.string.intranet_cannot_support);
                    } else {
                        // 外网状态
                        getGoodsListFromHttp("http://goods-api.example/rest/AndroidApp/getGoods");
                    }
                }

            } else if (BooleanConfig.isHaoDianBao(activity)) {
                getGoodsListFromHttp("http://goods-api.example/rest/AndroidApp/getGoods");
            } else { // Android，Linux
                if (BooleanConfig.IS_LAN) { // 局域网

                    LogUtil.d(TAG, "局域网");
                    getGoodsListFromHttp(UrlConfig.android_app_getGoods);
                } else { // 外网
                    LogUtil.d(TAG, "外网");
                    getGoodsContentWorkMan(taskId);
                }
            }
        }
    }


    /**
     * Builds the message envelope {custom_content: {api, param, task_id, platform, action}}.
     * submitOrder, the seat and serial requests and the category requests use the same shape. A
     * JSONException can only come from put; it closes the dialog and nothing is sent.
     */
    public void getGoodsContentWorkMan(String taskId) {
        LogUtil.d(TAG, "外网");

        try {

            JSONObject msgJson = new JSONObject();
            msgJson.put("api", "/android_app/Goods/get_goods");

            JSONObject paramJson = new JSONObject();
            paramJson.put("staff_id", userinfo.getId());
            paramJson.put("master_id", userinfo.getMaster_id());

            msgJson.put("param", paramJson);
            msgJson.put("task_id", taskId);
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

    /**
     * 通过Http获取商品列表
     *
     * @param url
     */
    public void getGoodsListFromHttp(String url) {

        // setUrl must come before onEventOccured, because the NetTask posts to the URL and params
        // set on this object. On success, doInUI hands the response to setGoodsList; on error, the
        // dialog is closed and the server message is shown.
        setUrl(url);
        onEventOccured(new NetTask(activity) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                setGoodsList(response);
            }

            @Override
            public void onErray(Response response) {
                super.onErray(response);
                DialogUtil.dismissDialog();
                Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 处理获取商品信息，服务端返回的数据
     *
     * @param response
     */
    public void setGoodsList(Response response) {

        setGoodsListReal(response);
    }

    /**
     * 处理获取商品信息，服务端返回的数据(外网，局域网)
     *
     * @param response
     */
    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void setGoodsListWorkMan(Response response) {
        // Every @OnEvent handler in this class listens to the same event name, so each received
        // message reaches all of them. On Windows, any message with an empty task id is treated as
        // a failed goods load; on other platforms this handler ignores such messages.
        if (BooleanConfig.isWindows(activity)) {
            if (StringUtils.isEmpty(response.getTaskId())) {
                DialogUtil.dismissDialog();
                activity.setGoodsList(false, response.getMsg(), null, null);
            } else {
                if (activity.getChannelMap().containsKey(response.getTaskId()) &&
                        UrlConfig.android_app_getGoods.equals(activity.getChannelMap().get(response.getTaskId()).getUrl())) {
                    // The entry is removed before parsing, so a second delivery with the same task
                    // id no longer matches.
                    activity.getChannelMap().remove(response.getTaskId());
                    setGoodsListReal(response);
                }
            }
        } else {
            if (activity.getChannelMap().containsKey(response.getTaskId()) &&
                    UrlConfig.android_app_getGoods.equals(activity.getChannelMap().get(response.getTaskId()).getUrl())) {
                activity.getChannelMap().remove(response.getTaskId());
                setGoodsListReal(response);
            }
        }
    }

    /**
     * 解析获取商品信息，服务端返回的数据(外网，局域网)
     *
     * @param response
     */
    public void setGoodsListReal(Response response) {

        // data.goods_list is an array of arrays, one inner array per category group. Each item may
        // hold CGood, CMerchantUnit, CGoodsDisabled, CGoodsCategory, CGoodsResource, CGoodsKind,
        // CGoodsRemark, CGoodsComponent, attr1 and attr2. Any missing part leaves that field at
        // its default.
        LogUtil.d(TAG, "setGoodsListReal:" + response.result);

        final boolean isGetOrderMark = response.success;
        String message = response.getMsg();

        if (isGetOrderMark) { // 成功获取到了数据

            List<GoodsTypeInfo> goodsTypeList = new ArrayList<>();
            List<GoodsInfo> goodsInfoList = new ArrayList<>();

            JSONObject dataJson = response.jSONFromData();

            JSONArray goodsTypeArray = dataJson.optJSONArray("goods_list");
            if (goodsTypeArray != null && goodsTypeArray.length() > 0) {
                for (int i = 0; i < goodsTypeArray.length(); i++) {
                    JSONArray goodsArray = goodsTypeArray.optJSONArray(i);
                    for (int j = 0; j < goodsArray.length(); j++) {
                        JSONObject goodsJson = goodsArray.optJSONObject(j);

                        JSONObject cGoodJSON = goodsJson.optJSONObject("CGood");
                        GoodsInfo goodsInfo = new GoodsInfo();
                        if (cGoodJSON != null) {
                            // goods_type defaults to "normal". The cart totals and submitOrder
                            // give special handling to "is_weight", and getTotailPrice also checks
                            // "components".
                            goodsInfo.setGoods_type(cGoodJSON.optString("goods_type", "normal"));
                            goodsInfo.setId(cGoodJSON.optString("id", ""));
                            goodsInfo.setCategory_id(cGoodJSON.optString("category_id", ""));
                            goodsInfo.setName(cGoodJSON.optString("name", ""));
                            goodsInfo.setSell_price(cGoodJSON.optDouble("sell_price", 0));
                            goodsInfo.setIsRecommend(cGoodJSON.optInt("is_recommend"));
                            goodsInfo.setHas_component(cGoodJSON.optBoolean("has_component"));
                        }


                        JSONObject mCMerchantUnitJSOn = goodsJson.optJSONObject("CMerchantUnit");
                        CMerchantUnitBean mCMerchantUnit = new CMerchantUnitBean();
                        if (mCMerchantUnitJSOn != null) {
                            mCMerchantUnit.setName(mCMerchantUnitJSOn.optString("name"));
                        }
                        goodsInfo.setmCMerchantUnitBean(mCMerchantUnit);

                        JSONObject mCGoodsDisabledJSOn = goodsJson.optJSONObject("CGoodsDisabled");
                        CGoodsDisabledBean mCGoodsDisabledBean = new CGoodsDisabledBean();
                        if (mCGoodsDisabledJSOn != null) {
                            mCGoodsDisabledBean.setIs_done(mCGoodsDisabledJSOn.optBoolean("is_done"));
                            mCGoodsDisabledBean.setState(mCGoodsDisabledJSOn.optInt("state"));
                            mCGoodsDisabledBean.setNumber(mCGoodsDisabledJSOn.optString("number"));
                            mCGoodsDisabledBean.setRemain_number(mCGoodsDisabledJSOn.optString("remain_number"));
                            mCGoodsDisabledBean.setSale_type(mCGoodsDisabledJSOn.optString("sale_type"));
                        }
                        goodsInfo.setmCGoodsDisabledBean(mCGoodsDisabledBean);

                        JSONObject categoryJSOn = goodsJson.optJSONObject("CGoodsCategory");
                        GoodsTypeInfo goodsTypeInfo = new GoodsTypeInfo();
                        if (categoryJSOn != null) {
                            // A category object without an id gets "-1". If the whole
                            // CGoodsCategory object is missing, categoryId and categoryName stay
                            // unset.
                            goodsTypeInfo.setCategoryId(categoryJSOn.optString("id", "-1"));
                            goodsTypeInfo.setCategoryName(categoryJSOn.optString("name", ""));
                        }
                        // Each goods item gets its own GoodsTypeInfo, with category_id copied from
                        // CGood and goodsNum set to the length of its inner array. getTypeNum
                        // later matches on this category_id.
                        goodsTypeInfo.setCategory_id(goodsInfo.getCategory_id());
                        goodsTypeInfo.setGoodsNum(goodsArray.length());
                        goodsInfo.setGoodsTypeInfo(goodsTypeInfo);

                        JSONObject mCGoodsResourceJson = goodsJson.optJSONObject("CGoodsResource");
                        if (mCGoodsResourceJson != null) {
                            goodsInfo.setUrl(mCGoodsResourceJson.optString("url", ""));
                        }

                        JSONArray cGoodsKind = goodsJson.optJSONArray("CGoodsKind");
                        List<GoodsAttrInfo> attrInfoList = new ArrayList<>();
                        // Each CGoodsKind becomes a selectable spec with its own price. A cart
                        // line that carries one of these specs is priced with it instead of
                        // sell_price.
                        if (cGoodsKind != null && cGoodsKind.length() > 0) {
                            for (int k = 0; k < cGoodsKind.length(); k++) {
                                JSONObject kindJson = cGoodsKind.optJSONObject(k);
                                GoodsAttrInfo attrInfo = new GoodsAttrInfo();
                                attrInfo.setId(kindJson.optString("id", ""));
                                attrInfo.setGoods_id(kindJson.optString("goods_id", ""));
                                attrInfo.setAttr_name(kindJson.optString("attr_name", ""));
                                attrInfo.setPrice(kindJson.optDouble("price", 0));
                                attrInfoList.add(attrInfo);
                            }
                        }
                        goodsInfo.setAttrInfo(attrInfoList);

                        JSONArray goodsRemark = goodsJson.optJSONArray("CGoodsRemark");
                        List<GoodsRemarkInfo> remarkList = new ArrayList<>();
                        if (goodsRemark != null && goodsRemark.length() > 0) {
                            for (int m = 0; m < goodsRemark.length(); m++) {
                                JSONObject remarkJson = goodsRemark.optJSONObject(m);
                                GoodsRemarkInfo remarkInfo = new GoodsRemarkInfo();
                                remarkInfo.setId(remarkJson.optString("id"));
                                remarkInfo.setName(remarkJson.optString("name"));
                                remarkList.add(remarkInfo);
                            }
                        }
                        goodsInfo.setRemarkInfo(remarkList);

                        JSONArray goodsComponentJson = goodsJson.optJSONArray("CGoodsComponent");
                        // Components are parsed with Gson only when the array is present and not
                        // empty. Otherwise mCGoodsComponents is never set here, which differs from
                        // handleGoodsList, where an empty array is also parsed.
                        if (goodsComponentJson != null && goodsComponentJson.length() > 0) {

                            List<CGoodsComponent> goodsComponentList = new
                                    Gson().fromJson(goodsComponentJson.toString(), new
                                    TypeToken<List<CGoodsComponent>>() {
                                    }.getType());
                            goodsInfo.setmCGoodsComponents(goodsComponentList);
                        }

                        JSONArray attr1Json = goodsJson.optJSONArray("attr1");
                        JSONArray attr2Json = goodsJson.optJSONArray("attr2");

                        // attr1 and attr2 stay null when their arrays are absent or empty, and
                        // is_attr1/is_attr2 are then false. submitOrder reads isIs_attr1 to decide
                        // whether to send the line's spec id and price.
                        int size1 = 0;
                        int size2 = 0;

                        if (attr1Json != null) {
                            size1 = attr1Json.length();
                        }

                        if (attr2Json != null) {
                            size2 = attr2Json.length();
                        }
                        String[] attr1 = null;
                        String[] attr2 = null;
                        if (size1 <= 0) {
                            goodsInfo.setIs_attr1(false);
                        } else {
                            attr1 = new String[size1];
                            goodsInfo.setIs_attr1(true);
                        }
                        if (size2 <= 0) {
                            goodsInfo.setIs_attr2(false);
                        } else {
                            attr2 = new String[size2];
                            goodsInfo.setIs_attr2(true);
                        }
                        for (int k = 0; k < size1; k++) {
                            attr1[k] = attr1Json.optString(k, "");
                        }
                        for (int k = 0; k < size2; k++) {
                            attr2[k] = attr2Json.optString(k, "");
                        }

                        goodsInfo.setAttr1(attr1);
                        goodsInfo.setAttr2(attr2);

                        // Only the first item of each inner array adds its type, so goodsTypeList
                        // gets one entry per non-empty group. Example: [[a, b], [], [c]] gives two
                        // types, with goodsNum 2 and 1.
                        if (j == 0) {
                            goodsTypeList.add(goodsTypeInfo);
                        }

                        // currentPosition is the index of the outer group, not the item's index.
                        // In the example above, a and b get 0 and c gets 2.
                        goodsInfo.setCurrentPosition(i);
                        goodsInfoList.add(goodsInfo);
                    }
                }
            }

            // When a successful response holds no goods, it is reported as a failure with the
            // message "没有数据", and the type and goods lists are null.
            if (com.bellator.order.util.CollectionUtils.isEmpty(goodsInfoList)) {
                activity.setGoodsList(false, "没有数据", null, null);
            } else {
                activity.setGoodsList(true, response.getMsg(), goodsTypeList, goodsInfoList);
            }
        } else { // 获取数据失败，或请求出错
            activity.setGoodsList(false, message, null, null);
        }

        DialogUtil.dismissDialog();
    }


    /**
     * 提交订单
     */
    public void submitOrder() {
        if (!NetworkUtils.isNetworkAvailable()) { // 网络未开启
            Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
        } else {

            LogUtil.e(TAG, "activity.seatInfo.getOrderMark():" + activity.seatInfo.getOrderMark());

            // The channel URL gets the suffix "elemtask" so that setSubmit matches only this
            // submission and no other changeOrderGoods reply recorded under the plain URL.
            String task_id = UUID.randomUUID().toString();

            Bundle params = new Bundle();
            setParams(params);
            setUrl(UrlConfig.android_app_Order_changeOrderGoods);

            ResultInfo info = new ResultInfo();
            info.setUrl(UrlConfig.android_app_Order_changeOrderGoods + "elemtask");
            info.setBundle(params);
            activity.getChannelMap().put(task_id, info);

            // The dialog is closed by setSubmit, by onErray on LAN, or by the catch below.
            DialogUtil.showDialogCancelable(activity, "正在提交订单");

            JSONArray jsonArray = new JSONArray();
            try {
                // Each cart line becomes one "ADD" item with id 0, tied to the current seat.
                for (int i = 0; i < orderList.size(); i++) {

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("id", 0);
                    jsonObject.put("seat_id", activity.seatInfo.getSeatId());
                    jsonObject.put("action", "ADD");
                    jsonObject.put("detail_goods", getSetMealInfo(orderList.get(i)));
                    jsonObject.put("goods_id", orderList.get(i).getGoodsInfo().getId());
                    jsonObject.put("number", orderList.get(i).getNum());
                    // weight starts as the string "0". For weighted lines it is replaced by the
                    // line's weight as a number, e.g. 1.25.
                    jsonObject.put("weight", "0");//这是公斤数
                    //商品的类型，称重商品为 is_weight
                    jsonObject.put("goods_type", getOrderList().get(i).getGoodsInfo().getGoods_type());
                    jsonObject.put("operate_from", "androidapp");
                    jsonObject.put("operate_staff_id", userinfo.getId());
                    jsonObject.put("operate_user_id", userinfo.getOperate_user_id());

                    if ((orderList.get(i).getGoodsInfo().getGoods_type()).equals("is_weight")) {

                        jsonObject.put("weight", Double.parseDouble(orderList.get(i).getWeight() + ""));//这是公斤数
                    }

                    //商品价格
                    if (orderList.get(i).getGoodsInfo().isIs_attr1()) {
                        jsonObject.put("kinds_id", orderList.get(i).getAttrInfo().getId());
                        jsonObject.put("price", orderList.get(i).getAttrInfo().getPrice());
                    } else {
                        jsonObject.put("kinds_id", "0");
                        jsonObject.put("price", orderList.get(i).getGoodsInfo().getSell_price());
                    }

                    jsonObject.put("is_give", 0);

                    //获取备注
                    String remark = "";
                    // Remark names are joined with commas and the trailing comma is cut off.
                    // Example: names A and B give "A,B"; no remarks give "".
                    for (GoodsRemarkInfo mGoodsRemarkInfo : orderList.get(i).getOrderRemarkList()) {
                        remark = remark + mGoodsRemarkInfo.getName() + ",";
                    }

                    if (!TextUtils.isEmpty(remark)) {
                        remark = remark.substring(0, remark.length() - 1);

                        jsonObject.put("remark", remark);
                    } else {
                        jsonObject.put("remark", "");
                    }
                    jsonObject.put("reminder_status", orderList.get(i).getReminder_status());
                    //点餐信息
                    jsonObject.put("mark", orderList.get(i).getMark());

                    jsonArray.put(jsonObject);
                }

                // These fields go into the bundle that was already passed to setParams and stored
                // in the channel entry.
                params.putString("task_id", task_id);
                params.putString("staff_id", userinfo.getId());
                params.putString("client", "androidapp");
                params.putString("goods", jsonArray.toString());
                params.putString("mark", activity.seatInfo.getOrderMark());
                params.putString("audit_goods", getAuditGoodsGson(getmCOrderGoodAuditBeans()));

                // On LAN, the bundle is posted to changeOrderGoods and the reply goes straight to
                // setSubmit. Otherwise the message sends goods as a JSON array rather than a
                // string, along with device, seat and operator fields.
                if (BooleanConfig.IS_LAN) { // 局域网

                    onEventOccured(new NetTask(activity) {
                        @Override
                        public void doInUI(Response response, Integer transfer) {
                            setSubmit(response);
                        }

                        @Override
                        public void onErray(Response response) {
                            super.onErray(response);
                            DialogUtil.dismissDialog();
                            Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    });

                } else { // 外网

                    JSONObject msgJson = new JSONObject();
                    msgJson.put("api", "/android_app/Order/changeOrderGoods");

                    JSONObject paramJson = new JSONObject();
                    paramJson.put("goods", jsonArray);
                    paramJson.put("staff_id", userinfo.getId());
                    paramJson.put("client", "androidapp");
                    paramJson.put("device_sid", userinfo.getDevice_sn());
                    paramJson.put("seat_id", activity.seatInfo.getSeatId());
                    paramJson.put("mark", activity.seatInfo.getOrderMark());
                    paramJson.put("operate_from", "androidapp");
                    paramJson.put("operate_staff_id", userinfo.getId());
                    paramJson.put("operate_user_id", userinfo.getOperate_user_id());
                    paramJson.put("audit_goods", getAuditGoodsGson(getmCOrderGoodAuditBeans()));

                    msgJson.put("task_id", task_id);
                    msgJson.put("param", paramJson);
                    msgJson.put("platform", "cmember");
                    msgJson.put("action", "android.api");

                    JSONObject paramsXmpp = new JSONObject();
                    paramsXmpp.put("custom_content", msgJson);

                    LogUtil.d(TAG, "paramsXmpp:" + paramsXmpp.toString());

                    sendOutMessage(paramsXmpp.toString());
                }
            } catch (Exception e) {
                DialogUtil.dismissDialog();
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds one entry per audit bean, using the id of its order good. value is "2" when the cart
     * holds no quantity of that goods id (num ≤ 0) and "1" otherwise. Example: goods 7 still in
     * the cart with num 2 gives value "1", and a removed one gives "2".
     */
    private String getAuditGoodsGson(ArrayList<OrderCheckDetail.DataBean.COrderGoodAuditBean> mCOrderGoodAuditBeans) {
        String result = "";

        List<AuditGoods> mAuditGoodsList = new ArrayList<>();

        if (!com.bellator.order.util.CollectionUtils.isEmpty(mCOrderGoodAuditBeans)) {
            for (OrderCheckDetail.DataBean.COrderGoodAuditBean mCOrderGoodAuditBean : mCOrderGoodAuditBeans) {
                AuditGoods mAuditGoods = new AuditGoods();

                OrderCheckDetail.DataBean.COrderGoodAuditBean.COrderGoodBean mCOrderGoodBean =
                        mCOrderGoodAuditBean.getCOrderGood();

                mAuditGoods.setId(mCOrderGoodBean.getId());

                int num = getOrderNum(mCOrderGoodBean.getGoods_id());


                // getOrderNum sums num across all spec lines for the goods id, so weighted lines
                // count by their num, not their weight.
                if (num <= 0)
                    mAuditGoods.setValue("2");
                else
                    mAuditGoods.setValue("1");

                mAuditGoodsList.add(mAuditGoods);
            }


            result = FastJsonUtil.toJsonString(mAuditGoodsList);
        }

        LogUtil.d(TAG, "audit_goods:" + result);

        return result;
    }

    /**
     * 处理服务器返回的订单提交数据(外网，局域网)
     *
     * @param response
     */
    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void setSubmit(Response response) {
        // Any message with an empty task id closes the dialog and shows its message here, even one
        // meant for another request.
        if (StringUtils.isEmpty(response.getTaskId())) { // 任务ID为空
            DialogUtil.dismissDialog();
            ToastUtil.showToast(activity, response.getMsg());
        } else {

            if (activity.getChannelMap().containsKey(response.getTaskId()) &&
                    (UrlConfig.android_app_Order_changeOrderGoods + "elemtask").equals(activity.getChannelMap().get(response.getTaskId()).getUrl())) {
                LogUtil.d(TAG, "setSubmit:" + response.result);
                DialogUtil.dismissDialog();
                activity.getChannelMap().remove(response.getTaskId());

                if (response.success) {
                    Toast.makeText(activity, "订单提交成功", Toast.LENGTH_SHORT).show();

                    // On success, this screen is closed, and so is each listed screen that
                    // ActivityTack still holds. The null checks skip any that are not open. The
                    // cart itself is not cleared here.
                    activity.finish();

                    Activity openSeatActivity = ActivityTack.getInstanse().getActivityByClass(OpenSeatActivity.class);
                    Activity mOrderCheckSeatActivity = ActivityTack.getInstanse().getActivityByClass(OrderCheckSeatActivity.class);
                    Activity mOrderCheckDetailActivity = ActivityTack.getInstanse().getActivityByClass(OrderCheckDetailActivity.class);
                    Activity mSureSeatActivity = ActivityTack.getInstanse().getActivityByClass(SureSeatActivity.class);
                    Activity mCheckAddActivity = ActivityTack.getInstanse().getActivityByClass(CheckAddActivity.class);

                    if (mOrderCheckSeatActivity != null) {
                        mOrderCheckSeatActivity.finish();
                    }

                    if (mOrderCheckDetailActivity != null) {
                        mOrderCheckDetailActivity.finish();
                    }

                    if (openSeatActivity != null)
                        openSeatActivity.finish();

                    if (mSureSeatActivity != null)
                        mSureSeatActivity.finish();

                    if (mCheckAddActivity != null)
                        mCheckAddActivity.finish();

                } else {
                    Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    // ---------------------------商品点单------------------------

    /**
     * 添加商品点单
     *
     * @param goods
     */
    public static void addOrder(GoodsOrderInfo goods) {

        // Lines are matched with equals. A weighted goods item is always appended as a new line,
        // even when an equal line exists. Other goods merge into the existing line by adding
        // quantities. Example: existing num 2 plus an added num 1 gives 3.
        if (orderList.contains(goods)) { // 包含
            LogUtil.d(TAG, "包含");
            if ("is_weight".equalsIgnoreCase(goods.getGoodsInfo().getGoods_type())) {
                LogUtil.d(TAG, "称重添加");
                orderList.add(goods);
            } else {
                LogUtil.d(TAG, "数量修改");
                orderList.get(orderList.indexOf(goods)).setNum(orderList.get(orderList.indexOf(goods)).getNum() + goods.getNum());
            }
        } else {
            LogUtil.d(TAG, "不包含添加");
            orderList.add(goods);
        }
    }

    /**
     * 添加商品点单
     *
     * @param goods
     */
    public static void setOrder(GoodsOrderInfo goods) {

        // Works like addOrder, but an existing non-weighted line takes the given quantity instead
        // of adding to it. Example: existing 2, set with num 5, gives 5.
        if (orderList.contains(goods)) { // 包含
            LogUtil.d(TAG, "包含");
            if ("is_weight".equalsIgnoreCase(goods.getGoodsInfo().getGoods_type())) {
                LogUtil.d(TAG, "称重添加");
                orderList.add(goods);
            } else {
                LogUtil.d(TAG, "数量修改");
                orderList.get(orderList.indexOf(goods)).setNum(goods.getNum());
            }
        } else {
            LogUtil.d(TAG, "不包含添加");
            orderList.add(goods);
        }
    }

    /**
     * 减少一个商品点单
     *
     * @param goods
     */
    public static void reduceOrder(Context context, GoodsOrderInfo goods) {

        // Finds the first line with the same goods id and the same spec. A line without a spec
        // only matches a line without a spec; a line with a spec matches the same attr id. index
        // equals the loop position at the break, because the increment is skipped when the loop
        // breaks.
        boolean isFound = false;
        GoodsOrderInfo info;

        int index = 0;
        for (int i = 0; i < orderList.size(); i++) {
            info = orderList.get(i);
            if (goods.getGoodsInfo().getId().equals(info.getGoodsInfo().getId())) {
                if (goods.getAttrInfo() == null) {
                    if (info.getAttrInfo() == null) {
                        isFound = true;
                        break;
                    }
                } else {
                    if (info.getAttrInfo() != null) {
                        if (goods.getAttrInfo().getId().equals(info.getAttrInfo().getId())) {
                            isFound = true;
                            break;
                        }
                    }
                }
            }
            index++;
        }

        if (isFound) {
            // A weighted line takes the given weight as its new weight rather than subtracting it,
            // and is removed when that weight is ≤ 0. Other lines subtract num and are removed at
            // ≤ 0. Example: num 3 reduced by 1 gives 2, and reduced by 3 removes the line.
            if (goods.getGoodsInfo().getGoods_type().equals("is_weight")) {
                orderList.get(index).setWeight(goods.getWeight());

                if (goods.getWeight() <= 0) {
                    orderList.remove(index);
                }
            } else {
                orderList.get(index).setNum(orderList.get(index).getNum() - goods.getNum());

                if (orderList.get(index).getNum() <= 0) {
                    orderList.remove(index);
                }
            }
        } else {
            // When no matching line is found, a toast is shown and the cart is unchanged.
            Toast.makeText(context, R.string.num_zero, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 获取该商品总点单数，是否包含规格
     *
     * @param goodsInfo
     * @return
     */
    public static int getOrderNum(GoodsInfo goodsInfo) {
        // Sums num over every line of this goods id, whatever the spec. Example: spec A ×2 and
        // spec B ×1 give 3.
        int num = 0;
        for (int i = 0; i < orderList.size(); i++) {
            if (goodsInfo.getId().equals(orderList.get(i).getGoodsInfo().getId())) {

                num += orderList.get(i).getNum();
            }
        }
        return num;
    }

    /**
     * Same sum keyed by goods id string; getAuditGoodsGson uses it to decide each audit value.
     */
    public static int getOrderNum(String goodsId) {
        int num = 0;
        for (int i = 0; i < orderList.size(); i++) {
            if (goodsId.equals(orderList.get(i).getGoodsInfo().getId())) {
                num += orderList.get(i).getNum();
            }
        }
        return num;
    }

    /**
     * Rebuilds a cart line from an order good under audit and always appends it, with no merge
     * with equal lines. A kinds_id of "0" means no spec; any other id is looked up and can yield
     * null. The goods count is cast to int.
     */
    public static void setOrderGoodsNum(GoodsInfo goodsInfo, OrderCheckDetail.DataBean.COrderGoodAuditBean mCOrderGoodAuditBean) {

        OrderCheckDetail.DataBean.COrderGoodAuditBean.COrderGoodBean mCOrderGoodBean = mCOrderGoodAuditBean.getCOrderGood();
        GoodsOrderInfo orderGoods = new GoodsOrderInfo();

        orderGoods.setGoodsInfo(goodsInfo);
        orderGoods.setNum((int) mCOrderGoodBean.getGoods_num());
        orderGoods.setMark(mCOrderGoodBean.getRemark());
        orderGoods.setWeight(mCOrderGoodBean.getWeight());
        orderGoods.setAttrInfo("0".equalsIgnoreCase(mCOrderGoodBean.getKinds_id()) ? null : getArrInfoByKindsId(mCOrderGoodAuditBean));
        orderGoods.setmComponentsChoosed(getAllComponentGoods(mCOrderGoodAuditBean.getCGoodsComponent()));

        orderList.add(orderGoods);
    }

    /**
     * Flattens every component into one CGoodsComponent whose list marks each of them as selected.
     * An empty or null input gives an empty list, not a list holding an empty component.
     */
    private static List<CGoodsComponent> getAllComponentGoods(List<OrderCheckDetail.DataBean.COrderGoodAuditBean.CGoodsComponentBean> cGoodsComponents) {

        List<ListBean> list = new ArrayList<>();

        List<CGoodsComponent> mCGoodsComponents = new ArrayList<>();
        CGoodsComponent mCGoodsComponent = new CGoodsComponent();
        if (!com.bellator.order.util.CollectionUtils.isEmpty(cGoodsComponents)) {
            for (OrderCheckDetail.DataBean.COrderGoodAuditBean.CGoodsComponentBean c : cGoodsComponents) {
                ListBean mListBean = new ListBean();
                mListBean.setComponent_goods_id(c.getId());
                mListBean.setName(c.getName());
                mListBean.setNum(c.getNum());
                mListBean.setSelected(true);
                list.add(mListBean);
            }

            mCGoodsComponent.setList(list);
            mCGoodsComponents.add(mCGoodsComponent);

        }

        return mCGoodsComponents;
    }

    /**
     * Matches the order good's kinds_id against the goods' kinds, ignoring case. Returns the first
     * match as a new GoodsAttrInfo, or null when no kind matches.
     */
    private static GoodsAttrInfo getArrInfoByKindsId(OrderCheckDetail.DataBean.COrderGoodAuditBean mCOrderGoodAuditBean) {
        GoodsAttrInfo mGoodsAttrInfo = new GoodsAttrInfo();

        List<OrderCheckDetail.DataBean.COrderGoodAuditBean.CGoodsKindBean> mCGoodsKindBeans =
                mCOrderGoodAuditBean.getCGoodsKind();
        if (!com.bellator.order.util.CollectionUtils.isEmpty(mCGoodsKindBeans)) {
            for (OrderCheckDetail.DataBean.COrderGoodAuditBean.CGoodsKindBean info : mCGoodsKindBeans) {
                if (mCOrderGoodAuditBean.getCOrderGood().getKinds_id().equalsIgnoreCase(info.getId())) {
                    mGoodsAttrInfo.setId(info.getId());
                    mGoodsAttrInfo.setAttr_name(info.getAttr_name());
                    mGoodsAttrInfo.setGoods_id(info.getGoods_id());
                    mGoodsAttrInfo.setPrice(info.getPrice());

                    return mGoodsAttrInfo;
                }
            }
        }

        return null;
    }

    /**
     * 计算订单的商品总数量
     *
     * @return
     */
    public static int getTotailNum() {
        // Sums num over orderList directly, so weighted lines count by their num.
        // getShopCartGoodsNum instead counts each weighted line as 1.
        int num = 0;
        for (GoodsOrderInfo info : orderList) {
            num += info.getNum();
        }
        return num;
    }

    /**
     * 计算订单商品总数，半份能合并起来
     *
     * @param category_id,不是商品类型ID
     * @return
     */
    public static int getTypeNum(String recommendId, String category_id) {
        // Matches on the category_id of each goods' GoodsTypeInfo, ignoring case; both parsers
        // copy that value from CGood.category_id.
        int num = 0;
        GoodsOrderInfo mGoodsOrderInfo;

        for (int i = 0; i < orderList.size(); i++) {
            mGoodsOrderInfo = orderList.get(i);

            if (category_id.equalsIgnoreCase(mGoodsOrderInfo.getGoodsInfo().getGoodsTypeInfo()
                    .getCategory_id())) {
                // With recommendId "0", the quantities are summed and then halved with integer
                // division. Example: two lines of num 1 give 1.
                num += mGoodsOrderInfo.getNum();
            }
        }

        return "0".equals(recommendId) ? num / 2 : num;
    }

    /**
     * 计算订单中该分类的商品总数
     *
     * @param category_id,不是商品类型ID(CGoodsCategory id)
     * @return
     */
    public static int getTypeNum(String category_id) {
        // Same sum without the recommend halving, over the current orderList.
        int num = 0;
        GoodsOrderInfo mGoodsOrderInfo;

        for (int i = 0; i < orderList.size(); i++) {
            mGoodsOrderInfo = orderList.get(i);

            if (category_id.equalsIgnoreCase(mGoodsOrderInfo.getGoodsInfo().getGoodsTypeInfo()
                    .getCategory_id())) {

                num += mGoodsOrderInfo.getNum();
            }
        }

        return num;
    }

    /**
     * 计算订单的商品总价格
     *
     * @return
     */
    public static double getTotailPrice() {
        // Adds line totals in float. For a line with a spec, the price comes from the goods'
        // current spec list matched by id, not from the line's stored spec; if no id matches, the
        // line adds nothing. The result is scaled to 2 decimals. Example: 12.5 × 2 + 30 × 0.5
        // gives 40.00.
        float price = 0;
        for (int i = 0; i < orderList.size(); i++) {
            if (orderList.get(i).getGoodsInfo().getGoods_type().equals("is_weight")) {
                if (orderList.get(i).getAttrInfo() != null) {
                    for (GoodsAttrInfo attr : orderList.get(i).getGoodsInfo().getAttrInfo()) {
                        if (orderList.get(i).getAttrInfo().getId().equals(attr.getId())) {
                            price += (float) (attr.getPrice() * orderList.get(i).getWeight());
                            break;
                        }
                    }
                } else {
                    price += (float) (orderList.get(i).getWeight() * orderList.get(i).getGoodsInfo().getSell_price());
                }
            } else if (orderList.get(i).getGoodsInfo().getGoods_type().equals("components")) {
                if (orderList.get(i).getAttrInfo() != null) {
                    for (GoodsAttrInfo attr : orderList.get(i).getGoodsInfo().getAttrInfo()) {
                        if (orderList.get(i).getAttrInfo().getId().equals(attr.getId())) {
                            price += (float) (attr.getPrice() * orderList.get(i).getNum());
                            break;
                        }
                    }
                } else {
                    price += (float) (orderList.get(i).getGoodsInfo().getSell_price() * orderList.get(i).getNum());
                }
            } else {
                if (orderList.get(i).getAttrInfo() != null) {
                    for (GoodsAttrInfo attr : orderList.get(i).getGoodsInfo().getAttrInfo()) {
                        if (orderList.get(i).getAttrInfo().getId().equals(attr.getId())) {
                            price += (float) (attr.getPrice() * orderList.get(i).getNum());
                            break;
                        }
                    }
                } else {
                    price += (float) (orderList.get(i).getGoodsInfo().getSell_price() * orderList.get(i).getNum());
                }
            }
        }

        return MathUtil.getBigDecimalScale(price, 2);
    }


    /**
     * 获取重量
     *
     * @param goodsInfo
     * @return
     */
    public static double getOrderWeightNum(GoodsInfo goodsInfo) {
        // Returns the weight of the last matching line rather than a sum, or 0 when none matches.
        // Example: lines of 0.5 and 1.2 give 1.2.
        double num = 0;

        for (GoodsOrderInfo info : orderList) {
            if (info.getGoodsInfo().getId().equals(goodsInfo.getId())) {
                num = info.getWeight();
            }
        }
        return num;
    }

    /**
     * orderList是否包含元素（细节）
     *
     * @param goodsInfo
     * @return
     */
    public static boolean isContainOrder(GoodsOrderInfo goodsInfo) {
        return orderList.contains(goodsInfo);
    }

    public static List<GoodsOrderInfo> getOrderList() {
        return orderList;
    }

    /**
     * Builds a probe line that holds only the goods. Whether it finds a match depends on
     * GoodsOrderInfo.equals; it returns the first equal line, or null.
     */
    public static GoodsOrderInfo getOrderInfo(GoodsInfo goodsInfo) {
        GoodsOrderInfo goodsOrder = new GoodsOrderInfo();
        goodsOrder.setGoodsInfo(goodsInfo);
        return orderList.contains(goodsOrder) ? orderList.get(orderList.indexOf(goodsOrder)) : null;
    }


    /**
     * 更新购物车
     */
    public void updateOrder(boolean refreshList) {
        // Skips the UI update once the activity is null or finishing.
        if (activity != null && !activity.isFinishing()) {
            activity.updateOrderUI(refreshList);
        }
    }

    public static boolean isAddOrderList() {
        return isAddOrderList;
    }

    public static void setAddOrderList(boolean isAddOrderList) {
        ElMenEvents.isAddOrderList = isAddOrderList;
    }

    public static void setOrderList(List<GoodsOrderInfo> mGoodsOrderInfos) {

        // Replaces the shared reference. Anyone still holding the old list no longer sees changes
        // made through this class.
        ElMenEvents.orderList = mGoodsOrderInfos;
    }

    // ---------------------------座位点单------------------------

    /**
     * 从服务器获取座位数据
     */
    public void getFastFoodSeats() {
        if (!NetworkUtils.isNetworkAvailable()) { // 网络未开启
            Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
        } else {

            // Follows the same pattern as the goods request: a channel entry keyed by task id is
            // recorded before sending. On LAN the task id also goes in the bundle, and the reply
            // goes straight to setPopSeatData, which matches and removes the entry.
            String taskId = UUID.randomUUID().toString();

            DialogUtil.showDialog(activity, "正在获取座位");

            Bundle params = new Bundle();
            params.putString("master_id", userinfo.getMaster_id());
            params.putString("task_id", taskId);
            setParams(params);
            setUrl(UrlConfig.android_app_Snack_seatGet);

            ResultInfo info = new ResultInfo();
            info.setUrl(UrlConfig.android_app_Snack_seatGet);
            activity.getChannelMap().put(taskId, info);

            if (BooleanConfig.IS_LAN) {
                onEventOccured(new NetTask(activity) {
                    @Override
                    public void doInUI(Response response, Integer transfer) {
                        setPopSeatData(response);
                    }

                    @Override
                    public void onErray(Response response) {
                        super.onErray(response);
                        DialogUtil.dismissDialog();
                        Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                });
            } else {

                try {

                    JSONObject msgJson = new JSONObject();
                    msgJson.put("api", "/android_app/Seat/get_snacks_seat");

                    JSONObject paramJson = new JSONObject();
                    paramJson.put("master_id", userinfo.getMaster_id());
                    paramJson.put("device_sid", userinfo.getDevice_sn());
                    paramJson.put("staff_id", userinfo.getId());

                    msgJson.put("param", paramJson);
                    msgJson.put("task_id", taskId);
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
     * 处理服务器返回的获取座位信息(外网，局域网)
     *
     * @param response
     */
    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void setPopSeatData(Response response) {
        // Any message with an empty task id closes the dialog and shows its message. A matching
        // reply closes the dialog, removes its entry, and passes the whole response to the
        // activity when it succeeded.
        if (StringUtils.isEmpty(response.getTaskId())) { // 任务ID为空
            DialogUtil.dismissDialog();
            ToastUtil.showToast(activity, response.getMsg());
        } else {
            if (activity.getChannelMap().containsKey(response.getTaskId()) &&
                    UrlConfig.android_app_Snack_seatGet.equals(activity.getChannelMap().get(response.getTaskId()).getUrl())) {

                LogUtil.d(TAG, "setPopSeatData:" + response.result);

                DialogUtil.dismissDialog();
                activity.getChannelMap().remove(response.getTaskId());

                if (response.success) {
                    activity.showPopSeatData(response);
                } else {
                    Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    // ---------------------------座位牌号------------------------

    /**
     * 从服务器获取牌号
     */
    public void getFastFoodSerial() {
        if (!NetworkUtils.isNetworkAvailable()) { // 网络未开启
            Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
        } else {

            // Identical flow to getFastFoodSeats, but for the serial number, keyed by
            // android_app_Snack_serial.
            String taskId = UUID.randomUUID().toString();

            DialogUtil.showDialog(activity, "正在获取牌号");

            Bundle params = new Bundle();
            params.putString("master_id", userinfo.getMaster_id());
            params.putString("task_id", taskId);
            setParams(params);
            setUrl(UrlConfig.android_app_Snack_serial);

            ResultInfo info = new ResultInfo();
            info.setUrl(UrlConfig.android_app_Snack_serial);
            activity.getChannelMap().put(taskId, info);

            if (BooleanConfig.IS_LAN) {

                onEventOccured(new NetTask(activity) {
                    @Override
                    public void doInUI(Response response, Integer transfer) {
                        setPopSerialData(response);
                    }

                    @Override
                    public void onErray(Response response) {
                        super.onErray(response);
                        DialogUtil.dismissDialog();
                        Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                });
            } else {

                try {
                    JSONObject msgJson = new JSONObject();
                    msgJson.put("api", "/android_app/Seat/get_serial");

                    JSONObject paramJson = new JSONObject();
                    paramJson.put("master_id", userinfo.getMaster_id());
                    paramJson.put("device_sid", userinfo.getDevice_sn());
                    paramJson.put("staff_id", userinfo.getId());

                    msgJson.put("param", paramJson);
                    msgJson.put("task_id", taskId);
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
     * Builds the same parameters as getFastFoodSerial's message, but leaves the envelope to
     * AndroidSocketSend.getBaseSendMessage.
     */
    private String getFastFoodSerialMsg(String taskId) throws JSONException {
        JSONObject paramJson = new JSONObject();
        paramJson.put("master_id", userinfo.getMaster_id());
        paramJson.put("device_sid", userinfo.getDevice_sn());
        paramJson.put("staff_id", userinfo.getId());

        return AndroidSocketSend.getInstance(activity).getBaseSendMessage("/android_app/Seat/get_serial", taskId, paramJson);
    }


    /**
     * 处理服务器返回的获取牌号信息(外网，局域网)
     *
     * @param response
     */
    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void setPopSerialData(Response response) {
        if (StringUtils.isEmpty(response.getTaskId())) { // 任务ID为空
            DialogUtil.dismissDialog();
            ToastUtil.showToast(activity, response.getMsg());
        } else {
            if (activity.getChannelMap().containsKey(response.getTaskId()) &&
                    UrlConfig.android_app_Snack_serial.equals(activity.getChannelMap().get(response.getTaskId()).getUrl())) {
                LogUtil.d(TAG, "setPopSerialData:" + response.result);

                DialogUtil.dismissDialog();
                activity.getChannelMap().remove(response.getTaskId());

                if (response.success) {

                    JSONObject data = response.jSONFromData();
                    // max_serial is read as a string, which is empty when the field is absent.
                    activity.showPopSerialData(data.optString("max_serial"));
                } else {
                    Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    // ---------------------------商品列表------------------------

    /**
     * 从服务器获取类型数据
     */
    public void getGoodsCateogry() {
        // On LAN, GoodsCategoryTask fetches categories in the background. Otherwise a message is
        // sent. A JSONException is only printed.
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtil.showToast(activity, R.string.tip_nonet);
        } else {
            if (BooleanConfig.IS_LAN) {
                new GoodsCategoryTask().execute();
            } else {
                try {
                    getGoodsCategoryOut();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 获取商品分类信息(外网)
     */
    private void getGoodsCategoryOut() throws JSONException {
        String taskId = UUID.randomUUID().toString();

        JSONObject msgJson = new JSONObject();
        msgJson.put("api", "/android_app/Goods/category");

        JSONObject paramJson = new JSONObject();
        paramJson.put("master_id", userinfo.getMaster_id());
        paramJson.put("device_sid", userinfo.getDevice_sn());
        paramJson.put("staff_id", userinfo.getId());

        msgJson.put("param", paramJson);
        msgJson.put("task_id", taskId);
        msgJson.put("platform", "cmember");
        msgJson.put("action", "android.api");

        JSONObject paramsXmpp = new JSONObject();
        paramsXmpp.put("custom_content", msgJson);

        // The task id is handed to outMessageSend together with the URL key. The reply is matched
        // against Config.allChannelMap, not the activity's channel map.
        outMessageSend(true, UrlConfig.android_app_getGoodsCategory, paramsXmpp.toString(), taskId);
    }


    /**
     * 处理获取商品分类信息(外网)
     *
     * @param response
     */
    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void handleGoodsCategoryOut(Response response) {
        if (StringUtils.isEmpty(response.getTaskId())) { // 任务ID为空
            DialogUtil.dismissDialog();
            ToastUtil.showToast(activity, response.getMsg());
        } else {
            // The entry is removed after processing, whether the category load succeeded or
            // failed.
            if (Config.allChannelMap.containsKey(response.getTaskId()) &&
                    UrlConfig.android_app_getGoodsCategory.equals(Config.allChannelMap.get(response.getTaskId()).getUrl())) {

                DialogUtil.dismissDialog();

                LogUtil.d(TAG, "handleGoodsCategoryOut:" + response.result);

                if (response.success) {
                    handleGoodsCategory(response.result);

                } else {
                    // 解析处理失败
                    ToastUtil.showToast(activity, response.getMsg());
                }

                // 移除队列
                Config.allChannelMap.remove(response.getTaskId());
            }
        }
    }

    /**
     * Does nothing once the activity has finished. Otherwise it parses the result into
     * GoodsCategoryBean, keeps its data for getCategoryNameById and passes the bean to the
     * activity.
     */
    private void handleGoodsCategory(String result) {
        if (!CommonUtils.isActivityFinished(activity)) {
            GoodsCategoryBean bean = FastJsonUtil.model(result, GoodsCategoryBean.class);
            goods_category_list = bean.getData();
            activity.setGoodsCategory(bean);
        }
    }


    /**
     * 获取商品列表
     */
    public void getGoodsList(String category_id, String category_name, String page, String limit, boolean hasDialog) {
        // Page and limit are passed on as strings. On LAN, GoodsListTask does the request and
        // calls handleGoodsList directly, without any channel entry.
        if (BooleanConfig.IS_LAN) {
            new GoodsListTask(hasDialog).execute(category_id, category_name, page, limit);
        } else {
            try {
                getGoodsListOut(category_id, category_name, page, limit, hasDialog);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取商品列表(外网)
     */
    private void getGoodsListOut(String category_id, String category_name, String page, String limit, boolean hasDialog) throws JSONException {
        String taskId = UUID.randomUUID().toString();

        JSONObject msgJson = new JSONObject();
        msgJson.put("api", "/android_app/Goods/get_category_goods");

        JSONObject paramJson = new JSONObject();
        paramJson.put("category_id", category_id);
        paramJson.put("page", page);
        paramJson.put("limit", limit);
        paramJson.put("staff_id", userinfo.getId());
        paramJson.put("master_id", userinfo.getMaster_id());

        msgJson.put("param", paramJson);
        msgJson.put("task_id", taskId);
        msgJson.put("platform", "cmember");
        msgJson.put("action", "android.api");

        JSONObject paramsXmpp = new JSONObject();
        paramsXmpp.put("custom_content", msgJson);

        // Category id and name travel with the channel entry so that handleGoodsListOut can read
        // them back when the reply arrives.
        Bundle params = new Bundle();
        params.putString("category_id", category_id);
        params.putString("category_name", category_name);

        outMessageSend(hasDialog, UrlConfig.URL_GET_GOODSLIST, paramsXmpp.toString(), taskId, params);
    }

    /**
     * 处理获取商品列表(外网)
     *
     * @param response
     */
    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void handleGoodsListOut(Response response) {
        // The loading flag is reset for every received message, whether or not it matches this
        // request.
        activity.setLoading(false);

        if (StringUtils.isEmpty(response.getTaskId())) { // 任务ID为空
            DialogUtil.dismissDialog();
            ToastUtil.showToast(activity, response.getMsg());
        } else {
            if (Config.allChannelMap.containsKey(response.getTaskId()) &&
                    UrlConfig.URL_GET_GOODSLIST.equals(Config.allChannelMap.get(response.getTaskId()).getUrl())) {

                LogUtil.d(TAG, "handleGoodsListOut:" + response.result);

                // When the stored bundle lacks them, the category id defaults to "-1" and the name
                // to "".
                String category_id = Config.allChannelMap.get(response.getTaskId()).getBundle().getString("category_id", "-1");
                String category_name = Config.allChannelMap.get(response.getTaskId()).getBundle().getString("category_name", "");

                if (response.success) {
                    try {
                        handleGoodsList(response.result, category_id, category_name);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // 解析处理失败
                    DialogUtil.dismissDialog();
                    ToastUtil.showToast(activity, response.getMsg());
                }

                // 移除队列
                Config.allChannelMap.remove(response.getTaskId());
            }
        }
    }

    /**
     * Parses the same item layout as setGoodsListReal, with three differences. The category name
     * comes from goods_category_list, categoryId is the requested id, and CGoodsKind, CGoodsRemark
     * and CGoodsComponent are parsed whenever present, even when empty. The page is appended to
     * the cache, and only the new page goes to the activity.
     */
    private void handleGoodsList(String result, String category_id, String category_name) throws JSONException {
        if (!CommonUtils.isActivityFinished(activity)) {

            List<GoodsInfo> goodsInfoList = new ArrayList<>();


            JSONObject jsonresult = new JSONObject(result);
            JSONObject dataJson = jsonresult.optJSONObject(Const.response_data);
            // The message is read but its value is not used.
            jsonresult.optString(Const.response_msg);

            JSONArray goodsTypeArray = dataJson.optJSONArray("goods_list");
            if (goodsTypeArray != null) {
                for (int i = 0; i < goodsTypeArray.length(); i++) {
                    JSONArray goodsArray = goodsTypeArray.optJSONArray(i);
                    for (int j = 0; j < goodsArray.length(); j++) {
                        JSONObject goodsJson = goodsArray.optJSONObject(j);

                        GoodsInfo goodsInfo = new GoodsInfo();

                        JSONObject cGoodJSON = goodsJson.optJSONObject("CGood");
                        if (cGoodJSON != null) {
                            goodsInfo.setGoods_type(cGoodJSON.optString("goods_type", "normal"));
                            goodsInfo.setId(cGoodJSON.optString("id", ""));
                            goodsInfo.setCategory_id(cGoodJSON.optString("category_id", ""));
                            goodsInfo.setName(cGoodJSON.optString("name", ""));
                            goodsInfo.setSell_price(cGoodJSON.optDouble("sell_price", 0));
                            goodsInfo.setIsRecommend(cGoodJSON.optInt("is_recommend"));
                            goodsInfo.setHas_component(cGoodJSON.optBoolean("has_component"));

                        }

                        JSONObject mCMerchantUnitJSOn = goodsJson.optJSONObject("CMerchantUnit");
                        CMerchantUnitBean mCMerchantUnit = new CMerchantUnitBean();
                        if (mCMerchantUnitJSOn != null) {
                            mCMerchantUnit.setName(mCMerchantUnitJSOn.optString("name"));
                        }
                        goodsInfo.setmCMerchantUnitBean(mCMerchantUnit);

                        JSONObject mCGoodsDisabledJSOn = goodsJson.optJSONObject("CGoodsDisabled");
                        CGoodsDisabledBean mCGoodsDisabledBean = new CGoodsDisabledBean();
                        if (mCGoodsDisabledJSOn != null){
                            mCGoodsDisabledBean.setIs_done(mCGoodsDisabledJSOn.optBoolean("is_done"));
                            mCGoodsDisabledBean.setState(mCGoodsDisabledJSOn.optInt("state"));
                            mCGoodsDisabledBean.setNumber(mCGoodsDisabledJSOn.optString("number"));
                            mCGoodsDisabledBean.setRemain_number(mCGoodsDisabledJSOn.optString("remain_number"));
                            mCGoodsDisabledBean.setSale_type(mCGoodsDisabledJSOn.optString("sale_type"));
                        }
                        goodsInfo.setmCGoodsDisabledBean(mCGoodsDisabledBean);

                        GoodsTypeInfo goodsTypeInfo = new GoodsTypeInfo();
                        // categoryId records the requested category, while category_id keeps the
                        // goods' own category from CGood.
                        goodsTypeInfo.setCategoryId(category_id);
                        goodsTypeInfo.setCategory_id(goodsInfo.getCategory_id());

                        goodsTypeInfo.setCategoryName(getCategoryNameById(goodsInfo.getCategory_id(), goods_category_list));
                        goodsTypeInfo.setGoodsNum(goodsArray.length());

                        goodsInfo.setGoodsTypeInfo(goodsTypeInfo);

                        JSONObject mCGoodsResourceJson = goodsJson.optJSONObject("CGoodsResource");
                        if (mCGoodsResourceJson != null) {
                            goodsInfo.setUrl(mCGoodsResourceJson.optString("url", ""));
                        }

                        JSONArray cGoodsKind = goodsJson.optJSONArray("CGoodsKind");

                        List<GoodsAttrInfo> attrInfoList = new ArrayList<>();

                        if (cGoodsKind != null) {
                            for (int k = 0; k < cGoodsKind.length(); k++) {
                                JSONObject kindJson = cGoodsKind.optJSONObject(k);
                                GoodsAttrInfo attrInfo = new GoodsAttrInfo();
                                attrInfo.setId(kindJson.optString("id", ""));
                                attrInfo.setGoods_id(kindJson.optString("goods_id", ""));
                                attrInfo.setAttr_name(kindJson.optString("attr_name", ""));
                                attrInfo.setPrice(kindJson.optDouble("price", 0));
                                attrInfoList.add(attrInfo);
                            }
                        }


                        goodsInfo.setAttrInfo(attrInfoList);

                        JSONArray goodsRemark = goodsJson.optJSONArray("CGoodsRemark");

                        List<GoodsRemarkInfo> remarkList = new ArrayList<>();

                        if (goodsRemark != null) {
                            for (int m = 0; m < goodsRemark.length(); m++) {
                                JSONObject remarkJson = goodsRemark.optJSONObject(m);
                                GoodsRemarkInfo remarkInfo = new GoodsRemarkInfo();
                                remarkInfo.setId(remarkJson.optString("id"));
                                remarkInfo.setName(remarkJson.optString("name"));
                                remarkList.add(remarkInfo);
                            }
                        }

                        goodsInfo.setRemarkInfo(remarkList);

                        JSONArray goodsComponentJson = goodsJson.optJSONArray("CGoodsComponent");
                        if (goodsComponentJson != null) {

                            List<CGoodsComponent> goodsComponentList = new
                                    Gson().fromJson(goodsComponentJson.toString(), new
                                    TypeToken<List<CGoodsComponent>>() {
                                    }.getType());
                            goodsInfo.setmCGoodsComponents(goodsComponentList);
                        }

                        JSONArray attr1Json = goodsJson.optJSONArray("attr1");
                        JSONArray attr2Json = goodsJson.optJSONArray("attr2");

                        int size1 = 0;
                        int size2 = 0;

                        if (attr1Json != null) {
                            size1 = attr1Json.length();
                        }

                        if (attr2Json != null) {
                            size2 = attr2Json.length();
                        }

                        String[] attr1 = null;
                        String[] attr2 = null;

                        if (size1 <= 0) {
                            goodsInfo.setIs_attr1(false);
                        } else {
                            attr1 = new String[size1];
                            goodsInfo.setIs_attr1(true);
                        }

                        if (size2 <= 0) {
                            goodsInfo.setIs_attr2(false);
                        } else {
                            attr2 = new String[size2];
                            goodsInfo.setIs_attr2(true);
                        }

                        for (int k = 0; k < size1; k++) {
                            attr1[k] = attr1Json.optString(k, "");
                        }

                        for (int k = 0; k < size2; k++) {
                            attr2[k] = attr2Json.optString(k, "");
                        }

                        goodsInfo.setAttr1(attr1);
                        goodsInfo.setAttr2(attr2);

                        goodsInfo.setCurrentPosition(i);
                        goodsInfoList.add(goodsInfo);
                    }
                }

                // data.paging must be present, because its toString is called without a null
                // check.
                PagingBean mPagingBean = FastJsonUtil.model(dataJson.optJSONObject("paging").toString(), PagingBean.class);

                // Merges the page into the cache. Example: a first page of 10 stores 10 and a
                // second page of 10 stores 20, while the activity receives 10 each time.
                List<GoodsInfo> hasGoodsInfoList = categoryGoodsListMap.get(category_id);

                if (com.bellator.order.util.CollectionUtils.isEmpty(hasGoodsInfoList)) {
                    hasGoodsInfoList = new ArrayList<>();

                    if (!com.bellator.order.util.CollectionUtils.isEmpty(goodsInfoList))
                        hasGoodsInfoList.addAll(goodsInfoList);
                } else {
                    if (!com.bellator.order.util.CollectionUtils.isEmpty(goodsInfoList))
                        hasGoodsInfoList.addAll(goodsInfoList);
                }

                categoryGoodsPageMap.put(category_id, mPagingBean);
                categoryGoodsListMap.put(category_id, hasGoodsInfoList);

                activity.setGoodsCategoryList(goodsInfoList, mPagingBean);
            }
        }
    }

    /**
     * Compares ids ignoring case and returns the first match's name, or "" when none matches.
     */
    private String getCategoryNameById(String category_id, List<GoodsCategoryBean.DataBean> goods_category_list) {
        for (GoodsCategoryBean.DataBean data : goods_category_list) {
            if (data.getId().equalsIgnoreCase(category_id)) {
                return data.getName();
            }
        }

        return "";
    }

    /**
     * Arguments are category_id, category_name, page and limit, in that order. The id and name are
     * kept in fields during doInBackground for use in onPostExecute. Only the id, page and limit
     * are sent to the server.
     */
    class GoodsListTask extends AsyncTask<String, Void, String> {
        boolean hasDialog;
        String category_id, category_name;

        public GoodsListTask(boolean hasDialog) {
            this.hasDialog = hasDialog;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (hasDialog)
                DialogUtil.showDialog(activity, "加载中...");
        }

        @Override
        protected String doInBackground(String... params) {
            category_id = params[0];
            category_name = params[1];
            return OkHttpUtilUsage.getGoodsList(params[0], params[2], params[3]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            LogUtil.d(TAG, "GoodsListTask:" + result);

            // An empty result only closes the dialog. A non-empty one is parsed by
            // handleGoodsList.
            activity.setLoading(false);

            if (!StringUtils.isEmpty(result)) {

                try {
                    handleGoodsList(result, category_id, category_name);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                DialogUtil.dismissDialog();
            }
        }
    }

    class GoodsCategoryTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is always shown and is closed in onPostExecute before parsing, whatever
            // the result.
            DialogUtil.showDialog(activity, "加载中...");
        }

        @Override
        protected String doInBackground(Void... params) {
            return OkHttpUtilUsage.getGoodsCategory();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            LogUtil.d(TAG, "GoodsCategoryTask:" + result);

            DialogUtil.dismissDialog();

            if (!StringUtils.isEmpty(result)) {
                handleGoodsCategory(result);
            }
        }
    }

    public void clearShopCart(){
        // Clears the shared orderList in place, so every holder of that list sees it empty.
        // orderLists keeps its groups until getcOrderLists runs again.
        if (orderList!=null){
            orderList.clear();
            activity.clearData();
            activity.updateOrderUI(true);
        }
    }

    public void clearGoodsMap(){
        // Empties the per-category goods cache and drops the map; categoryGoodsPageMap keeps its
        // entries.
        if (categoryGoodsListMap!=null){
            categoryGoodsListMap.clear();
            categoryGoodsListMap = null;
        }
    }

}
