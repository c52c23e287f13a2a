/*
 * Builds the weight revision payload: an order id plus a list of GoodsWeightRevised entries, each
 * pairing an ordered goods id with its new weight.
 */
package com.bellator.order.data.checkout;

import com.bellator.order.data.BaseInfo;
import java.util.List;

/**
 * Weight revisions of an order's goods, sent as JSON.
 */
public class GoodsWeightOrder extends BaseInfo {

    private static final long serialVersionUID = 1L;

    private String order_id;
    /**
     * Held by reference, so later changes to the list passed in show through getOrder_goods.
     */
    private List<GoodsWeightRevised> order_goods;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public List<GoodsWeightRevised> getOrder_goods() {
        return order_goods;
    }

    public void setOrder_goods(List<GoodsWeightRevised> order_goods) {
        this.order_goods = order_goods;
    }

}
