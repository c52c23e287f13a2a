/*
 * Binds one row per seat type, showing its name and the number of seats in its seat list, and
 * highlights the row whose position equals the stored selection. Callers change the selection with
 * setNewSTypePosition and read it back with getNewSTypePosition.
 */
package com.bellator.order.adapter.change_seat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bellator.order.R;
import com.bellator.order.data.seat.SeatTypeInfo;

import java.util.List;

import net.duohuo.dhroid.activity.BaseActivity;

/**
 * Lists the rooms that have free seats. The selected room is shared by every instance, so the
 * room dialog's own adapter shows the choice kept by the screen's adapter.
 */
public class CSeatTypeAdapter extends BaseAdapter {

    private List<SeatTypeInfo> data;

    /**
     * Because the field is static, it starts at 0 once per process and a new adapter does not
     * reset it. A position left over from a longer list can be past the end of a shorter one, and
     * then no row is marked.
     */
    private static int newSTypePosition = 0;

    private BaseActivity context;

    public CSeatTypeAdapter(BaseActivity context, List<SeatTypeInfo> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data == null ? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A view is inflated and given a holder only when the list has none to recycle; a recycled
        // view already carries its holder in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_select_seat, null);
            ViewHolder holder = new ViewHolder();
            holder.tv_seat = (TextView) convertView.findViewById(R.id.tv_seat);
            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        SeatTypeInfo info = data.get(position);
        // A null seat list counts as 0, so type "A" with three seats reads "A(3)" and with no list
        // reads "A(0)".
        int num = info.getSeatList() == null ? 0 : info.getSeatList().size();
        holder.tv_seat.setText(info.getSeatType() + "(" + num + ")");
        // The selected state is set on every bind, not only when true, so a recycled view that was
        // the selected row gets cleared.
        holder.tv_seat.setSelected(newSTypePosition == position);
        return convertView;
    }

    class ViewHolder {
        TextView tv_seat;
    }

    public List<SeatTypeInfo> getData() {
        return data;
    }

    public int getNewSTypePosition() {
        return newSTypePosition;
    }

    /**
     * This only stores the position, so rows keep their old highlight until the adapter is
     * notified or redrawn.
     */
    public void setNewSTypePosition(int position) {
        newSTypePosition = position;
    }
}
