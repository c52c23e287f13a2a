/*
 * Adapter listing seats by name for selection, with one row highlighted. flag is set in the
 * constructor or directly, since it is public. A value of 0 shows plain names; any other value
 * adds a bound marker to seats whose isIs_Bind is true. newSeatPosition marks the highlighted row
 * through setSelected. Neither setData nor setNewSeatPosition refreshes the list, so callers must
 * call notifyDataSetChanged.
 */
package com.bellator.order.adapter.change_seat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bellator.order.R;
import com.bellator.order.data.seat.SeatInfo;

import java.util.List;

import net.duohuo.dhroid.activity.BaseActivity;

public class CSeatListAdapter extends BaseAdapter {

    private List<SeatInfo> data;

    /**
     * Starts at 0, so the first row is highlighted until setNewSeatPosition is called.
     */
    private int newSeatPosition = 0;

    /**
     * 0 shows plain seat names; any other value appends the bound marker to seats whose isIs_Bind
     * is true.
     */
    public int flag = 0;

    private BaseActivity context;

    public CSeatListAdapter(BaseActivity context) {
        this.context = context;
    }

    public CSeatListAdapter(BaseActivity context, int flag) {
        this.context = context;
        this.flag = flag;
    }

    @Override
    public int getCount() {
        return getData() == null ? 0 : getData().size();
    }

    @Override
    public Object getItem(int position) {
        return getData() == null ? null : getData().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_select_seat, null);

            ViewHolder holder = new ViewHolder();
            holder.tv_seat = (TextView) convertView.findViewById(R.id.tv_seat);
            convertView.setTag(holder);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();
        // getData() is read without a null check here; ListView only asks for views while getCount
        // is above 0, which requires non-null data.
        if (flag == 0) {
            holder.tv_seat.setText(getData().get(position).getSeatName());
        } else {
            if (getData().get(position).isIs_Bind()) {
                holder.tv_seat.setText(getData().get(position).getSeatName() + "(已绑定)");
            } else {
                holder.tv_seat.setText(getData().get(position).getSeatName());
            }

        }
        // Selection is set in both branches because a recycled row may still carry the selected
        // state from the position it showed before.
        if (getNewSeatPosition() == position) {
            holder.tv_seat.setSelected(true);
        } else {
            holder.tv_seat.setSelected(false);
        }
        return convertView;
    }

    class ViewHolder {
        TextView tv_seat;
    }

    public List<SeatInfo> getData() {
        return data;
    }

    public void setData(List<SeatInfo> data) {
        this.data = data;
    }

    public int getNewSeatPosition() {
        return newSeatPosition;
    }

    public void setNewSeatPosition(int newSeatPosition) {
        this.newSeatPosition = newSeatPosition;
    }

}
