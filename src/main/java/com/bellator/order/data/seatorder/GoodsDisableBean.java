package com.bellator.order.data.seatorder;

import com.bellator.order.data.BaseInfo;

public class GoodsDisableBean extends BaseInfo {

    private static final long serialVersionUID = 1L;

}
