package com.bellator.order.data.checkout;

import com.bellator.order.data.BaseInfo;

/**
 * Voucher applied to an order.
 */
public class VoucherBean extends BaseInfo {

    private static final long serialVersionUID = 1L;


}
