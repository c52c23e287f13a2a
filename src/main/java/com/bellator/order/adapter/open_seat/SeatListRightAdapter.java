/*
 * Builds the right-hand list of the open-seat screen, one row per area in seat_list, each holding
 * a grid of that area's seats backed by a new SeatCellAdapter. A tap on a seat cell turns the seat
 * bean into a SeatInfo through toSeatInfo and passes it to onSeatClick. onSeatClick chooses the
 * next screen or action from the seatSelectType fixed in the constructor, and the cells use the
 * same mode to decide whether to show the ordered amount. setSeat_list replaces the whole list and
 * redraws, and the user info read at construction supplies the preference key that onSeatClick's
 * mode 16 reads.
 */
package com.bellator.order.adapter.open_seat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bellator.order.R;
import com.bellator.order.activity.home.change_seat.ChangeSeatActivity;
import com.bellator.order.activity.home.checkout.CheckOutActivity;
import com.bellator.order.activity.home.crossfood.CrossFoodActivity;
import com.bellator.order.activity.home.el_men.ElMenActivity;
import com.bellator.order.activity.home.open_seat.OpenSeatActivity;
import com.bellator.order.activity.home.open_seat.SureSeatActivity;
import com.bellator.order.activity.home.remove_goods.RGoodListActivity;
import com.bellator.order.activity.home.turntable.TurnTableActivity;
import com.bellator.order.data.login.UserInfo;
import com.bellator.order.data.seat.SeatInfo;
import com.bellator.order.data.seat.SeatRoomBean;
import com.bellator.order.event.turntable.TurnTableEvent;
import com.bellator.order.util.MathUtil;
import com.bellator.order.util.PreferenceUtils;
import com.bellator.order.util.ToastUtil;
import com.bellator.order.view.CustomGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 开台页面右侧列表：每行一个区域(与左侧列表一一对应)，行内为该区域的座位网格。
 * 点击座位按 seatSelectType 进入对应页面。
 */
public class SeatListRightAdapter extends BaseAdapter {

    /**
     * Starts empty so getCount is 0 before setSeat_list; setSeat_list may store null, which
     * getCount also reports as 0.
     */
    private List<SeatRoomBean.DataBean.SeatListBean> seat_list = new ArrayList<>();
    private OpenSeatActivity context;
    /**
     * Mode fixed by the caller and compared with set codes in onSeatClick (0, 1, 2, 4, 5, 13, 14,
     * 16) and in the cells, where 0 hides prices; any other value makes a seat tap do nothing.
     */
    private int seatSelectType;
    private TurnTableEvent mTurnTableEvent;
    private UserInfo userInfo;

    public SeatListRightAdapter(OpenSeatActivity context, int seatSelectType) {
        this.context = context;
        this.seatSelectType = seatSelectType;
        // Created once per adapter and reused for every pushFood call made from seat taps.
        mTurnTableEvent = new TurnTableEvent(context);
        // Read once here, not per tap; only mode 16 in onSeatClick reads it, for the master id in
        // its preference key.
        userInfo = (UserInfo) PreferenceUtils.readObject(context, "userInfo", "");
    }

    public void setSeat_list(List<SeatRoomBean.DataBean.SeatListBean> seat_list) {
        this.seat_list = seat_list;
        // The caller's list is stored by reference, so later changes to it show only after another
        // notify.
        notifyDataSetChanged();
    }

    public List<SeatRoomBean.DataBean.SeatListBean> getSeat_list() {
        return seat_list;
    }

    @Override
    public int getCount() {
        return seat_list == null ? 0 : seat_list.size();
    }

