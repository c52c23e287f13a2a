package com.bellator.order.data.checkout;

import com.bellator.order.data.BaseBean;

/**
 * Reply listing member recharge-reduce plans.
 */
public class MemberChargeReduce extends BaseBean {

    private static final long serialVersionUID = 1L;


}
