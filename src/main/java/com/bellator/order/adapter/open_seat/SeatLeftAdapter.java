/*
 * Fills a side column with room types, one row per entry of the model's seat list, showing the
 * room name, a badge with its seat count and a highlight on the row that the model marks as
 * selected. setDishModel must be called before the list asks for rows, because getCount reads the
 * model directly. Badge colour depends on the mode passed to the constructor: red for modes 4 and
 * 5, and green otherwise.
 */
package com.bellator.order.adapter.open_seat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bellator.order.R;
import com.bellator.order.data.seat.SeatLeftModel;
import com.bellator.order.data.seat.SeatRoomBean;
import com.bellator.order.util.CollectionUtils;
import com.bellator.order.view.text.CircleText;

import java.util.List;

public class SeatLeftAdapter extends BaseAdapter {

    private SeatLeftModel dishModel;
    private Context context;
    /**
     * Fixed at construction, and used only to pick the badge colour.
     */
    private int seatSelectType;

    public SeatLeftAdapter(Context context, int seatSelectType) {
        this.context = context;
        this.seatSelectType = seatSelectType;
    }

    public void setDishModel(SeatLeftModel dishModel) {
        this.dishModel = dishModel;
    }

    @Override
    public int getCount() {
        return dishModel.getmSeatListBeans() == null ? 0 : dishModel.getmSeatListBeans().size();
    }

    @Override
    public Object getItem(int position) {
        return dishModel.getmSeatListBeans().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.adapter_openseat_type, null);
            holder = new ViewHolder();
            holder.tv_seat_num = (CircleText) convertView.findViewById(R.id.tv_openseat_num);
            holder.tv_seat_type = (TextView) convertView.findViewById(R.id.tv_openseat_type);
            // The colour is set once, when the row is inflated; since this adapter's mode never
            // changes, recycled rows keep the right colour.
            if (seatSelectType == 4 || seatSelectType == 5) {
                holder.tv_seat_num.setBackgroundColor(context.getResources().getColor(
                        R.color.no6_red));
            }
            else {
                holder.tv_seat_num.setBackgroundColor(context.getResources().getColor(
                        R.color.no5_green));
            }
            holder.fl = (FrameLayout) convertView.findViewById(R.id.fl_openseat_type);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Room and seats are both read from the same list entry at position.
        SeatRoomBean.DataBean.SeatListBean.CRoomBean mCRoomBean = dishModel.getmSeatListBeans()
                .get(position).getCRoom();
        List<SeatRoomBean.DataBean.SeatListBean.CSeatBean> seats = dishModel.getmSeatListBeans().get(position).getCSeat();
        // A room with no seats collapses all of its row content.
        if(CollectionUtils.isEmpty(seats)) {
            holder.fl.setVisibility(View.GONE);
            holder.tv_seat_type.setVisibility(View.GONE);
            holder.tv_seat_num.setVisibility(View.GONE);
        }
        else {
            holder.fl.setVisibility(View.VISIBLE);
            holder.tv_seat_type.setVisibility(View.VISIBLE);
            holder.tv_seat_num.setVisibility(View.VISIBLE);
            holder.tv_seat_type.setText(mCRoomBean.getName());
            holder.tv_seat_num.setNotifiText(dishModel.getmSeatListBeans().get(position).getCSeat().size());
            // Only the row whose index equals the model's selected position gets the selected
            // background. Every other row is set back to gray, since a recycled row may still
            // carry the old highlight.
            if (dishModel.getLeftPositionSelected() == position) {
                holder.fl.setBackgroundResource(R.drawable.dx2_kt_selected);
            }
            else {
                holder.fl.setBackgroundResource(R.drawable.draw1_gray);
            }
        }
        return convertView;
    }

    static class ViewHolder {
        TextView tv_seat_type;
        CircleText tv_seat_num;
        FrameLayout fl;
    }
}
