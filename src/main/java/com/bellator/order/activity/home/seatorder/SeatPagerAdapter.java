/*
 * Feeds a ViewPager one SeatFragment per room category, keeping the fragment instances in its own
 * list. Each rebuild first removes every old fragment from the fragment manager. It then swaps in
 * the new list and notifies, and POSITION_NONE makes the pager create each page again from that
 * list.
 */
package com.bellator.order.activity.home.seatorder;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.bellator.order.data.seatorder.SeatCategoryBean;
import com.bellator.order.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * FragmentPagerAdapter looks up existing fragments by a tag built from the pager id and the
 * position. Without the removal in setFragments, old pages would be found and reused in place of
 * new ones.
 */
public class SeatPagerAdapter extends FragmentPagerAdapter {
    private String tag = SeatPagerAdapter.class.getSimpleName();
    //ViewPager中显示的Fragment列表
    private ArrayList<Fragment> mFragmentList;
    //用来消除所有已加载Fragment的缓存
    private FragmentManager mFragmentManager;

    public SeatPagerAdapter(FragmentManager fm, List<SeatCategoryBean.DataBean> seat_types) {
        super(fm);
        mFragmentManager = fm;
        mFragmentList = new ArrayList<Fragment>();
        final int size = seat_types.size();
        for (int i = 0; i < size; i++) {
            mFragmentList.add(SeatFragment.newInstance(i, seat_types.get(i).getCRoom().getId()));
        }
        // The list passed here is mFragmentList itself, so the removal pass runs over these same
        // new fragments before the notify.
        setFragments(mFragmentList);
    }

    /**
     * 总是返回POSITION_NONE，使notifyDataSetChanged时所有页面都重新加载
     *
     * @param object
     * @return
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        LogUtil.e(tag, "getItem:" + position);
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    /**
     * Rebuilds the pages from scratch with fresh indexes and room ids. An empty list leaves the
     * pager with no pages.
     */
    public void updateData(List<SeatCategoryBean.DataBean> seat_types) {
        ArrayList<Fragment> fragments = new ArrayList<>();
        final int size = seat_types.size();
        for (int i = 0; i < size; i++) {
            fragments.add(SeatFragment.newInstance(i, seat_types.get(i).getCRoom().getId()));

        }

        setFragments(fragments);


    }

    /**
     * The empty body skips the superclass detach, so pages leaving the offscreen range stay
     * attached.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

    }

    /**
     * 更新Fragment列表
     *
     * @param fragments 要显示的Fragment集合
     */
    private void setFragments(ArrayList<Fragment> fragments) {
        if (this.mFragmentList != null) {
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            for (Fragment f : this.mFragmentList) {
                ft.remove(f);
            }
            ft.commit();
            // Runs the removal at once, so the old tagged fragments are gone before
            // notifyDataSetChanged makes the pager instantiate pages again.
            mFragmentManager.executePendingTransactions();
        }
        this.mFragmentList = fragments;
        notifyDataSetChanged();
    }
}
