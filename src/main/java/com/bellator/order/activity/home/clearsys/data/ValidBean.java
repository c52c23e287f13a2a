package com.bellator.order.activity.home.clearsys.data;

import com.bellator.order.data.RestBean;

/**
 * Reply to the binding validation; only result and result_msg are read.
 */
public class ValidBean extends RestBean {
}
