/*
 * Shows a room's seats as cells in a RecyclerView, colours each cell by its seat state and sends
 * taps to the next step for that seat. Two lists drive it. The base seat list sets the item count
 * and the seat names. The state list is rebuilt so that it lines up index for index with the base
 * list, so callers set the base list first, then the states, and then notify the adapter. On a
 * tap, client-sync mode fires an event on the bus and an admin login gets a toast. Otherwise the
 * seat's state chooses between opening the seat, a reservation dialog and the order screen.
 */
package com.bellator.order.activity.home.seatorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bellator.order.R;
import com.bellator.order.activity.home.el_men.CheckAddActivity;
import com.bellator.order.data.BooleanConfig;
import com.bellator.order.data.login.UserInfo;
import com.bellator.order.data.seat.SeatInfo;
import com.bellator.order.data.seatorder.RoomSeatBean;
import com.bellator.order.data.seatorder.SeatBaseInfoBean;
import com.bellator.order.util.CollectionUtils;
import com.bellator.order.util.DialogPlusUtil;
import com.bellator.order.util.PreferenceUtils;
import com.bellator.order.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import net.duohuo.dhroid.eventbus.EventBus;

/**
 * Every click listener casts the context to Activity, so the context must be an Activity and not
 * an application context.
 */
public class SeatContentRvAdapter extends RecyclerView.Adapter<SeatContentRvAdapter.SeatContentRvViewHolder> {
    private String tag = SeatContentRvAdapter.class.getSimpleName();
    /**
     * Runs parallel to seat_base_list and may hold nulls for seats that have no state. It is left
     * unset until setSeat_list runs.
     */
    private List<RoomSeatBean.DataBean.SeatListBean.CSeatBean> seat_state_list;
    private List<SeatBaseInfoBean.DataBean.SeatBean> seat_base_list;
    private Context context;
    /**
     * Read once, at construction, from preferences under the key "userInfo". It is passed to the
     * reservation dialog.
     */
    private UserInfo userInfo;
    /**
     * Set only by the two-argument constructor. Taps use it to fire "client_sync" when client-sync
     * mode is on.
     */
    private EventBus bus;
    /**
     * Sent to the order screen as EXTRA_ORDER_ROOMNAME, so set it before any occupied seat is
     * tapped.
     */
    private String mRoomName;
    private String mRoomId;

    public SeatContentRvAdapter(Context context) {
        this.context = context;
        userInfo = (UserInfo) PreferenceUtils.readObject(context, "userInfo", "");
    }

    public SeatContentRvAdapter(Context context, EventBus bus) {
        this.context = context;
        userInfo = (UserInfo) PreferenceUtils.readObject(context, "userInfo", "");
        this.bus = bus;
    }

    public void setmRoomName(String mRoomName) {
        this.mRoomName = mRoomName;
    }


    public void setmRoomId(String mRoomId) {
        this.mRoomId = mRoomId;
    }

    /**
     * Keeps one entry per base seat (the first state with a matching id, or null), in base-list
     * order, so setSeat_base_list must be called first. If the base list is empty or unset, the
     * state list stays empty and
     * cells show only seat names.
     */
    public void setSeat_list(List<RoomSeatBean.DataBean.SeatListBean.CSeatBean> seat_list) {
        // A fresh list on every call, so a new state snapshot fully replaces the old one. No
        // notify is made here, so the caller must refresh the view. Example: base ids [A, B, C]
        // with states for [C, A] gives [stateA, null, stateC].
        this.seat_state_list = new ArrayList<>();

        if (!CollectionUtils.isEmpty(seat_base_list)) {
            for (SeatBaseInfoBean.DataBean.SeatBean mSeatBean : seat_base_list) {
                // Exactly one entry per base seat, null when no state matches, so positions stay
                // aligned with the base list.
                RoomSeatBean.DataBean.SeatListBean.CSeatBean mMatch = null;
                for (RoomSeatBean.DataBean.SeatListBean.CSeatBean mCSeatBean : seat_list) {
                    if (mSeatBean.getId().equals(mCSeatBean.getId())) {
                        mMatch = mCSeatBean;
                        break;
                    }
                }
                this.seat_state_list.add(mMatch);
            }
        }
    }

    /**
     * Replacing the base list does not realign seat_state_list, so call setSeat_list again
     * afterwards or states will appear against the wrong seats.
     */
    public void setSeat_base_list(List<SeatBaseInfoBean.DataBean.SeatBean> seat_base_list) {
        this.seat_base_list = seat_base_list;
    }

