package com.bellator.order.data.goods;

import com.bellator.order.data.BaseInfo;

/**
 * Category of a goods as shown in the menu's category list. categoryId is the snack menu's numeric id, category_id the id string of the goods.
 */
public class GoodsTypeInfo extends BaseInfo {

    private static final long serialVersionUID = 1L;

    private int categoryId;
    private String category_id;
    private String categoryName;
    private int goodsNum;
    private int firstGoodsPosition;
    private boolean selected;
    private boolean initData;

    /** The table-service menu gives the id as a string; anything but a number reads as -1. */
    public void setCategoryId(String categoryId) {
        try {
            this.categoryId = Integer.parseInt(categoryId);
        } catch (NumberFormatException e) {
            this.categoryId = -1;
        }
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public int getGoodsNum() {
        return goodsNum;
    }

    public void setGoodsNum(int goodsNum) {
        this.goodsNum = goodsNum;
    }

    public int getFirstGoodsPosition() {
        return firstGoodsPosition;
    }

    public void setFirstGoodsPosition(int firstGoodsPosition) {
        this.firstGoodsPosition = firstGoodsPosition;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isInitData() {
        return initData;
    }

    public void setInitData(boolean initData) {
        this.initData = initData;
    }

}
