/*
 * Loads a seat's open order and lets staff return or comp dishes from it. Each request stores a
 * ResultInfo under a random task id in the activity's channel map, then goes either as a direct
 * NetTask on the LAN or as a JSON message sent out over the public channel. Replies come back as
 * "event_receive_message" events, and each handler first checks the task id and stored URL so that
 * it only acts on its own requests. Loading chains three calls: the order view, then the returned
 * (SUB) list, then the comped (GIVE) list, and only then updates the UI.
 */
package com.bellator.order.event.removegoods;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.bellator.order.activity.home.remove_goods.RGoodListActivity;
import com.bellator.order.data.BooleanConfig;
import com.bellator.order.data.GiveBackComponent;
import com.bellator.order.data.ResultInfo;
import com.bellator.order.data.UrlConfig;
import com.bellator.order.data.checkout.CheckOutGoodsInfo;
import com.bellator.order.data.checkout.CheckOutOrderInfo;
import com.bellator.order.data.goods.GoodsAttrInfo;
import com.bellator.order.data.goods.GoodsInfo;
import com.bellator.order.data.goods.modify.COrderGoodsInfo;
import com.bellator.order.data.rgoods.RGoodsTypeInfo;
import com.bellator.order.event.BaseEvent;
import com.bellator.order.util.DialogUtil;
import com.bellator.order.util.FastJsonUtil;
import com.bellator.order.util.LogUtil;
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

/**
 * Keeps the parsed order between the chained requests so the last reply can pass everything to the
 * activity in one updateUI call.
 */
public class RGoodsListEvent extends BaseEvent {

    public static final String TAG = "RemoveGoodsEvent";
    String tag = RGoodsListEvent.class.getSimpleName();
    /**
     * The owning screen, which holds the channel map, the seat, the adapter and the UI update
     * callbacks that this class uses.
     */
    RGoodListActivity activity;
    /**
     * Set by setOrderList and read only when the GIVE stage of setSpecialOrder finishes, so it
     * describes the order from the same load chain.
     */
    CheckOutOrderInfo orderInfo;
    /**
     * Holds the returned-dish list from the SUB stage until the GIVE stage replies and both lists
     * go to the activity together.
     */
    List<CheckOutGoodsInfo> subGoodsList;

    public RGoodsListEvent(RGoodListActivity activity) {
        super(activity);
        // Registration must come before any reply arrives, or the @OnEvent handlers below would
        // never see messages sent over the public channel.
        EventInjectUtil.inject(this); //把事件注册
        this.activity = activity;
    }

