package com.bellator.order.data.market;

import com.bellator.order.data.BaseInfo;

/**
 * Order record of a market list entry (ListBean.COrder).
 */
public class COrderBean extends BaseInfo {
}
