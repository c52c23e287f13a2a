/*
 * Shows one row per reservation, with name, guest count, phone, arrival time, seat and mark, and
 * maps the active code to a state label. Each row's open and cancel buttons call ReserveActivity's
 * openReserveSeat and cancelReserve with that row's item. setData replaces the list and redraws,
 * and rows reuse their views through a ViewHolder kept in the view tag.
 */
package com.bellator.order.activity.home.reserve;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellator.order.R;
import com.bellator.order.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the reservation list. Open and cancel are offered only for reservations still pending.
 */
public class ReserveAdapter extends BaseAdapter {

    private ReserveActivity activity;
    private List<ReserveOrderBean.DataBean.ListBean> data = new ArrayList<>();

    public ReserveAdapter(ReserveActivity activity) {
        this.activity = activity;
    }

    /**
     * Null becomes an empty list so getCount returns 0; any other list is stored as given, not
     * copied.
     */
    public void setData(List<ReserveOrderBean.DataBean.ListBean> list) {
        data = list == null ? new ArrayList<ReserveOrderBean.DataBean.ListBean>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public ReserveOrderBean.DataBean.ListBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // A holder is built only for a new view and stored in its tag; recycled views take it
            // back from the tag.
            convertView = View.inflate(activity, R.layout.item_reserve, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ReserveOrderBean.DataBean.ListBean item = getItem(position);
        ReserveOrderBean.DataBean.ListBean.CReservationBean reservation = item.getCReservation();
        ReserveOrderBean.DataBean.ListBean.CSeatBean seat = item.getCSeat();
        // A row without a reservation gets a new empty bean so the getters below have an object to
        // read.
        if (reservation == null) {
            reservation = new ReserveOrderBean.DataBean.ListBean.CReservationBean();
        }
        holder.tv_reserve_user.setText(text(reservation.getName()));
        // The count is shown as text inside brackets, e.g. "4" gives "(4人)" and null gives "(人)".
        holder.tv_reserve_persons.setText("(" + text(reservation.getPersons()) + "人)");
        holder.tv_reserve_phone.setText(text(reservation.getTel()));
        holder.tv_reserve_time.setText(text(reservation.getArrive_time()));
        // A missing seat or an empty seat number shows "未指定桌位".
        holder.tv_seat_name.setText(seat == null || StringUtils.isEmpty(seat.getNo()) ? "未指定桌位" : seat.getNo());
        holder.tv_reserve_mark.setText(StringUtils.isEmpty(reservation.getMark()) ? "" : "备注：" + reservation.getMark());
        // The mark line is hidden when empty; otherwise it shows with the "备注：" prefix.
        holder.tv_reserve_mark.setVisibility(StringUtils.isEmpty(reservation.getMark()) ? View.GONE : View.VISIBLE);

        String active = reservation.getActive();
        // Active "0" and "1" both count as pending and show the open and cancel buttons; "2" shows
        // as opened, and any other value, null included, as cancelled, both with the buttons
        // hidden.
        boolean pending = "0".equals(active) || "1".equals(active);
        if (pending) {
            holder.tv_reserve_state.setText("已预订");
        } else if ("2".equals(active)) {
            holder.tv_reserve_state.setText("已开台");
        } else {
            holder.tv_reserve_state.setText("已取消");
        }
        holder.liner_reserve_operate.setVisibility(pending ? View.VISIBLE : View.GONE);
        // Listeners are set again on every call because recycled views would still hold the item
        // of the row they showed before.
        holder.tv_reserve_openseat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.openReserveSeat(item);
            }
        });
        holder.tv_reserve_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.cancelReserve(item);
            }
        });
        return convertView;
    }

    /**
     * Turns null into an empty string so setText never shows "null".
     */
    private static String text(String s) {
        return s == null ? "" : s;
    }

    /**
     * Looks up the row's views once per inflated view so scrolling does not repeat findViewById.
     */
    static class ViewHolder {
        TextView tv_seat_name;
        TextView tv_reserve_state;
        TextView tv_reserve_user;
        TextView tv_reserve_persons;
        TextView tv_reserve_phone;
        TextView tv_reserve_time;
        TextView tv_reserve_mark;
        LinearLayout liner_reserve_operate;
        TextView tv_reserve_openseat;
        TextView tv_reserve_cancel;

        ViewHolder(View v) {
            tv_seat_name = (TextView) v.findViewById(R.id.tv_seat_name);
            tv_reserve_state = (TextView) v.findViewById(R.id.tv_reserve_state);
            tv_reserve_user = (TextView) v.findViewById(R.id.tv_reserve_user);
            tv_reserve_persons = (TextView) v.findViewById(R.id.tv_reserve_persons);
            tv_reserve_phone = (TextView) v.findViewById(R.id.tv_reserve_phone);
            tv_reserve_time = (TextView) v.findViewById(R.id.tv_reserve_time);
            tv_reserve_mark = (TextView) v.findViewById(R.id.tv_reserve_mark);
            liner_reserve_operate = (LinearLayout) v.findViewById(R.id.liner_reserve_operate);
            tv_reserve_openseat = (TextView) v.findViewById(R.id.tv_reserve_openseat);
            tv_reserve_cancel = (TextView) v.findViewById(R.id.tv_reserve_cancel);
        }
    }
}
