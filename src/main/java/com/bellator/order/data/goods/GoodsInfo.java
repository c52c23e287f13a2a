/*
 * Describes one menu goods: price, unit and url strings, a recommend flag and two attribute axes.
 * It also links to its type, attribute variants, remarks, set-meal components, a
 * CGoodsDisabledBean and a merchant unit. Fields are plain values set through setters, except
 * isRecommend, which also has a setter taking a string. Nothing keeps the flags in line with the
 * lists: has_component, is_attr1 and is_attr2 are stored apart from mCGoodsComponents, attr1 and
 * attr2.
 */
package com.bellator.order.data.goods;

import com.bellator.order.data.BaseInfo;
import com.bellator.order.data.goods.modify.CGoodsComponent;
import com.bellator.order.data.goods.modify.CGoodsDisabledBean;
import java.util.List;

/**
 * A goods of the menu, with its category, unit, attributes, remarks, set-meal components and sold-out state.
 */
public class GoodsInfo extends BaseInfo {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String category_id;
    private String goods_type;
    /**
     * Base price as a double. The variants in attrInfo carry their own prices, and nothing here
     * chooses between them.
     */
    private double sell_price;
    /**
     * Unit as a plain string, separate from mCMerchantUnitBean, which also holds a unit name; the
     * two are not kept in sync.
     */
    private String unit;
    private String url;
    /**
     * Both setter overloads write this int. The int setter keeps any value, while the string
     * setter maps unparsable input to 0.
     */
    private int isRecommend;
    private boolean has_component;
    private boolean is_attr1;
    private boolean is_attr2;
    /**
     * Plain arrays held by reference and not checked against is_attr1 or is_attr2, so a flag may
     * be true while its array is null.
     */
    private String[] attr1;
    private String[] attr2;
    /**
     * Set by callers and held only in this object; the class neither computes nor bounds it.
     */
    private int currentPosition;
    private GoodsTypeInfo goodsTypeInfo;
    private List<GoodsAttrInfo> attrInfo;
    private List<GoodsRemarkInfo> remarkInfo;
    /**
     * The m prefix carries into accessor names, as getmCGoodsComponents, getmCGoodsDisabledBean
     * and getmCMerchantUnitBean.
     */
    private List<CGoodsComponent> mCGoodsComponents;
    private CGoodsDisabledBean mCGoodsDisabledBean;
    private CMerchantUnitBean mCMerchantUnitBean;

    /** The snack menu gives the flag as a string; anything but a number reads as 0. */
    public void setIsRecommend(String isRecommend) {
        // For example, "1" stores 1 and "-2" stores -2. " 1" and "yes" store 0 because parseInt
        // rejects spaces and letters. Null also stores 0, since parseInt(null) throws
        // NumberFormatException.
        try {
            this.isRecommend = Integer.parseInt(isRecommend);
        } catch (NumberFormatException e) {
            this.isRecommend = 0;
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getGoods_type() {
        return goods_type;
    }

    public void setGoods_type(String goods_type) {
        this.goods_type = goods_type;
    }

    public double getSell_price() {
        return sell_price;
    }

    public void setSell_price(double sell_price) {
        this.sell_price = sell_price;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getIsRecommend() {
        return isRecommend;
    }

    public void setIsRecommend(int isRecommend) {
        this.isRecommend = isRecommend;
    }

    public boolean isHas_component() {
        return has_component;
    }

    public void setHas_component(boolean has_component) {
        this.has_component = has_component;
    }

    public boolean isIs_attr1() {
        return is_attr1;
    }

    public void setIs_attr1(boolean is_attr1) {
        this.is_attr1 = is_attr1;
    }

    public boolean isIs_attr2() {
        return is_attr2;
    }

    public void setIs_attr2(boolean is_attr2) {
        this.is_attr2 = is_attr2;
    }

    public String[] getAttr1() {
        return attr1;
    }

    public void setAttr1(String[] attr1) {
        this.attr1 = attr1;
    }

    public String[] getAttr2() {
        return attr2;
    }

    public void setAttr2(String[] attr2) {
        this.attr2 = attr2;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public GoodsTypeInfo getGoodsTypeInfo() {
        return goodsTypeInfo;
    }

    public void setGoodsTypeInfo(GoodsTypeInfo goodsTypeInfo) {
        this.goodsTypeInfo = goodsTypeInfo;
    }

    public List<GoodsAttrInfo> getAttrInfo() {
        return attrInfo;
    }

    public void setAttrInfo(List<GoodsAttrInfo> attrInfo) {
        this.attrInfo = attrInfo;
    }

    public List<GoodsRemarkInfo> getRemarkInfo() {
        return remarkInfo;
    }

    public void setRemarkInfo(List<GoodsRemarkInfo> remarkInfo) {
        this.remarkInfo = remarkInfo;
    }

    public List<CGoodsComponent> getmCGoodsComponents() {
        return mCGoodsComponents;
    }

    public void setmCGoodsComponents(List<CGoodsComponent> mCGoodsComponents) {
        this.mCGoodsComponents = mCGoodsComponents;
    }

    public CGoodsDisabledBean getmCGoodsDisabledBean() {
        return mCGoodsDisabledBean;
    }

    public void setmCGoodsDisabledBean(CGoodsDisabledBean mCGoodsDisabledBean) {
        this.mCGoodsDisabledBean = mCGoodsDisabledBean;
    }

    public CMerchantUnitBean getmCMerchantUnitBean() {
        return mCMerchantUnitBean;
    }

    public void setmCMerchantUnitBean(CMerchantUnitBean mCMerchantUnitBean) {
        this.mCMerchantUnitBean = mCMerchantUnitBean;
    }

}
