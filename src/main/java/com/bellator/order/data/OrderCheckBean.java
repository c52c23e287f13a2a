/*
 * Carries a list of audited order goods and an order remark, alongside whatever BaseInfo holds.
 */
package com.bellator.order.data;

import com.bellator.order.data.ordercheck.OrderCheckDetail;

import java.util.ArrayList;

public class OrderCheckBean extends BaseInfo {

    private ArrayList<OrderCheckDetail.DataBean.COrderGoodAuditBean.COrderGoodBean> mCOrderGoodBeans;
    private String orderRemark;

    public ArrayList<OrderCheckDetail.DataBean.COrderGoodAuditBean.COrderGoodBean> getmCOrderGoodBeans() {
        return mCOrderGoodBeans;
    }

    /**
     * Keeps the caller's list reference as given, so later changes to that list show through the
     * getter. Null is accepted.
     */
    public void setmCOrderGoodBeans(ArrayList<OrderCheckDetail.DataBean.COrderGoodAuditBean.COrderGoodBean> mCOrderGoodBeans) {
        this.mCOrderGoodBeans = mCOrderGoodBeans;
    }

    public String getOrderRemark() {
        return orderRemark;
    }

    public void setOrderRemark(String orderRemark) {
        this.orderRemark = orderRemark;
    }
}