    /**
     * Starts the load chain for one seat; the progress dialog it opens stays up until
     * setSpecialOrder finishes the GIVE stage or an error ends the chain.
     */
    public void getOrderList(String seatid) {
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
        } else {
            DialogUtil.showDialog(activity, "正在获取详情");
            // A fresh random id lets each reply be matched to this request, even when several
            // requests of the same kind are in flight.
            String taskId = UUID.randomUUID().toString();
            Bundle params = new Bundle();
            params.putString("goods_format", "cate");
            params.putString("seat_id", seatid);
            params.putString("task_id", taskId);
            params.putString("view_mode", "one");
            params.putString("master_id", userinfo.getMaster_id());
            // The base event's params and URL are set for the LAN NetTask below; the public path
            // builds its own JSON from the same values instead.
            setParams(params);
            setUrl(UrlConfig.android_app_Order_seatOrderView);


            // The URL stored here is what setOrderList compares against, so a reply to another
            // kind of request with a known task id is ignored.
            ResultInfo info = new ResultInfo();
            info.setUrl(UrlConfig.android_app_Order_seatOrderView);
            info.setBundle(params);
            activity.getChannelMap().put(taskId, info);
            // On the LAN the reply goes straight to setOrderList through doInUI, and failures
            // close the dialog and show the server message.
            if (BooleanConfig.IS_LAN) {
                onEventOccured(new NetTask(activity) {
                    @Override
                    public void doInUI(Response response, Integer transfer) {
                        setOrderList(response);//网络请求返回事件的处理方法
                    }

                    // 失败调用的方法
                    public void onErray(Response response) {
                        super.onErray(response);
                        DialogUtil.dismissDialog();
                        Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                });
            } else {//走公网
                // Wraps the request in a JSON envelope with the api path, the params, the task id
                // and the platform and action tags, then nests it under "custom_content"; the
                // reply comes back through the event bus carrying the same task id.
                JSONObject msgJson = new JSONObject();
                try {
                    msgJson.put("api", "/android_app/Order/seatOrderView");
                    JSONObject paramJson = new JSONObject();
                    paramJson.put("goods_format", "cate");
                    paramJson.put("seat_id", seatid);
                    paramJson.put("view_mode", "one");
                    paramJson.put("master_id", userinfo.getMaster_id());
                    // Unlike the LAN bundle, the public envelope also carries the staff id.
                    paramJson.put("staff_id", userinfo.getId());

                    msgJson.put("param", paramJson);
                    msgJson.put("task_id", taskId);
                    msgJson.put("platform", "cmember");
                    msgJson.put("action","android.api");
                    JSONObject paramsXmpp = new JSONObject();
                    paramsXmpp.put("custom_content", msgJson);
                    sendOutMessage(paramsXmpp.toString());
                } catch (JSONException e) {
                    // If the envelope cannot be built, nothing was sent, so the dialog is closed
                    // here; the channel map entry is left in place.
                    DialogUtil.dismissDialog();
                    LogUtil.e(TAG, e);
                }
            }
        }
    }

