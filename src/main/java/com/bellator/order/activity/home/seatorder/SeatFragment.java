/*
 * Holds one room page in a ViewPager. It takes its page index and room id from the arguments that
 * newInstance writes, and it logs lifecycle and visibility changes by index. View creation and the
 * visibility callbacks come from BaseViewPagerFragment.
 */
package com.bellator.order.activity.home.seatorder;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bellator.order.activity.BaseViewPagerFragment;
import com.bellator.order.util.LogUtil;

public class SeatFragment extends BaseViewPagerFragment {
    private String tag = SeatFragment.class.getSimpleName();

    private int position;
    private String room_id;

    /**
     * Called by BaseViewPagerFragment as the page gains or loses visibility. Here it only logs the
     * change with the page index.
     */
    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        LogUtil.e(tag, "onFragmentVisibleChange:" + isVisible + "|position:" + position);
    }

    @Override
    protected void onFragmentFirstVisible() {
        LogUtil.e(tag, "onFragmentFirstVisible:" + position);
    }

    /**
     * The only route that fills the arguments read in onCreate; a fragment built with the bare
     * constructor has none to read.
     */
    public static Fragment newInstance(int position, String id) {
        SeatFragment mSeatFragment = new SeatFragment();
        Bundle bd = new Bundle();
        bd.putInt("position", position);
        bd.putString("room_id", id);
        mSeatFragment.setArguments(bd);
        return mSeatFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate so the values are back after the system recreates the fragment from its
        // saved arguments.
        position = getArguments().getInt("position");
        room_id = getArguments().getString("room_id");
        LogUtil.e(tag, "onCreate:" + position);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtil.e(tag, "onCreateView:" + position);
        // Delegates so the base class inflates and sets up the page view.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        LogUtil.e(tag, "onDestroyView:" + position);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        LogUtil.e(tag, "onDestroy:" + position);
        super.onDestroy();
    }
}
