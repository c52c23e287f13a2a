package com.bellator.order.data.checkout;

import com.bellator.order.data.BaseInfo;

/**
 * Privilege discount applied to an order.
 */
public class PrivilegeBean extends BaseInfo {

    private static final long serialVersionUID = 1L;


}
