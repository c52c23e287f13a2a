package com.bellator.order.activity.home.clearsys.data;

import com.bellator.order.data.RestBean;

/**
 * Reply to the binding validation; callers read result and result_msg.
 */
public class ValidBean extends RestBean {
}
