package com.bellator.order.data.seatorder;

import com.bellator.order.data.BaseInfo;

public class RoomSeatBean extends BaseInfo {

    private static final long serialVersionUID = 1L;

}