    @Override
    public Object getItem(int position) {
        return seat_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_openseat_right, parent, false);
            holder = new ViewHolder();
            holder.tv_room = (TextView) convertView.findViewById(R.id.tv_openseat_room);
            holder.gv_seat = (CustomGridView) convertView.findViewById(R.id.gv_openseat_room);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SeatRoomBean.DataBean.SeatListBean bean = seat_list.get(position);
        List<SeatRoomBean.DataBean.SeatListBean.CSeatBean> seats = bean.getCSeat();
        //没有座位的区域与左侧一样隐藏，但保留位置
        if (seats == null || seats.isEmpty()) {
            holder.tv_room.setVisibility(View.GONE);
            holder.gv_seat.setVisibility(View.GONE);
        } else {
            // Views are recycled, so both views must be set back to VISIBLE here after an empty
            // area hid them.
            holder.tv_room.setVisibility(View.VISIBLE);
            holder.gv_seat.setVisibility(View.VISIBLE);
            // A missing room yields an empty title; the same name is passed to every cell and ends
            // up as the SeatInfo room type.
            String roomName = bean.getCRoom() == null ? "" : bean.getCRoom().getName();
            holder.tv_room.setText(roomName);
            // A new grid adapter is built on every bind and shares the bean's seat list.
            holder.gv_seat.setAdapter(new SeatCellAdapter(roomName, seats));
        }
        return convertView;
    }

    static class ViewHolder {
        TextView tv_room;
        CustomGridView gv_seat;
    }

    /**
     * 把区域座位转换成页面之间传递的 SeatInfo
     */
    private SeatInfo toSeatInfo(String roomName, SeatRoomBean.DataBean.SeatListBean.CSeatBean seat) {
        // For a seat without an order, the order id, persons and total are left unset.
        SeatInfo seatInfo = new SeatInfo();
        seatInfo.setSeatId(seat.getId());
        seatInfo.setSeatName(seat.getNo());
        seatInfo.setSeatState(seat.getActive());
        seatInfo.setC_room_type(roomName);
        if (seat.getCOrder() != null) {
            seatInfo.setOrderId(seat.getCOrder().getId());
            seatInfo.setPersons(seat.getCOrder().getPersons());
            seatInfo.setTotalPrice(seat.getCOrder().getTotal_price());
        }
        return seatInfo;
    }

    private void onSeatClick(SeatInfo seatInfo) {
        // Each branch hands the SeatInfo to one screen's static starter, except modes 5 and 16,
        // which check a condition first.
        if (seatSelectType == 0) {
            SureSeatActivity.toSureSeatActivity(context, seatInfo);
        } else if (seatSelectType == 2) {
            ElMenActivity.toElMenActivity(context, seatInfo);
        } else if (seatSelectType == 1) {
            ChangeSeatActivity.toChangeSeatActivity(context, seatInfo);
        } else if (seatSelectType == 4) {
            CheckOutActivity.toCheckOutActivity(context, seatInfo);
        } else if (seatSelectType == 5) {
            // A seat whose total is 0 gets a toast instead of opening the dish list for removal.
            if (seatInfo.getTotalPrice() == 0) {
                Toast.makeText(context, "亲，该桌位还未点菜额,无法退菜", Toast.LENGTH_SHORT).show();
            } else {
                RGoodListActivity.toRGoodListActivity(context, seatInfo);
            }
        } else if (seatSelectType == 13) {
            TurnTableActivity.toTurnTableActivity(context, seatInfo);
        } else if (seatSelectType == 14) {
            CrossFoodActivity.toCrossFoodActivity(context, seatInfo);
        } else if (seatSelectType == 16) {
            // Example: last push stored at t, tap at t+200000 ms gives a difference of 200000, not
            // over 300000, so the error toast shows; at t+300001 the push is sent. -1 means no
            // time is stored for this master id.
            long current = System.currentTimeMillis();
            long sava_time = PreferenceUtils.getPrefLong(context,
                    "push_goods_time" + userInfo.getMaster_id(), -1L);
            //5分钟内只能催菜一次
            if (sava_time == -1L || current - sava_time > 300000L) {
                // Only the seat id is sent with the push.
                mTurnTableEvent.pushFood(seatInfo.getSeatId());
            } else {
                ToastUtil.showToast(context, R.string.push_time_error);
            }
        }
    }

    /**
     * 一个区域内的座位网格
     */
    class SeatCellAdapter extends BaseAdapter {
        /**
         * Inner, non-static class, so each cell can reach context, seatSelectType, toSeatInfo and
         * onSeatClick of the outer adapter.
         */
        private String roomName;
        private List<SeatRoomBean.DataBean.SeatListBean.CSeatBean> seats;

        SeatCellAdapter(String roomName, List<SeatRoomBean.DataBean.SeatListBean.CSeatBean> seats) {
            this.roomName = roomName;
            this.seats = seats;
        }

        @Override
        public int getCount() {
            // The outer getView builds this adapter only for non-null, non-empty seat lists.
            return seats.size();
        }

        @Override
        public Object getItem(int position) {
            return seats.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only the inflated view is reused; the child lookups run on every bind because there
            // is no holder here.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_openseat_right_seat, parent, false);
            }
            FrameLayout fl_seat = (FrameLayout) convertView.findViewById(R.id.fl_seat);
            TextView tv_seat = (TextView) convertView.findViewById(R.id.tv_seatno);
            TextView tv_price = (TextView) convertView.findViewById(R.id.tv_seat_price);
            final SeatRoomBean.DataBean.SeatListBean.CSeatBean seat = seats.get(position);
            // The empty-string prefix converts getNo's value to text for setText.
            tv_seat.setText("" + seat.getNo());
            //开台只显示桌名，其它模式显示已点金额
            if (seatSelectType == 0 || seat.getCOrder() == null) {
                // INVISIBLE keeps the price line's space in the cell, unlike GONE; mode 0 and
                // seats without an order both hide it.
                tv_price.setVisibility(View.INVISIBLE);
            } else {
                tv_price.setVisibility(View.VISIBLE);
                // The order total is scaled to 2 decimals by MathUtil before the currency sign is
                // added.
                tv_price.setText("￥" + MathUtil.getBigDecimalScale(seat.getCOrder().getTotal_price(), 2));
            }
            fl_seat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The SeatInfo is built at tap time from the bound seat bean, so it carries
                    // the bean's values at the moment of the tap.
                    onSeatClick(toSeatInfo(roomName, seat));
                }
            });
            return convertView;
        }
    }
}
