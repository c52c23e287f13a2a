/*
 * Bundles one checkout row from three independent objects: the catalogue goods, its chosen
 * attribute and the order-side goods record, plus a free type string. Nothing links or
 * cross-checks them, so any of the four may be null or describe different goods.
 */
package com.bellator.order.data.checkout;

import com.bellator.order.data.BaseInfo;
import com.bellator.order.data.goods.GoodsAttrInfo;
import com.bellator.order.data.goods.GoodsInfo;
import com.bellator.order.data.goods.modify.COrderGoodsInfo;

/**
 * One goods row of the checkout list.
 */
public class CheckOutGoodsInfo extends BaseInfo {

    private static final long serialVersionUID = 1L;

    /**
     * Free-form row kind; no allowed values are defined or checked here.
     */
    private String type;
    private GoodsInfo goodsInfo;
    private GoodsAttrInfo attrInfo;
    private COrderGoodsInfo cOrderGood;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public GoodsInfo getGoodsInfo() {
        return goodsInfo;
    }

    public void setGoodsInfo(GoodsInfo goodsInfo) {
        this.goodsInfo = goodsInfo;
    }

    public GoodsAttrInfo getAttrInfo() {
        return attrInfo;
    }

    public void setAttrInfo(GoodsAttrInfo attrInfo) {
        this.attrInfo = attrInfo;
    }

    /**
     * Accessor names keep the lower-case c after get and set; callers must use getcOrderGood and
     * setcOrderGood exactly.
     */
    public COrderGoodsInfo getcOrderGood() {
        return cOrderGood;
    }

    public void setcOrderGood(COrderGoodsInfo cOrderGood) {
        this.cOrderGood = cOrderGood;
    }

}
