/*
 * Fills the left category column of the order review screen with one row per seat list bean. Each
 * row shows the room name, a red badge counting the seats that have an order, and a highlighted
 * background for the row the ListView reports as checked. The ListView passed in owns the checked
 * state, so the caller sets the choice there and refreshes this adapter for the background to
 * follow. setmSeatListBeans only swaps the list, with no redraw.
 */
package com.bellator.order.adapter.ordercheck;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bellator.order.R;
import com.bellator.order.data.ordercheck.OrderCheckListBean;
import com.bellator.order.view.text.CircleText;

import java.util.List;

/**
 * 订单审核左侧桌位分类，选中状态取自所在 ListView 的选中项
 */
public class SeatTypeAdapter extends BaseAdapter {
    private Context context;
    private ListView listView;
    /**
     * Null until set; getCount then reports 0.
     */
    private List<OrderCheckListBean.DataBean.SeatListBean> mSeatListBeans;

    public SeatTypeAdapter(Context context, ListView listView) {
        this.context = context;
        this.listView = listView;
    }

    public void setmSeatListBeans(List<OrderCheckListBean.DataBean.SeatListBean> mSeatListBeans) {
        this.mSeatListBeans = mSeatListBeans;
    }

    public List<OrderCheckListBean.DataBean.SeatListBean> getmSeatListBeans() {
        return mSeatListBeans;
    }

    @Override
    public int getCount() {
        return mSeatListBeans == null ? 0 : mSeatListBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return mSeatListBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_openseat_type, null);
            holder = new ViewHolder();
            holder.tv_seat_num = (CircleText) convertView.findViewById(R.id.tv_openseat_num);
            holder.tv_seat_type = (TextView) convertView.findViewById(R.id.tv_openseat_type);
            // The badge color is always red, set once at inflation.
            holder.tv_seat_num.setBackgroundColor(context.getResources().getColor(R.color.no6_red));
            holder.fl = (FrameLayout) convertView.findViewById(R.id.fl_openseat_type);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        OrderCheckListBean.DataBean.SeatListBean bean = mSeatListBeans.get(position);
        // A missing room shows an empty name.
        holder.tv_seat_type.setText(bean.getCRoom() == null ? "" : bean.getCRoom().getName());
        //角标显示该分类下待审核的桌位数
        int num = 0;
        // Example: seats with orders [yes, no, yes] give num 2; a null seat list counts 0.
        if (bean.getCSeat() != null) {
            for (OrderCheckListBean.DataBean.SeatListBean.CSeatBean seat : bean.getCSeat()) {
                if (seat.getCOrder() != null) {
                    num++;
                }
            }
        }
        // INVISIBLE hides the badge but keeps its space, and recycled rows need the VISIBLE reset
        // below.
        if (num == 0) {
            holder.tv_seat_num.setVisibility(View.INVISIBLE);
        } else {
            holder.tv_seat_num.setVisibility(View.VISIBLE);
            holder.tv_seat_num.setNotifiText(num);
        }
        // The ListView's checked state is read at bind time, so the background changes only after
        // a redraw.
        if (listView.isItemChecked(position)) {
            holder.fl.setBackgroundResource(R.drawable.dx2_kt_selected);
        } else {
            holder.fl.setBackgroundResource(R.drawable.draw1_gray);
        }
        return convertView;
    }

    static class ViewHolder {
        TextView tv_seat_type;
        CircleText tv_seat_num;
        FrameLayout fl;
    }
}