    @Override
    public SeatContentRvViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With attachToRoot false the RecyclerView adds the inflated cell itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_item_seat, null, false);
        return new SeatContentRvViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SeatContentRvViewHolder holder, int position) {
        // The state at this index belongs to this seat, since setSeat_list keeps one entry per
        // base seat.
        SeatBaseInfoBean.DataBean.SeatBean mSeatBean = seat_base_list.get(position);
        final String seat_id = mSeatBean.getId();//座位id
        final String seat_no = mSeatBean.getNo();//座位name
        holder.tv_seat_name.setText(seat_no);

        // Seats without a state get their name set and the rest of the cell reset.
        if (!CollectionUtils.isEmpty(seat_state_list) && position < seat_state_list.size()
                && seat_state_list.get(position) != null) {
            final RoomSeatBean.DataBean.SeatListBean.CSeatBean mCSeatBean = seat_state_list.get(position);
            // Active codes: "0" not opened, "1" reserved, "2" opened, "3" checked out. Any other
            // value hits default and keeps the green background.
            final String active = mCSeatBean.getActive();//座位状态   0 未开台    1 预定  2 已开台   3 已结账
            // Each visibility is set explicitly in both directions because recycled holders keep
            // whatever the previous seat left on them.
            holder.tv_seat_reserve.setVisibility(mCSeatBean.isHas_reservation() ? View.VISIBLE : View.GONE);
            int seat_bg = R.drawable.bg_rec_green;
            //结账
            if (mCSeatBean.isHas_paid()) {
                holder.tv_checkout_pay.setVisibility(View.VISIBLE);
            } else {
                holder.tv_checkout_pay.setVisibility(View.GONE);
            }
            // Each case sets the background, the extra labels and the tap action together. Each
            // tap rechecks client-sync and admin mode at click time, not at bind time, so a
            // settings change applies without a rebind.
            switch (active) {
                case "0"://未开
                    seat_bg = R.drawable.bg_rec_green;
                    holder.tv_seat_combine.setVisibility(View.GONE);
                    holder.tv_seat_price.setVisibility(View.GONE);
                    holder.fl_seat_content.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (BooleanConfig.isClientSyn(context)) {
                                bus.fireEvent("client_sync");
                            } else {
                                if (BooleanConfig.isAdmin(context)) {
                                    ToastUtil.showToast(context, R.string.order_admin_tip1);
                                } else {
                                    SeatInfo mSeatInfo = getSeatInfo(seat_id, seat_no, mCSeatBean);
                                    // Starts the open-seat confirmation in the "open_seat_normal"
                                    // mode, carrying the id, name and any order head count.
                                    OpenSeatSureActivity.toOpenSeatSureActivity((Activity) context, mSeatInfo, "open_seat_normal");

                                }
                            }
                        }


                    });

                    break;
                case "1"://预定
                    seat_bg = R.drawable.bg_rec_orange;
                    holder.tv_seat_combine.setVisibility(View.GONE);
                    holder.tv_seat_price.setVisibility(View.GONE);
                    holder.fl_seat_content.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (BooleanConfig.isClientSyn(context)) {
                                bus.fireEvent("client_sync");
                            } else {
                                if (BooleanConfig.isAdmin(context)) {
                                    ToastUtil.showToast(context, R.string.order_admin_tip1);
                                } else {
                                    // A reserved seat opens a dialog rather than a screen, with
                                    // the login user and the seat's state passed along.
                                    DialogPlusUtil.showReserveDialog(context, userInfo, mCSeatBean, seat_id, seat_no);
                                }
                            }
                        }


                    });
                    break;
                case "2"://已开
                    seat_bg = R.drawable.bg_rec_red;
                    holder.tv_seat_price.setVisibility(View.VISIBLE);

                    // A combine id above zero marks the seat as part of a merged table. For
                    // example, an id of 3 shows "并3".
                    if (mCSeatBean.getCombine_id() > 0) {
                        holder.tv_seat_combine.setVisibility(View.VISIBLE);
                        holder.tv_seat_combine.setText("并" + mCSeatBean.getCombine_id());
                    } else {
                        holder.tv_seat_combine.setVisibility(View.GONE);
                    }
                    RoomSeatBean.DataBean.SeatListBean.CSeatBean.COrderBean mCOrderBean = mCSeatBean.getCOrder();
                    if (mCOrderBean != null) {
                        // Shows the order total prefixed with the yen sign, e.g. "￥128" when
                        // getTotal_price gives 128.
                        holder.tv_seat_price.setText("￥" + mCOrderBean.getTotal_price());
                    }

                    holder.fl_seat_content.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (BooleanConfig.isClientSyn(context)) {
                                bus.fireEvent("client_sync");
                            } else {
                                if (BooleanConfig.isAdmin(context)) {
                                    ToastUtil.showToast(context, R.string.order_admin_tip1);
                                } else {
                                    ((Activity) context).startActivityForResult(new Intent(context, CheckAddActivity.class)
                                                    .putExtra("EXTRA_ORDER_PERSONS", mCSeatBean.getCOrder() == null ? "0" : mCSeatBean.getCOrder().getPersons())
                                                    .putExtra("EXTRA_ORDER_SEATNAME", seat_no)
                                                    .putExtra("EXTRA_ORDER_ROOMNAME", mRoomName)
                                                    .putExtra("EXTRA_ORDER_MARK", mCSeatBean.getCOrder() == null ? "" : mCSeatBean.getCOrder().getMark())
                                                    .putExtra("EXTRA_ORDER_SEATID", seat_id)
                                                    .putExtra("EXTRA_ORDER_ORDERID", mCSeatBean.getCOrder() == null ? "" : mCSeatBean.getCOrder().getId())

                                            , 33);

                                }
                            }
                        }


                    });
                    break;
                case "3":
                    seat_bg = R.drawable.bd_rec_blue;
                    holder.tv_seat_price.setVisibility(View.VISIBLE);
                    holder.tv_seat_combine.setVisibility(View.GONE);
                    holder.tv_seat_price.setText("已结账");
                    // A checked-out seat takes no taps, and the price label shows "已结账" in place
                    // of an amount.
                    holder.fl_seat_content.setOnClickListener(null);
                    break;
                default:
                    break;
            }

            // Applied after the switch so that each case only has to choose seat_bg.
            holder.fl_seat_content.setBackgroundResource(seat_bg);
        } else {
            holder.tv_seat_reserve.setVisibility(View.GONE);
            holder.tv_checkout_pay.setVisibility(View.GONE);
            holder.tv_seat_combine.setVisibility(View.GONE);
            holder.tv_seat_price.setVisibility(View.GONE);
            holder.fl_seat_content.setOnClickListener(null);
            // Resource 0 clears the background, so a stateless seat shows only its name.
            holder.fl_seat_content.setBackgroundResource(0);
        }

    }

    /**
     * Builds the payload for the open-seat screen. Persons is copied only when the seat has an
     * order; otherwise it stays at SeatInfo's default.
     */
    private SeatInfo getSeatInfo(String id, String no, RoomSeatBean.DataBean.SeatListBean.CSeatBean mCSeatBean) {
        SeatInfo seatInfo = new SeatInfo();
        seatInfo.setSeatId(id);
        seatInfo.setSeatName(no);
        if (mCSeatBean.getCOrder() != null) {
            seatInfo.setPersons(mCSeatBean.getCOrder().getPersons());
        }
        return seatInfo;
    }


    @Override
    public int getItemCount() {
        // The count follows the base list alone, so seats still show by name while the state list
        // is empty or shorter.
        return seat_base_list == null ? 0 : seat_base_list.size();
    }

    /**
     * Looks up the cell's child views once per holder so that binding does no view searches.
     */
    public class SeatContentRvViewHolder extends RecyclerView.ViewHolder {
        FrameLayout fl_seat_content;
        TextView tv_seat_name;
        TextView tv_seat_price;
        TextView tv_seat_reserve;
        TextView tv_seat_combine;
        TextView tv_checkout_pay;

        public SeatContentRvViewHolder(View itemView) {
            super(itemView);

            fl_seat_content = (FrameLayout) itemView.findViewById(R.id.fl_seat_content);
            tv_seat_name = (TextView) itemView.findViewById(R.id.tv_seat_name);
            tv_seat_price = (TextView) itemView.findViewById(R.id.tv_seat_price);

            tv_seat_reserve = (TextView) itemView.findViewById(R.id.tv_seat_reserve);
            tv_seat_combine = (TextView) itemView.findViewById(R.id.tv_seat_combine);
            tv_checkout_pay = (TextView) itemView.findViewById(R.id.tv_checkout_pay);

        }
    }

}
