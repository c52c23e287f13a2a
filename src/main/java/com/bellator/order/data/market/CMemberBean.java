package com.bellator.order.data.market;

import com.bellator.order.data.BaseInfo;

/**
 * Member record of a market list entry (ListBean.CMember).
 */
public class CMemberBean extends BaseInfo {
}
