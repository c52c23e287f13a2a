package com.bellator.order.data.goods;

import com.bellator.order.data.BaseInfo;

public class TurnGoods extends BaseInfo {

    private static final long serialVersionUID = 1L;

}
