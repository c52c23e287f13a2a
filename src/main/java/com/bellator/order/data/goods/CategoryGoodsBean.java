/*
 * Pairs one goods category, as a GoodsTypeInfo, with the list of GoodsInfo under it.
 */
package com.bellator.order.data.goods;

import com.bellator.order.data.BaseInfo;
import java.util.List;

/**
 * A goods category together with its goods.
 */
public class CategoryGoodsBean extends BaseInfo {

    private static final long serialVersionUID = 1L;

    /**
     * The m prefix carries into the accessor names, as getmGoodsTypeInfo and getmGoodsInfos.
     * Nothing here checks that the goods belong to the category.
     */
    private GoodsTypeInfo mGoodsTypeInfo;
    private List<GoodsInfo> mGoodsInfos;

    public GoodsTypeInfo getmGoodsTypeInfo() {
        return mGoodsTypeInfo;
    }

    public void setmGoodsTypeInfo(GoodsTypeInfo mGoodsTypeInfo) {
        this.mGoodsTypeInfo = mGoodsTypeInfo;
    }

    public List<GoodsInfo> getmGoodsInfos() {
        return mGoodsInfos;
    }

    public void setmGoodsInfos(List<GoodsInfo> mGoodsInfos) {
        this.mGoodsInfos = mGoodsInfos;
    }

}
