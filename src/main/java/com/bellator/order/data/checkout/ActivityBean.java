package com.bellator.order.data.checkout;

import com.bellator.order.data.BaseInfo;

/**
 * Marketing activity applied to an order.
 */
public class ActivityBean extends BaseInfo {

    private static final long serialVersionUID = 1L;


}
