/*
 * Feeds a ViewPager one SeatContentFragment per room category, built from that room's name and id.
 * It shows the room name as the tab title. Setters only store the data, so the caller must call
 * notifyDataSetChanged afterwards.
 */
package com.bellator.order.activity.home.seatorder;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.bellator.order.data.seatorder.SeatBaseInfoBean;
import com.bellator.order.data.seatorder.SeatCategoryBean;
import com.bellator.order.util.CollectionUtils;
import com.bellator.order.util.LogUtil;

import java.util.ArrayList;

public class SeatOrderFragmentAdapter extends FragmentStatePagerAdapter {


    private String tag = SeatOrderFragmentAdapter.class.getSimpleName();
    /**
     * The source for the count, the titles and each page's room. A null list means zero pages.
     */
    private ArrayList<SeatCategoryBean.DataBean> seat_category_lists;
    private ArrayList<ArrayList<SeatBaseInfoBean.DataBean.SeatBean>> seat_lists;

    public SeatOrderFragmentAdapter(FragmentManager fm) {
        super(fm);
        LogUtil.d(tag, "SeatOrderFragmentAdapter");
    }

    public void setSeat_category_lists(ArrayList<SeatCategoryBean.DataBean> seat_category_lists) {
        this.seat_category_lists = seat_category_lists;
        LogUtil.d(tag, "setSeat_category_lists:" + (this.seat_category_lists == null ? 0 : this.seat_category_lists.size()));
    }

    public void setSeat_lists(ArrayList<ArrayList<SeatBaseInfoBean.DataBean.SeatBean>> seat_lists) {
        this.seat_lists = seat_lists;
    }

    /**
     * The empty body skips the superclass removal, so pages leaving the offscreen range stay added
     * to the fragment manager.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

    }

    @Override
    public Fragment getItem(int position) {
        LogUtil.d(tag, "getItem:" + position);
        // Returns null only when the list is empty. getCount is then 0, so the pager does not ask
        // for a page in that case.
        return CollectionUtils.isEmpty(seat_category_lists) ? null :
                SeatContentFragment.newInstance(position, seat_category_lists.get(position).getCRoom().getName(), seat_category_lists.get(position).getCRoom().getId());
    }

    /**
     * Expects a non-null list. The pager asks only for positions below getCount.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        return seat_category_lists.get(position).getCRoom().getName();
    }

    @Override
    public float getPageWidth(int position) {
        // Delegates to the default, so each page fills the full pager width.
        return super.getPageWidth(position);
    }

    @Override
    public int getCount() {
        LogUtil.d(tag, "getCount:" + (seat_category_lists == null ? 0 : seat_category_lists.size()));

        return seat_category_lists != null ? seat_category_lists.size() : 0;
    }
}
