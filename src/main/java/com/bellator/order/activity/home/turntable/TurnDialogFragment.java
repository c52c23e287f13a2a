/*
 * Presents a full-width, bottom-anchored dialog for choosing a target seat, with one tab per room
 * and a RoomSeatFragment in each tab. The host activity must be a TurnTableActivity, and the
 * "seat_list" argument supplies the rooms. Child pages call clearAllChoosed before marking a
 * tapped seat, so at most one seat is selected across all rooms. Switching tabs redraws the newly
 * shown page so it reflects the cleared flags. Confirm needs a non-empty Config.allCSeatBean, then
 * dismisses and hands control to the activity's showChangeSeatGoods.
 */
package com.bellator.order.activity.home.turntable;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.bellator.order.R;
import com.bellator.order.data.Config;
import com.bellator.order.data.seat.SeatActiveBean;
import com.bellator.order.util.LogUtil;
import com.bellator.order.util.ToastUtil;

import java.util.List;

public class TurnDialogFragment extends DialogFragment {

    /**
     * Rooms in tab order, each becoming one page.
     */
    List<SeatActiveBean.DataBean.SeatListBean> mSeatListBeansShow;
    TurnTableActivity mTurnTableActivity;
    FragmentPagerItemAdapter pagerAdapter;
    String tag = "TurnDialogFragment";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d(tag, "onCreate");
        // The host activity must be a TurnTableActivity, whose showChangeSeatGoods is called on
        // confirm.
        mTurnTableActivity = (TurnTableActivity) getActivity();
        mSeatListBeansShow = (List<SeatActiveBean.DataBean.SeatListBean>) getArguments().getSerializable("seat_list");


    }

    public List<SeatActiveBean.DataBean.SeatListBean> getmSeatListBeansShow() {
        return mSeatListBeansShow;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d(tag, "onDestroy");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        LogUtil.d(tag, "onDestroyView");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtil.d(tag, "onCreateView");

        // getDialog() returns null when the fragment is not shown as a dialog, so this fragment
        // must be shown that way.
        Window window = getDialog().getWindow();


        WindowManager.LayoutParams lp = window.getAttributes();
        // dialog显示在底部
        lp.gravity = Gravity.BOTTOM;
        // 宽度设置为全屏
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // 将属性设置给窗体
        window.setAttributes(lp);

        // Content is the parent for resolving layout parameters, but attachToRoot is false because
        // the view is returned below.
        View pop_seat_view = inflater.inflate(R.layout.view_pop_roomseat, (ViewGroup) window
                .findViewById(android.R.id.content), false);

        // A transparent window background lets the inflated layout supply its own background.
        // setLayout then fixes the width to full screen and the height to the content.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        TextView tv_seat_sure = (TextView) pop_seat_view
                .findViewById(R.id.tv_seat_sure);
        SmartTabLayout viewpager_tab_seat = (SmartTabLayout) pop_seat_view
                .findViewById(R.id.viewpager_tab_seat);
        ViewPager viewpager_seat = (ViewPager) pop_seat_view
                .findViewById(R.id.viewpager_seat);

        tv_seat_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map is filled only by a seat tap in a RoomSeatFragment, so an empty map
                // means no seat was chosen.
                if (Config.allCSeatBean.size() <= 0) {
                    ToastUtil.showToast(getActivity(), "还没有选择座位");
                } else {
                    dismiss();
                    mTurnTableActivity.showChangeSeatGoods();
                }

            }
        });

        FragmentPagerItems pages = new FragmentPagerItems(getActivity());

        // The counter gives each page its index. Three rooms become pages 0, 1 and 2, each titled
        // with its room's name.
        int position = 0;
        for (SeatActiveBean.DataBean.SeatListBean mSeatListBean : mSeatListBeansShow) {
            Bundle bd = new Bundle();
            bd.putSerializable("seat_list", mSeatListBean);

            bd.putInt("position", position++);

            pages.add(FragmentPagerItem.of(
                    mSeatListBean.getCRoom().getName(),
                    RoomSeatFragment.class, bd));
        }

        pagerAdapter = new FragmentPagerItemAdapter(
                getChildFragmentManager(), pages);

        viewpager_seat.setAdapter(pagerAdapter);
        viewpager_tab_seat.setViewPager(viewpager_seat);
        // The listener is registered on the tab layout after setViewPager, which passes page
        // changes on to it.
        viewpager_tab_seat.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // getPage returns null for a page that has not been created yet, and a created
                // page may have no view, so both cases skip the redraw.
                RoomSeatFragment mRoomSeatFragment = (RoomSeatFragment) pagerAdapter.getPage(position);
                if (mRoomSeatFragment != null && mRoomSeatFragment.getView() != null) {
                    mRoomSeatFragment.refreshData();
                }
            }
        });


        return pop_seat_view;
    }

    public void clearAllChoosed(){
        // Only the selected flags are cleared. Config.allCSeatBean and the redraw are left to the
        // caller, which marks the new seat right after.
        for (SeatActiveBean.DataBean.SeatListBean mSeatListBean : mSeatListBeansShow) {
            List<SeatActiveBean.DataBean.SeatListBean.CSeatBean> mCSeatBeans= mSeatListBean.getCSeat();
            for(SeatActiveBean.DataBean.SeatListBean.CSeatBean bean: mCSeatBeans){
                bean.setSelected(false);
            }
        }

    }

}
