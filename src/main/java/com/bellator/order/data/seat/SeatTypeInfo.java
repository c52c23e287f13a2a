package com.bellator.order.data.seat;

import com.bellator.order.data.BaseInfo;

public class SeatTypeInfo extends BaseInfo {

    private static final long serialVersionUID = 1L;

}
