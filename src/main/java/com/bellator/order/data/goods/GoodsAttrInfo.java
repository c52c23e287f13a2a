/*
 * Links one variant to its goods through goods_id and stores the variant name with a double price.
 */
package com.bellator.order.data.goods;

import com.bellator.order.data.BaseInfo;

/**
 * One attribute (spec) variant of a goods, with its own price.
 */
public class GoodsAttrInfo extends BaseInfo {

    private static final long serialVersionUID = 1L;

    private String id;
    private String goods_id;
    private String attr_name;
    /**
     * The variant's own price. Nothing here relates it to the goods' sell_price, so a caller
     * decides which price applies.
     */
    private double price;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getAttr_name() {
        return attr_name;
    }

    public void setAttr_name(String attr_name) {
        this.attr_name = attr_name;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

}
