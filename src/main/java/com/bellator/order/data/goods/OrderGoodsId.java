package com.bellator.order.data.goods;

import com.bellator.order.data.BaseInfo;

/**
 * Id and quantity of one ordered goods, e.g. when giving back or turning goods.
 */
public class OrderGoodsId extends BaseInfo {

    private static final long serialVersionUID = 1L;

    private String id;
    private int num;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

}
