package com.bellator.order.data.goods;

import com.bellator.order.data.BaseInfo;

public class OrderGoodsId extends BaseInfo {

    private static final long serialVersionUID = 1L;

    private int num;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

}
