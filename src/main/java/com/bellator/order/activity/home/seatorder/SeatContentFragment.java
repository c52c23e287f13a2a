/*
 * Shows one room's seats as a four-column grid inside a view pager nested in SeatOrderFragment.
 * Its room index, name and id come from newInstance arguments. When the page becomes visible, the
 * fixed seat layout is loaded from the local ORMLite database, then, 250 ms later, live seat
 * states are requested through CommonTask. The results come back into handleRoomSeatStateOk or
 * handleRoomSeatStateFailed. The parent fragment owns the loading dialog, which this page shows
 * and cancels.
 */
package com.bellator.order.activity.home.seatorder;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellator.order.R;
import com.bellator.order.activity.BaseViewPagerFragment;
import com.bellator.order.data.seatorder.RoomSeatBean;
import com.bellator.order.data.seatorder.RoomSeatState;
import com.bellator.order.data.seatorder.SeatBaseInfoBean;
import com.bellator.order.task.CommonTask;
import com.bellator.order.util.CollectionUtils;
import com.bellator.order.util.LogUtil;
import com.bellator.order.util.ToastUtil;
import com.bellator.order.util.ormlite.OrmDataBaseUtil;

import java.sql.SQLException;
import java.util.List;

public class SeatContentFragment extends BaseViewPagerFragment {

    private String tag = "SeatContentFragment";
    // Store instance variables
    private int position;
    private String mRoomName;
    private String mRoomId;

    private RecyclerView recyclerView;
    private SeatContentRvAdapter mSeatContentRvAdapter;
    private CommonTask mCommonTask;
    /**
     * Never changed in this class, so each state request asks for page 1.
     */
    private int page = 1;
    /**
     * The cast needs this fragment to be a child of SeatOrderFragment; any other parent throws
     * ClassCastException here.
     */
    private SeatOrderFragment mSeatOrderFragment;
    private View liner_data_empty;
    private TextView tv_empty_text;


    /**
     * The arguments are read in onCreateView, so all three are set before the page creates its
     * view.
     */
    public static SeatContentFragment newInstance(int position, String mRoomName, String mRoomId) {
        Bundle args = new Bundle();
        args.putInt("ARG_PAGE", position);
        args.putString("ARG_ROOM_NAME", mRoomName);
        args.putString("ARG_ROOM_ID", mRoomId);
        SeatContentFragment fragment = new SeatContentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCommonTask = new CommonTask(getActivity());
        mSeatOrderFragment = ((SeatOrderFragment) getParentFragment());
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d(tag, "onResume:" + position);
    }

    // Inflate the view for the fragment based on layout XML
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // position, mRoomName and mRoomId stay at their defaults until this runs.
        position = getArguments().getInt("ARG_PAGE");
        mRoomName = getArguments().getString("ARG_ROOM_NAME");
        mRoomId = getArguments().getString("ARG_ROOM_ID");

        mSeatContentRvAdapter = new SeatContentRvAdapter(getActivity(), eventBus);
        mSeatContentRvAdapter.setmRoomName(mRoomName);
        View view = inflater.inflate(R.layout.fragment_seatcontent, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_seat_content);
        liner_data_empty = view.findViewById(R.id.liner_data_empty);
        tv_empty_text = (TextView) view.findViewById(R.id.tv_empty_text);
        // Four seats per row. The item animator's change animations are turned off on the next
        // line, so the full refreshes from notifyDataSetChanged redraw cells without a cross-fade.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 4);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(mSeatContentRvAdapter);
        return view;
    }

    private void getSeatBaseData() {
        try {
            LogUtil.e(tag, "getSeatBaseData:" + mRoomId);
            // Seats are looked up by the user's master id and this room's id. An empty result or
            // an SQLException both lead to the empty view.
            List<SeatBaseInfoBean.DataBean.SeatBean> seat_base_list = OrmDataBaseUtil.getSeatBeasByRoomId(getActivity(), userInfo.getMaster_id(), mRoomId);
            if (CollectionUtils.isEmpty(seat_base_list)) {
                showEmptyView();
            } else {
                hideEmptyView();
                mSeatContentRvAdapter.setSeat_base_list(seat_base_list);
                mSeatContentRvAdapter.notifyDataSetChanged();
            }
        } catch (SQLException e) {
            e.printStackTrace();
            showEmptyView();
        }
    }

    /**
     * Each time the page becomes visible again, seats refresh without the loading dialog.
     */
    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        if (isVisible) {
            //fragment可见，刷新桌位数据
            refreshAllData(false);
        }
    }

    /**
     * The layout loads at once and the state request follows 250 ms later on the inherited
     * handler; the flag only decides whether the dialog is shown.
     */
    public void refreshAllData(final boolean b) {
        getSeatBaseData();
        //获取桌位状态信息，开台信息等
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                refreashData(b);
            }
        }, 250);

    }

    /**
     * 获取桌位状态信息
     */
    public void refreashData(boolean showDilaog) {
        LogUtil.e(tag, "refreashData:" + position);
        if (mCommonTask != null) {
            // Only the dialog is optional; the request is sent either way.
            if (showDilaog) {
                mSeatOrderFragment.showLoading("获取桌位状态中...");
            }
            // Asks for up to 100 seats of this room under the "seat_state_category" event, passing
            // the page index so the result can be tied to this page.
            mCommonTask.getRoomSeatState("seat_state_category", "", false, mRoomId, "", page, 100, position);
        }
    }

    /**
     * Seat states go into a list separate from the base layout set in getSeatBaseData; the adapter
     * holds both.
     */
    public void handleRoomSeatStateOk(RoomSeatState.DataBean data) {
        LogUtil.e(tag, "handleRoomSeatStateOk:" + position);
        List<RoomSeatBean.DataBean.SeatListBean.CSeatBean> seatStates = data.getCSeat();
        data.getPaging();
        mSeatContentRvAdapter.setSeat_list(seatStates);
        mSeatContentRvAdapter.notifyDataSetChanged();
        // The dialog is cancelled even when this refresh did not show it.
        mSeatOrderFragment.cancelLoading();
    }

    /**
     * Shows the error as a toast and closes the dialog; the seats already shown are kept.
     */
    public void handleRoomSeatStateFailed(String error) {
        LogUtil.e(tag, "handleRoomSeatStateFailed");
        ToastUtil.showToast(getActivity(), error);
        mSeatOrderFragment.cancelLoading();
    }


    /**
     * The first time the page is seen, the refresh shows the loading dialog.
     */
    @Override
    protected void onFragmentFirstVisible() {
        refreshAllData(true);
    }

    private void hideEmptyView() {
        recyclerView.setVisibility(View.VISIBLE);
        liner_data_empty.setVisibility(View.GONE);
    }

    /**
     * Hides the grid and shows the "no seat data" text in its place.
     */
    private void showEmptyView() {
        recyclerView.setVisibility(View.GONE);
        liner_data_empty.setVisibility(View.VISIBLE);
        tv_empty_text.setText(getActivity().getString(R.string.no_seat_data));
    }
}
