package com.bellator.order.data.ordercheck;

import com.bellator.order.data.BaseInfo;

public class CheckOrderNum extends BaseInfo {

    private static final long serialVersionUID = 1L;

}
