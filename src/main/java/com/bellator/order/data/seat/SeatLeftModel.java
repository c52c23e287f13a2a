/*
 * Pairs a selected left-side position index with a list of SeatRoomBean.DataBean.SeatListBean
 * entries.
 */
package com.bellator.order.data.seat;

import java.util.List;

public class SeatLeftModel {

    /**
     * Defaults to 0 and is never checked against the list size, so callers must keep it within
     * range.
     */
    private int leftPositionSelected;
    private List<SeatRoomBean.DataBean.SeatListBean> mSeatListBeans;

    public int getLeftPositionSelected() {
        return leftPositionSelected;
    }

    public void setLeftPositionSelected(int leftPositionSelected) {
        this.leftPositionSelected = leftPositionSelected;
    }

    /**
     * Returns the stored list itself, so changes made through it are seen by every holder of this
     * model.
     */
    public List<SeatRoomBean.DataBean.SeatListBean> getmSeatListBeans() {
        return mSeatListBeans;
    }

    public void setmSeatListBeans(List<SeatRoomBean.DataBean.SeatListBean> mSeatListBeans) {
        this.mSeatListBeans = mSeatListBeans;
    }
}
