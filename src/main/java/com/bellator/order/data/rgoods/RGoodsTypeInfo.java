package com.bellator.order.data.rgoods;

import com.bellator.order.data.checkout.CheckOutGoodsInfo;
import java.util.List;

/**
 * A goods category of an order with the order's goods in it, for the return/give goods list.
 */
public class RGoodsTypeInfo {

    private String name;
    private List<CheckOutGoodsInfo> list;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<CheckOutGoodsInfo> getList() {
        return list;
    }

    public void setList(List<CheckOutGoodsInfo> list) {
        this.list = list;
    }
}
