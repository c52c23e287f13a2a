/*
 * Fills the left category column of the open-seat screen, each row showing a SeatTypeInfo's name
 * and a count badge, with a highlight when the item is marked selected. Selection lives in the
 * data items, not in the adapter. A tap asks the activity to update it through setSeatTypeUI, then
 * scrolls the activity's seat grid to the category's first seat using
 * gridAdapter.getPositionForSection. setData only swaps the list, so the caller has to notify for
 * a redraw.
 */
package com.bellator.order.adapter.open_seat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bellator.order.R;
import com.bellator.order.activity.home.open_seat.OpenSeatActivity;
import com.bellator.order.data.seat.SeatTypeInfo;
import com.bellator.order.view.text.CircleText;

import java.util.ArrayList;
import java.util.List;

/**
 * 开台页面座位分类adapter
 */
public class SeatTypeAdapter extends BaseAdapter {
    private List<SeatTypeInfo> data = new ArrayList<SeatTypeInfo>();
    private int oldPosition = 0; //刚刚选择的条目编号
    OpenSeatActivity context;

    public SeatTypeAdapter(OpenSeatActivity context) {
        super();
        this.context = context;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_openseat_type, null);
            holder = new ViewHolder();
            holder.tv_seat_num = (CircleText) convertView.findViewById(R.id.tv_openseat_num);
            holder.tv_seat_type = (TextView) convertView.findViewById(R.id.tv_openseat_type);
            // Badge color is set once per inflated view from the activity's mode at that moment:
            // red for modes 4 and 5, green otherwise, and a recycled view keeps that color.
            if (context.getSeatSelectType() == 4 || context.getSeatSelectType() == 5) {
                holder.tv_seat_num.setBackgroundColor(context.getResources().getColor(R.color.no6_red));
            } else {
                holder.tv_seat_num.setBackgroundColor(context.getResources().getColor(R.color.no5_green));
            }
            holder.fl = (FrameLayout) convertView.findViewById(R.id.fl_openseat_type);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // getSeatNum is handed to setNotifiText as the badge content.
        holder.tv_seat_type.setText(data.get(position).getSeatType());
        holder.tv_seat_num.setNotifiText(data.get(position).getSeatNum());
        // The background is reset on every bind because a recycled view may come from a selected
        // row.
        if (data.get(position).isSelected()) {
            holder.fl.setBackgroundResource(R.drawable.dx2_kt_selected);
        } else {
            holder.fl.setBackgroundResource(R.drawable.draw1_gray);
        }
        holder.fl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //座位表滑动到该分类的第一个座位
                context.setSeatTypeUI(position);
                // The row position is used as the section index, so category i scrolls the grid to
                // the first seat of section i; the activity's gv_seat and gridAdapter must be set
                // before any tap.
                context.gv_seat.setSelection(context.gridAdapter.getPositionForSection(position));
            }
        });
        return convertView;
    }

    public List<SeatTypeInfo> getData() {
        return data;
    }

    public void setData(List<SeatTypeInfo> data) {
        // No notifyDataSetChanged here; the list is stored by reference.
        this.data = data;
    }

    public int getOldPosition() {
        return oldPosition;
    }

    public void setOldPosition(int oldPosition) {
        this.oldPosition = oldPosition;
    }

    static class ViewHolder {
        TextView tv_seat_type;
        CircleText tv_seat_num;
        FrameLayout fl;
    }
}
