/*
 * Holds one each of CCustomerRecommendBean, CMemberBean, COrderBean, CStaffRewardLogBean and
 * CWeixinUserBean in a single BaseInfo subclass. Each has a plain getter and setter.
 */
package com.bellator.order.data.market;

import com.bellator.order.data.BaseInfo;

public class ListBean extends BaseInfo {

    /**
     * Each of the five fields starts null and stays null until its setter runs. Getters return the
     * stored reference as is, with no copy.
     */
    private CCustomerRecommendBean CCustomerRecommend;
    private CMemberBean CMember;
    private COrderBean COrder;
    private CStaffRewardLogBean CStaffRewardLog;
    private CWeixinUserBean CWeixinUser;

    public CStaffRewardLogBean getCStaffRewardLog() {
        return CStaffRewardLog;
    }

    public void setCStaffRewardLog(CStaffRewardLogBean CStaffRewardLog) {
        this.CStaffRewardLog = CStaffRewardLog;
    }

    public CWeixinUserBean getCWeixinUser() {
        return CWeixinUser;
    }

    public void setCWeixinUser(CWeixinUserBean CWeixinUser) {
        this.CWeixinUser = CWeixinUser;
    }

    public CMemberBean getCMember() {
        return CMember;
    }

    public void setCMember(CMemberBean CMember) {
        this.CMember = CMember;
    }

    public COrderBean getCOrder() {
        return COrder;
    }

    public void setCOrder(COrderBean COrder) {
        this.COrder = COrder;
    }

    public CCustomerRecommendBean getCCustomerRecommend() {
        return CCustomerRecommend;
    }

    public void setCCustomerRecommend(CCustomerRecommendBean CCustomerRecommend) {
        this.CCustomerRecommend = CCustomerRecommend;
    }
}
