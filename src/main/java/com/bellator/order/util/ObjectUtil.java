/*
 * Turns cached goods beans into the GoodsInfo objects used for ordering. Each bean is serialized
 * back to JSON with Gson and then read with org.json, so toGoodsInfo can pick out its nested
 * sections by key: the main goods record, unit, sale-disabled state, category, image resource,
 * specs, remarks, components and two attribute arrays. Most missing sections still get an empty
 * bean or an empty list. When they are absent, the image URL and components are left unset and the
 * attribute arrays become null.
 */
package com.bellator.order.util;

import com.bellator.order.data.goods.CMerchantUnitBean;
import com.bellator.order.data.goods.GoodsAttrInfo;
import com.bellator.order.data.goods.GoodsInfo;
import com.bellator.order.data.goods.GoodsRemarkInfo;
import com.bellator.order.data.goods.GoodsTypeInfo;
import com.bellator.order.data.goods.modify.CGoodsComponent;
import com.bellator.order.data.goods.modify.CGoodsDisabledBean;
import com.bellator.order.data.seatorder.GoodsListBase;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 对象转换
 */
public class ObjectUtil {

    /**
     * 缓存的基础菜品(GoodsListBase的goods)转为点菜用的GoodsInfo,
     * 字段对应与局域网菜品接口(ElMenEvents)的解析相同:CGood、CMerchantUnit、CGoodsDisabled、
     * CGoodsCategory、CGoodsResource、CGoodsKind、CGoodsRemark、CGoodsComponent、attr1、attr2
     */
    public static List<GoodsInfo> getOrderListBase(List<GoodsListBase.DataBean.GoodsBean> goodsBeans) {
        // An empty input gives an empty, non-null list.
        List<GoodsInfo> goodsInfoList = new ArrayList<>();
        if (CollectionUtils.isEmpty(goodsBeans)) {
            return goodsInfoList;
        }
        // One Gson instance is reused for every bean and for the component lists parsed inside
        // toGoodsInfo.
        Gson gson = new Gson();
        for (GoodsListBase.DataBean.GoodsBean goodsBean : goodsBeans) {
            try {
                // Going through a JSON string lets every section be read by key. A bean whose text
                // fails to parse as an object is logged and skipped, so the result can be shorter
                // than the input.
                goodsInfoList.add(toGoodsInfo(new JSONObject(gson.toJson(goodsBean)), gson));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return goodsInfoList;
    }

    /**
     * Every section is read with opt methods, which return null or the given fallback instead of
     * throwing, so a missing key never stops the conversion.
     */
    private static GoodsInfo toGoodsInfo(JSONObject goodsJson, Gson gson) {
        GoodsInfo goodsInfo = new GoodsInfo();
        JSONObject cGoodJSON = goodsJson.optJSONObject("CGood");
        if (cGoodJSON != null) {
            // Without CGood these fields stay as GoodsInfo's constructor leaves them. With CGood,
            // a missing type falls back to normal and a missing sell_price to 0.
            goodsInfo.setGoods_type(cGoodJSON.optString("goods_type", "normal"));
            goodsInfo.setId(cGoodJSON.optString("id", ""));
            goodsInfo.setCategory_id(cGoodJSON.optString("category_id", ""));
            goodsInfo.setName(cGoodJSON.optString("name", ""));
            goodsInfo.setSell_price(cGoodJSON.optDouble("sell_price", 0));
            goodsInfo.setIsRecommend(cGoodJSON.optInt("is_recommend"));
            goodsInfo.setHas_component(cGoodJSON.optBoolean("has_component"));
        }

        JSONObject unitJson = goodsJson.optJSONObject("CMerchantUnit");
        // Unit, disabled state and category are always set to a bean, even an empty one, so code
        // that reads them gets a non-null object.
        CMerchantUnitBean unitBean = new CMerchantUnitBean();
        if (unitJson != null) {
            unitBean.setName(unitJson.optString("name"));
        }
        goodsInfo.setmCMerchantUnitBean(unitBean);

        JSONObject disabledJson = goodsJson.optJSONObject("CGoodsDisabled");
        CGoodsDisabledBean disabledBean = new CGoodsDisabledBean();
        if (disabledJson != null) {
            disabledBean.setIs_done(disabledJson.optBoolean("is_done"));
            disabledBean.setState(disabledJson.optInt("state"));
            disabledBean.setNumber(disabledJson.optString("number"));
            disabledBean.setRemain_number(disabledJson.optString("remain_number"));
            disabledBean.setSale_type(disabledJson.optString("sale_type"));
        }
        goodsInfo.setmCGoodsDisabledBean(disabledBean);

        JSONObject categoryJson = goodsJson.optJSONObject("CGoodsCategory");
        GoodsTypeInfo goodsTypeInfo = new GoodsTypeInfo();
        if (categoryJson != null) {
            // A missing category id becomes -1.
            goodsTypeInfo.setCategoryId(categoryJson.optString("id", "-1"));
            goodsTypeInfo.setCategoryName(categoryJson.optString("name", ""));
        }
        // category_id is copied from the goods rather than from the category section, so it
        // matches the goods even when CGoodsCategory is absent.
        goodsTypeInfo.setCategory_id(goodsInfo.getCategory_id());
        goodsInfo.setGoodsTypeInfo(goodsTypeInfo);

        JSONObject resourceJson = goodsJson.optJSONObject("CGoodsResource");
        if (resourceJson != null) {
            goodsInfo.setUrl(resourceJson.optString("url", ""));
        }

        JSONArray kindArray = goodsJson.optJSONArray("CGoodsKind");
        List<GoodsAttrInfo> attrInfoList = new ArrayList<>();
        if (kindArray != null) {
            for (int k = 0; k < kindArray.length(); k++) {
                JSONObject kindJson = kindArray.optJSONObject(k);
                GoodsAttrInfo attrInfo = new GoodsAttrInfo();
                attrInfo.setId(kindJson.optString("id", ""));
                attrInfo.setGoods_id(kindJson.optString("goods_id", ""));
                attrInfo.setAttr_name(kindJson.optString("attr_name", ""));
                // A missing price becomes 0. MathUtil.getGoodsTotal uses a GoodsAttrInfo price
                // instead of sell_price when an order line has a spec.
                attrInfo.setPrice(kindJson.optDouble("price", 0));
                attrInfoList.add(attrInfo);
            }
        }
        // When there are no specs, an empty list is stored, not null.
        goodsInfo.setAttrInfo(attrInfoList);

        JSONArray remarkArray = goodsJson.optJSONArray("CGoodsRemark");
        List<GoodsRemarkInfo> remarkList = new ArrayList<>();
        if (remarkArray != null) {
            for (int m = 0; m < remarkArray.length(); m++) {
                JSONObject remarkJson = remarkArray.optJSONObject(m);
                GoodsRemarkInfo remarkInfo = new GoodsRemarkInfo();
                remarkInfo.setId(remarkJson.optString("id"));
                remarkInfo.setName(remarkJson.optString("name"));
                remarkList.add(remarkInfo);
            }
        }
        goodsInfo.setRemarkInfo(remarkList);

        JSONArray componentArray = goodsJson.optJSONArray("CGoodsComponent");
        // Gson parses the components straight into CGoodsComponent beans. The anonymous TypeToken
        // subclass keeps the generic List type that erasure would otherwise lose.
        if (componentArray != null && componentArray.length() > 0) {
            List<CGoodsComponent> components = gson.fromJson(componentArray.toString(),
                    new TypeToken<List<CGoodsComponent>>() {
                    }.getType());
            goodsInfo.setmCGoodsComponents(components);
        }

        // is_attr1 and is_attr2 record whether each array had entries, because toStringArray
        // returns null for an absent or empty array.
        goodsInfo.setAttr1(toStringArray(goodsJson.optJSONArray("attr1")));
        goodsInfo.setIs_attr1(goodsInfo.getAttr1() != null);
        goodsInfo.setAttr2(toStringArray(goodsJson.optJSONArray("attr2")));
        goodsInfo.setIs_attr2(goodsInfo.getAttr2() != null);
        return goodsInfo;
    }

    /**
     * 为空时返回null
     */
    private static String[] toStringArray(JSONArray array) {
        // The is_attr flags depend on getting null here rather than an empty array.
        if (array == null || array.length() == 0) {
            return null;
        }
        String[] result = new String[array.length()];
        for (int i = 0; i < array.length(); i++) {
            // Numbers and other non-string elements are turned into their text.
            result[i] = array.optString(i, "");
        }
        return result;
    }
}