    /**
     * All three handlers listen on the same event name, so every incoming message reaches each of
     * them and each must filter for its own replies.
     */
    @OnEvent(name = "event_receive_message", ui = true, onBefore = false)//协议事件
    public void setOrderList(Response response) {
        JSONObject goodsJson;
        // A message without a task id cannot be matched to any request, so the dialog is closed
        // and the server message shown.
        if (StringUtils.isEmpty(response.getTaskId())) {
            DialogUtil.dismissDialog();
            ToastUtil.showToast(activity, response.getMsg());
        } else {
            // Returns quietly when the task id is unknown or was stored for a different URL;
            // otherwise the entry is removed first, so a repeated reply for the same id is
            // ignored.
            if (activity.getChannelMap().containsKey(response.getTaskId())) {
                if (!UrlConfig.android_app_Order_seatOrderView.equals(activity.getChannelMap().get(response.getTaskId()).getUrl())) {
                    return;
                }
                activity.getChannelMap().remove(response.getTaskId());
            } else {
                return;
            }

            LogUtil.d(TAG, "setOrderList:" + response.result);
            if (response.isSuccess()) {
                JSONArray dataJson = response.jSONArrayFromData();

                // The order is taken from the first element of the data array; order_goods inside
                // it is a list of categories, each with its own list of items.
                JSONObject orderJson = dataJson.optJSONObject(0);
                orderInfo = new CheckOutOrderInfo();
                orderInfo.setOrder_id(orderJson.optString("order_id", ""));
                orderInfo.setOrder_sn(orderJson.optString("order_sn", ""));
                orderInfo.setCheck_time(orderJson.optString("check_time", ""));
                orderInfo.setMincharge(orderJson.optDouble("minimum", 0));
                orderInfo.setSeat_no(orderJson.optString("seat_no", ""));
                orderInfo.setSeat_id(orderJson.optString("seat_id", ""));
                orderInfo.setStart_time(orderJson.optString("created", ""));
                orderInfo.setTotle_price(orderJson.optDouble("total_price", 0));
                JSONObject checkoutJson;

                final JSONArray goodsArray = orderJson.optJSONArray("order_goods");
                List<RGoodsTypeInfo> goodTypeList = new ArrayList<>();
                List<CheckOutGoodsInfo> giveList = new ArrayList<>();
                // For each category, the category name is copied onto every item so the item keeps
                // its group after it is flattened.
                for (int j = 0; j < goodsArray.length(); j++) {
                    checkoutJson = goodsArray.optJSONObject(j);
                    JSONObject goodsTypeJson = checkoutJson.optJSONObject("CGoodsCategory");
                    final RGoodsTypeInfo goodsTypeInfo = new RGoodsTypeInfo();
                    goodsTypeInfo.setName(goodsTypeJson.optString("name"));
                    final JSONArray goodsArrayJson = checkoutJson.optJSONArray("CGoodList");
                    final List<CheckOutGoodsInfo> goodsList = new ArrayList<>();
                    CheckOutGoodsInfo choutGoodsInfo;
                    JSONObject goodsInfoJson;
                    JSONObject attrJson;
                    JSONObject corderJson;
                    // Each item object carries COrderGood (quantities and prices), CGoodsComponent
                    // (optional parts), CGood (id and name) and CGoodsKind (variant).
                    for (int i = 0; i < goodsArrayJson.length(); i++) {

                        choutGoodsInfo = new CheckOutGoodsInfo();
                        choutGoodsInfo.setType(goodsTypeInfo.getName());
                        goodsInfoJson = goodsArrayJson.optJSONObject(i);
                        corderJson = goodsInfoJson.optJSONObject("COrderGood");
                        COrderGoodsInfo cOrderGoodsInfo = new COrderGoodsInfo();
                        cOrderGoodsInfo.setId(corderJson.optString("id", ""));
                        cOrderGoodsInfo.setGoods_id(corderJson.optString("goods_id", ""));
                        cOrderGoodsInfo.setKinds_id(corderJson.optString("kinds_id", ""));
                        cOrderGoodsInfo.setIs_give(corderJson.optBoolean("is_give", false));
                        // In this view sell_price is read from the "price" field, while
                        // setSpecialOrder reads it from "sell_price".
                        cOrderGoodsInfo.setSell_price(corderJson.optDouble("price", 0));
                        cOrderGoodsInfo.setPrice(corderJson.optString("price", ""));
                        // optDouble without a default gives NaN when weight is absent; modifyOrder
                        // checks for NaN before sending it.
                        cOrderGoodsInfo.setWeight(corderJson.optDouble("weight"));
                        cOrderGoodsInfo.setGoods_num(corderJson.optDouble("goods_num", 0));
                        cOrderGoodsInfo.setIs_temp_change_price(corderJson.optBoolean("is_temp_change_price", false));
                        cOrderGoodsInfo.setRemark(corderJson.optString("remark"));
                        cOrderGoodsInfo.setMark(corderJson.optString("mark"));
                        cOrderGoodsInfo.setGoods_type(corderJson.optString("goods_type"));
                        choutGoodsInfo.setcOrderGood(cOrderGoodsInfo);


                        // Components are attached as detail_goods only when the array is
                        // non-empty, so items without parts keep whatever detail_goods the new
                        // object starts with; modifyOrder later sends this list back to the
                        // server.
                        final JSONArray cGoodsComponent = goodsInfoJson.optJSONArray("CGoodsComponent");
                        if (cGoodsComponent != null && cGoodsComponent.length() > 0) {
                            ArrayList<GiveBackComponent> giveBackComponents = new ArrayList<>();
                            for (int x = 0; x < cGoodsComponent.length(); x++) {
                                try {
                                    GiveBackComponent giveBackComponent = new GiveBackComponent();
                                    JSONObject InGood = cGoodsComponent.getJSONObject(x);
                                    giveBackComponent.setId(InGood.optString("id"));
                                    giveBackComponent.setName(InGood.optString("name"));
                                    giveBackComponent.setNum(InGood.optInt("num"));
                                    giveBackComponents.add(giveBackComponent);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            cOrderGoodsInfo.detail_goods = giveBackComponents;
                        }


                        goodsJson = goodsInfoJson.optJSONObject("CGood");
                        GoodsInfo goodsInfo = new GoodsInfo();
                        goodsInfo.setId(goodsJson.optString("id", ""));
                        goodsInfo.setName(goodsJson.optString("name", ""));
                        choutGoodsInfo.setGoodsInfo(goodsInfo);

                        GoodsAttrInfo attrInfo = new GoodsAttrInfo();
                        attrJson = goodsInfoJson.optJSONObject("CGoodsKind");
                        attrInfo.setId(attrJson.optString("id", ""));
                        attrInfo.setAttr_name(attrJson.optString("attr_name", ""));
                        choutGoodsInfo.setAttrInfo(attrInfo);
                        // Items already marked as given are kept out of the category lists, so the
                        // main list shows only regular dishes that can still be returned or
                        // comped.
                        if (cOrderGoodsInfo.getIs_give()) {
                            giveList.add(choutGoodsInfo);
                        } else {
                            goodsList.add(choutGoodsInfo);
                        }
                    }
                    // A category is added even when all its items were given, leaving it with an
                    // empty list.
                    goodsTypeInfo.setList(goodsList);
                    goodTypeList.add(goodsTypeInfo);
                }
                orderInfo.setRgoodsList(goodTypeList);
                // The dialog stays open here because the chain continues; the SUB list is
                // requested next, then the GIVE list.
                getSpecialOrder("SUB");
            } else {
                DialogUtil.dismissDialog();
                Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void GiveModifyOrder(CheckOutGoodsInfo checkOutGoodsInfo, String give, int selectNum, String mark) {

    }

    /**
     * Sends a return ("SUB") or comp ("GIVE") of num units of one item, where type also picks the
     * dialog text and the is_give flag.
     */
    public void modifyOrder(CheckOutGoodsInfo checkOutGoodsInfo, String type, int num, String mark) {
        // Declared outside the try so the catch block can remove the channel map entry if building
        // or sending fails after it was registered.
        String taskId = null;
        try {
            if (!NetworkUtils.isNetworkAvailable()) {
                Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
            } else {
                if ("GIVE".equals(type)) {
                    DialogUtil.showDialog(activity, "正在赠菜");
                } else {
                    DialogUtil.showDialog(activity, "正在退菜");
                }
                taskId = UUID.randomUUID().toString();
                Bundle params = new Bundle();
                params.putString("task_id", taskId);
                // The mark bundle carries the item, count, type and remark to setModifyOrder,
                // which needs them to update the local list once the server confirms.
                Bundle markBundle = new Bundle();
                markBundle.putSerializable("orderInfo", checkOutGoodsInfo);
                markBundle.putInt("num", num);
                markBundle.putString("type", type);
                markBundle.putString("mark", mark);
                setParams(params);
                setUrl(UrlConfig.android_app_Order_changeOrderGoods);
                ResultInfo info = new ResultInfo();
                // The "remove_goods" suffix sets these entries apart, so setModifyOrder only
                // accepts replies to requests made here.
                info.setUrl(UrlConfig.android_app_Order_changeOrderGoods + "remove_goods");
                info.setBundle(params);
                info.setMark(markBundle);
                activity.getChannelMap().put(taskId, info);
                JSONArray jsonArray = new JSONArray();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("id", checkOutGoodsInfo.getcOrderGood().getId());
                jsonObject.put("seat_id", activity.seatInfo.getSeatId());
                jsonObject.put("action", type);
                jsonObject.put("goods_id", checkOutGoodsInfo.getGoodsInfo().getId());
                jsonObject.put("number", num);
                // The item's component list is sent as a JSON string built by FastJsonUtil.
                jsonObject.put("detail_goods", FastJsonUtil.toJsonString(checkOutGoodsInfo.getcOrderGood().detail_goods));
                jsonObject.put("operate_from", "androidapp");
                jsonObject.put("operate_staff_id", userinfo.getId());
                jsonObject.put("operate_user_id", userinfo.getOperate_user_id());
                jsonObject.put("operate_remark", mark);
                String kind_id = checkOutGoodsInfo.getcOrderGood().getKinds_id();
                // An empty kinds id or the literal text "null" is sent as "0".
                if (TextUtils.isEmpty(kind_id) || "null".equals(kind_id)) {
                    jsonObject.put("kinds_id", "0");
                } else {
                    jsonObject.put("kinds_id", kind_id);
                }

                // Weighed goods send unit price times weight, for example sell_price 30.0 and
                // weight 1.5 give price 45.0; other goods send the stored price string.
                if (checkOutGoodsInfo.getcOrderGood().getGoods_type().equals("is_weight")) {
                    jsonObject.put("price", checkOutGoodsInfo.getcOrderGood().getSell_price() * checkOutGoodsInfo.getcOrderGood().getWeight());
                } else {
                    jsonObject.put("price", checkOutGoodsInfo.getcOrderGood().getPrice());
                }
                if ("GIVE".equals(type)) {
                    jsonObject.put("is_give", 1);
                } else {
                    jsonObject.put("is_give", 0);
                }
                jsonObject.put("mark", mark);
                jsonObject.put("goods_type", checkOutGoodsInfo.getcOrderGood().getGoods_type());
                // Weight is only sent when the order view supplied one; a missing weight was
                // stored as NaN.
                double weight = checkOutGoodsInfo.getcOrderGood().getWeight();
                if (!Double.isNaN(weight)) {
                    jsonObject.put("weight", weight);
                }
                jsonArray.put(jsonObject);
                // On the LAN the goods array travels as a JSON string in the bundle, while the
                // public envelope below nests the JSONArray itself.
                params.putString("goods", jsonArray.toString());
                params.putString("staff_id", userinfo.getId());
                params.putString("client", "androidapp");
                // LAN replies go straight to setModifyOrder; failures close the dialog and show
                // the server message.
                if (BooleanConfig.IS_LAN) {
                    onEventOccured(new NetTask(activity) {
                        @Override
                        public void doInUI(Response response, Integer transfer) {
                            setModifyOrder(response);//网络请求返回事件的处理方法
                        }

                        // 失败调用的方法
                        public void onErray(Response response) {
                            super.onErray(response);
                            DialogUtil.dismissDialog();
                            Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    });

                } else {

                    JSONObject msgJson = new JSONObject();
                    msgJson.put("api", "/android_app/Order/changeOrderGoods");
                    JSONObject paramJson = new JSONObject();
                    paramJson.put("goods", jsonArray);
                    paramJson.put("staff_id", userinfo.getId());
                    paramJson.put("client", "androidapp");
                    paramJson.put("operate_from", "androidapp");
                    paramJson.put("operate_staff_id", userinfo.getId());
                    paramJson.put("operate_user_id", userinfo.getOperate_user_id());
                    msgJson.put("task_id", taskId);
                    msgJson.put("param", paramJson);

                    msgJson.put("platform", "cmember");
                    msgJson.put("action","android.api");
                    JSONObject paramsXmpp = new JSONObject();
                    paramsXmpp.put("custom_content", msgJson);
                    sendOutMessage(paramsXmpp.toString());
                }
            }
        } catch (Exception e) {
            // Any failure while building or sending closes the dialog and drops the registered
            // task id, so a later reply with that id is ignored.
            DialogUtil.dismissDialog();
            if (taskId != null) {
                activity.getChannelMap().remove(taskId);
            }
            Toast.makeText(activity, "操作失败", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Applies a confirmed return or comp to the item shown in the list and hands a copy of the
     * change to the activity's returned or comped list.
     */
    @OnEvent(name = "event_receive_message", ui = true, onBefore = false)//协议事件
    public void setModifyOrder(Response response) {
        LogUtil.e(TAG, "setModifyOrder:" + response.result);
        if (StringUtils.isEmpty(response.getTaskId())) {
            DialogUtil.dismissDialog();
            ToastUtil.showToast(activity, response.getMsg());
        } else {
            // Only replies whose task id maps to a "remove_goods" entry pass; the entry is read
            // below and removed at the end on both success and failure.
            if (activity.getChannelMap().containsKey(response.getTaskId())) {
                if (!(UrlConfig.android_app_Order_changeOrderGoods + "remove_goods").equals(activity.getChannelMap().get(response.getTaskId()).getUrl())) {
                    return;
                }
            } else {
                return;
            }
            Bundle mark = activity.getChannelMap().get(response.getTaskId()).getMark();
            if (response.success) {
                // The item comes back from the bundle stored by modifyOrder and is edited in
                // place.
                CheckOutGoodsInfo goodsInfo = (CheckOutGoodsInfo) mark.getSerializable("orderInfo");
                // The sent count is subtracted from the item's quantity, for example 3 minus 1
                // leaves 2.
                goodsInfo.getcOrderGood().setGoods_num(goodsInfo.getcOrderGood().getGoods_num() - mark.getInt("num"));
                // Price is reset to the unit sell price written out as a string.
                goodsInfo.getcOrderGood().setPrice(goodsInfo.getcOrderGood().getSell_price() + "");

                // An item whose quantity has reached exactly 0 is removed from the adapter data.
                if (goodsInfo.getcOrderGood().getGoods_num() == 0) {
                    //当前数量已经为0需要移除这个商品
                    activity.adapter.getData().remove(goodsInfo);
                }
                // Passes the same type, count and remark on to goodToSpecial, so the matching
                // returned or comped list also shows the change.
                goodToSpecial(goodsInfo, mark.getString("type"), mark.getInt("num"), mark.getString("mark"));
                activity.adapter.notifyDataSetChanged();
                if ("SUB".equals(mark.getString("type"))) {
                    Toast.makeText(activity, "成功退菜", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, "成功赠菜", Toast.LENGTH_SHORT).show();
                }

            } else {
                Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
            }
            // The dialog is closed and the entry dropped whether the server accepted or rejected
            // the change.
            DialogUtil.dismissDialog();
            activity.getChannelMap().remove(response.getTaskId());
        }
    }

    /**
     * Builds a new item for the returned or comped list from the changed item: the count is the
     * number just moved, not the item's remaining quantity.
     */
    public void goodToSpecial(CheckOutGoodsInfo info, String type, int num, String mark) {

        CheckOutGoodsInfo choutGoodsInfo = new CheckOutGoodsInfo();
        COrderGoodsInfo cOrderGoodsInfo = new COrderGoodsInfo();
        cOrderGoodsInfo.setGoods_id(info.getcOrderGood().getGoods_id());
        cOrderGoodsInfo.setGoods_num(num);
        cOrderGoodsInfo.setId(info.getcOrderGood().getId());
        // Any type other than "GIVE" is stored as not given, which is how a return ends up in the
        // SUB list.
        if ("GIVE".equals(type)) {
            cOrderGoodsInfo.setIs_give(true);
        } else {
            cOrderGoodsInfo.setIs_give(false);
        }
        cOrderGoodsInfo.setIs_temp_change_price(info.getcOrderGood().getIs_temp_change_price());
        cOrderGoodsInfo.setKinds_id(info.getcOrderGood().getKinds_id());
        cOrderGoodsInfo.setPrice(info.getcOrderGood().getPrice());
        // The remark is stored both as mark and as operate_remark.
        cOrderGoodsInfo.setMark(mark);
        cOrderGoodsInfo.setOperate_remark(mark);
        choutGoodsInfo.setcOrderGood(cOrderGoodsInfo);

        GoodsInfo goodsInfo = new GoodsInfo();
        goodsInfo.setId(info.getGoodsInfo().getId());
        goodsInfo.setName(info.getGoodsInfo().getName());
        choutGoodsInfo.setGoodsInfo(goodsInfo);

        GoodsAttrInfo attrInfo = new GoodsAttrInfo();
        attrInfo.setId(info.getAttrInfo().getId());
        attrInfo.setAttr_name(info.getAttrInfo().getAttr_name());
        choutGoodsInfo.setAttrInfo(attrInfo);

        // The activity decides from type which special list receives the new item.
        activity.updateSpecialOrder(type, choutGoodsInfo);
    }

    /**
     * Requests the returned ("SUB") or comped ("GIVE") items for the current seat; in the load
     * chain it runs with the dialog already open.
     */
    public void getSpecialOrder(String type) {
        if (!NetworkUtils.isNetworkAvailable()) {
            // When called in the middle of the chain, the dialog shown by getOrderList has to be
            // closed here, since no reply will come to close it.
            DialogUtil.dismissDialog();
            Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
        } else {
            final String taskId = UUID.randomUUID().toString();
            Bundle params = new Bundle();
            params.putString("task_id", taskId);
            // The type is kept in the stored bundle so setSpecialOrder can tell which stage of the
            // chain a reply belongs to.
            params.putString("type", type);
            params.putString("master_id", userinfo.getMaster_id());
            params.putString("seat_id", activity.seatInfo.getSeatId());
            setParams(params);
            setUrl(UrlConfig.android_app_Order_seatOrderSpecialView);

            ResultInfo info = new ResultInfo();
            info.setUrl(UrlConfig.android_app_Order_seatOrderSpecialView);
            info.setBundle(params);
            // Registered under the special-view URL; setSpecialOrder reads the bundle back from
            // this entry to find the type.
            activity.getChannelMap().put(taskId, info);
            if (BooleanConfig.IS_LAN) {
                onEventOccured(new NetTask(activity) {
                    @Override
                    public void doInUI(Response response, Integer transfer) {
                        setSpecialOrder(response);//网络请求返回事件的处理方法
                    }

                    // 失败调用的方法
                    public void onErray(Response response) {
                        super.onErray(response);
                        DialogUtil.dismissDialog();
                        Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                });
            } else {//尝试走公网
                try {
                    JSONObject msgJson = new JSONObject();
                    msgJson.put("api", "/android_app/Order/seatOrderSpecialView");
                    JSONObject paramJson = new JSONObject();

                    paramJson.put("type", type);
                    paramJson.put("master_id", userinfo.getMaster_id());
                    paramJson.put("staff_id", userinfo.getId());
                    paramJson.put("seat_id", activity.seatInfo.getSeatId());

                    msgJson.put("task_id", taskId);
                    msgJson.put("param", paramJson);
                    msgJson.put("platform", "cmember");
                    msgJson.put("action","android.api");
                    JSONObject paramsXmpp = new JSONObject();
                    paramsXmpp.put("custom_content", msgJson);
                    sendOutMessage(paramsXmpp.toString());
                } catch (JSONException e) {
                    // A failed envelope ends the chain, so the dialog is closed here.
                    DialogUtil.dismissDialog();
                    LogUtil.e(TAG, e);
                }
            }
        }
    }

    //获取所有赠菜或退菜
    @OnEvent(name = "event_receive_message", ui = true, onBefore = false)//协议事件
    public void setSpecialOrder(Response response) {
        // Handles both stages: a SUB reply stores its list and asks for GIVE, and a GIVE reply
        // finishes the chain.
        JSONObject goodsJson;
        if (StringUtils.isEmpty(response.getTaskId())) {
            DialogUtil.dismissDialog();
            ToastUtil.showToast(activity, response.getMsg());
        } else {
            // Unlike setOrderList, the entry is kept until the end because the bundle is read back
            // below, then removed after success or failure.
            if (activity.getChannelMap().containsKey(response.getTaskId())) {

                if (!UrlConfig.android_app_Order_seatOrderSpecialView.equals(activity.getChannelMap().get(response.getTaskId()).getUrl())) {
                    return;
                }
            } else {
                return;
            }
            Bundle bundle = activity.getChannelMap().get(response.getTaskId()).getBundle();
            if (response.isSuccess()) {
                JSONArray dataJson = response.jSONArrayFromData();

                // Here order_goods is a flat list of items with no categories around them, and
                // each item has the same COrderGood, CGood and CGoodsKind parts.
                JSONObject orderJson = dataJson.optJSONObject(0);

                JSONArray goodsArray = orderJson.optJSONArray("order_goods");
                List<CheckOutGoodsInfo> goodsList = new ArrayList<>();
                CheckOutGoodsInfo choutGoodsInfo;
                JSONObject goodsInfoJson;
                JSONObject attrJson;
                JSONObject corderJson;
                for (int j = 0; j < goodsArray.length(); j++) {
                    choutGoodsInfo = new CheckOutGoodsInfo();
                    goodsInfoJson = goodsArray.optJSONObject(j);
                    corderJson = goodsInfoJson.optJSONObject("COrderGood");
                    COrderGoodsInfo cOrderGoodsInfo = new COrderGoodsInfo();
                    cOrderGoodsInfo.setId(corderJson.optString("id", ""));
                    cOrderGoodsInfo.setGoods_id(corderJson.optString("goods_id", ""));
                    cOrderGoodsInfo.setKinds_id(corderJson.optString("kinds_id", ""));
                    cOrderGoodsInfo.setIs_give(corderJson.optBoolean("is_give", false));
                    // This view takes sell_price from its own field and also reads operate_remark,
                    // which the order view does not.
                    cOrderGoodsInfo.setSell_price(corderJson.optDouble("sell_price", 0));
                    cOrderGoodsInfo.setPrice(corderJson.optString("price", ""));
                    cOrderGoodsInfo.setWeight(corderJson.optDouble("weight"));
                    cOrderGoodsInfo.setGoods_num(corderJson.optDouble("goods_num", 0));
                    cOrderGoodsInfo.setIs_temp_change_price(corderJson.optBoolean("is_temp_change_price", false));
                    cOrderGoodsInfo.setRemark(corderJson.optString("remark"));
                    cOrderGoodsInfo.setMark(corderJson.optString("mark"));
                    cOrderGoodsInfo.setGoods_type(corderJson.optString("goods_type"));
                    cOrderGoodsInfo.setOperate_remark(corderJson.optString("operate_remark"));
                    choutGoodsInfo.setcOrderGood(cOrderGoodsInfo);

                    goodsJson = goodsInfoJson.optJSONObject("CGood");
                    GoodsInfo goodsInfo = new GoodsInfo();
                    goodsInfo.setId(goodsJson.optString("id", ""));
                    goodsInfo.setName(goodsJson.optString("name", ""));
                    choutGoodsInfo.setGoodsInfo(goodsInfo);

                    GoodsAttrInfo attrInfo = new GoodsAttrInfo();
                    attrJson = goodsInfoJson.optJSONObject("CGoodsKind");
                    attrInfo.setId(attrJson.optString("id", ""));
                    attrInfo.setAttr_name(attrJson.optString("attr_name", ""));
                    choutGoodsInfo.setAttrInfo(attrInfo);
                    goodsList.add(choutGoodsInfo);
                }
                // After the SUB stage the list is kept and the GIVE request follows, with the
                // dialog still open.
                if ("SUB".equals(bundle.getString("type"))) {
                    subGoodsList = goodsList;
                    getSpecialOrder("GIVE");
                } else {
                    DialogUtil.dismissDialog();
                    // The GIVE stage ends the chain: the order from setOrderList, the comped list
                    // and the stored returned list go to the activity together.
                    activity.updateUI(orderInfo, goodsList, subGoodsList);
                }
            } else {
                // A failed reply at either stage ends the chain without updating the UI.
                DialogUtil.dismissDialog();
                Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
            }
            // Removing the entry after each stage means only the new GIVE task id is still
            // registered.
            activity.getChannelMap().remove(response.getTaskId());
        }
    }

}
