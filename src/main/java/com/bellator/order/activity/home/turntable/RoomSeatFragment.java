/*
 * Shows the seats of one room as a grid page inside the seat-picking dialog. The room's
 * SeatListBean and the page index arrive as the arguments "seat_list" and "position". The adapter
 * is built in onCreate and attached once the view exists. Tapping a seat asks the parent to clear
 * every seat's selected flag, marks the tapped seat, and writes a single room-to-seat map into the
 * shared Config.allCSeatBean under "seat_selected", which the parent's confirm button checks.
 * Selection is kept on the seat beans themselves, so refreshData only redraws.
 */
package com.bellator.order.activity.home.turntable;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.bellator.order.R;
import com.bellator.order.activity.BaseFragment;
import com.bellator.order.data.Config;
import com.bellator.order.data.seat.SeatActiveBean;
import com.bellator.order.util.LogUtil;

import java.util.HashMap;
import java.util.List;

public class RoomSeatFragment extends BaseFragment {
    private GridView pop_gridview_seat;
    private SeatActiveBean.DataBean.SeatListBean mSeatListBean;
    // 该区域的所有座位
    private List<SeatActiveBean.DataBean.SeatListBean.CSeatBean> mCSeatBeans;
    // 该区域的基本信息
    private SeatActiveBean.DataBean.SeatListBean.CRoomBean mCRoomBean;
    /**
     * Page index from the arguments. It is only written to logs.
     */
    private int index;
    private ArrayAdapter roomSeatAdapter;
    private TurnDialogFragment mTurnDialogFragment;
    /**
     * <类别,该类别下选择桌号>
     */
    private HashMap<SeatActiveBean.DataBean.SeatListBean.CRoomBean, SeatActiveBean.DataBean.SeatListBean.CSeatBean> choosedCseat = new HashMap<SeatActiveBean.DataBean.SeatListBean.CRoomBean, SeatActiveBean.DataBean.SeatListBean.CSeatBean>();

    String tag = "RoomSeatFragment";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d(tag, "onCreate:" + index);
        // This fragment must be a child of a TurnDialogFragment, or the cast fails. The parent is
        // needed to clear selections across all rooms.
        mTurnDialogFragment = (TurnDialogFragment) getParentFragment();
        mSeatListBean = (SeatActiveBean.DataBean.SeatListBean) getArguments().getSerializable("seat_list");
        index = getArguments().getInt("position");

        mCSeatBeans = mSeatListBean.getCSeat();
        mCRoomBean = mSeatListBean.getCRoom();
        roomSeatAdapter = new ArrayAdapter<SeatActiveBean.DataBean.SeatListBean.CSeatBean>(mContext, R.layout.pop_squareitem_text, R.id.pop_square_text, mCSeatBeans) {

            @NonNull
            @Override
            public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                LogUtil.d(tag, "getView:" + position);
                // The base adapter reuses convertView and fills the text with toString(), which
                // the next lines overwrite with the seat number. The selected state drives the
                // cell's selected appearance.
                View v = super.getView(position, convertView, parent);
                TextView text = (TextView) v.findViewById(R.id.pop_square_text);
                text.setText(mCSeatBeans.get(position).getNo());
                text.setSelected(mCSeatBeans.get(position).isSelected());

                return v;
            }
        };

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtil.d(tag, "onCreateView:" + index);
        // Inflated with a null parent, so the layout's root layout parameters are not applied.
        View view = inflater.inflate(R.layout.fragment_roomseat, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtil.d(tag, "onActivityCreated:" + index);
        // getView() is non-null here because onCreateView returned a view.
        pop_gridview_seat = (GridView) getView().findViewById(R.id.pop_gridview_seat);
        pop_gridview_seat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 先清除所有的选中和获取参数
                mTurnDialogFragment.clearAllChoosed();
                // clearAllChoosed has just unset every seat in every room, so after this line
                // exactly one seat is selected across all pages.
                mCSeatBeans.get(position).setSelected(true);
                // The shared map is emptied first, so it holds only the "seat_selected" key
                // afterwards. Tapping seat A and then seat B in this room leaves {room: B}.
                Config.allCSeatBean.clear();

                choosedCseat.put(mCRoomBean, mCSeatBeans.get(position));
                Config.allCSeatBean.put("seat_selected", choosedCseat);

                // Only this page is redrawn here. Other pages pick up cleared flags through
                // refreshData when they are paged to.
                roomSeatAdapter.notifyDataSetChanged();

            }
        });

        pop_gridview_seat.setAdapter(roomSeatAdapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtil.d(tag, "onDestroyView:" + index);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d(tag, "onDestroy:" + index);
    }

    public void refreshData() {
        LogUtil.d(tag, "index:" + index + "|roomSeatAdapter:" + (roomSeatAdapter == null));
        // Called from the parent on page change. The adapter is null until onCreate has run.
        if (roomSeatAdapter != null) {
            roomSeatAdapter.notifyDataSetChanged();
        }
    }
}
