package com.bellator.order.data.market;

import com.bellator.order.data.BaseInfo;

/**
 * Recommendation record of a market list entry (ListBean.CCustomerRecommend).
 */
public class CCustomerRecommendBean extends BaseInfo {
}
