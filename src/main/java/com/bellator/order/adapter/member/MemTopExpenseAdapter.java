/*
 * Shows a ranked list of top-spending members in which the row position is the rank. getView gives
 * the first three ranks white text on red, orange and yellow badges, and every later rank a plain
 * badge with a dark text color. It then writes the one-based rank, the name and the total. The
 * list is set from outside and read directly by index, and setList does not notify the view.
 */
package com.bellator.order.adapter.member;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bellator.order.R;
import com.bellator.order.data.member.MemberTopExpense;

import java.util.List;

public class MemTopExpenseAdapter extends BaseAdapter {
    private Context context;
    private List<MemberTopExpense.DataBean> list;
    private LayoutInflater mLayoutInflater;
    /**
     * Zero-based positions of the three highlighted ranks, used as the switch cases in getView.
     */
    public static final int INDEX_ONE = 0;
    public static final int INDEX_TWO = 1;
    public static final int INDEX_THREE = 2;

    public List<MemberTopExpense.DataBean> getList() {
        return list;
    }

    public void setList(List<MemberTopExpense.DataBean> list) {
        this.list = list;
    }

    public MemTopExpenseAdapter(Context context) {
        this.context = context;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return list == null ? 0 : list.size();
    }


    @Override
    public Object getItem(int position) {
        return list.get(position);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated once and its views are cached in a ViewHolder tag; recycled rows
        // reuse that holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.adapter_member_topexpense, null);
            holder.tv_topexpense_index = (TextView) convertView.findViewById(R.id.tv_topexpense_index);
            holder.tv_topexpense_name = (TextView) convertView.findViewById(R.id.tv_topexpense_name);
            holder.tv_topexpense_num = (TextView) convertView.findViewById(R.id.tv_topexpense_num);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MemberTopExpense.DataBean mListBean = list.get(position);

        // Every branch sets both the text color and the background, because recycled rows keep the
        // styling of the position they last showed; for example, a row reused from position 0 at
        // position 5 must lose its red badge.
        switch (position){
            case INDEX_ONE:
                holder.tv_topexpense_index.setTextColor(Color.WHITE);
                holder.tv_topexpense_index.setBackgroundResource(R.drawable.tab_mark_bg_red);
                break;
            case INDEX_TWO:
                holder.tv_topexpense_index.setTextColor(Color.WHITE);
                holder.tv_topexpense_index.setBackgroundResource(R.drawable.tab_mark_bg_orange);
                break;
            case INDEX_THREE:
                holder.tv_topexpense_index.setTextColor(Color.WHITE);
                holder.tv_topexpense_index.setBackgroundResource(R.drawable.tab_mark_bg_yellow);
                break;
            default:
                // The default branch covers rank four and below, that is, position 3 onward.
                holder.tv_topexpense_index.setTextColor(context.getResources().getColor(R.color.no21_black));
                holder.tv_topexpense_index.setBackgroundResource(R.drawable.tab_mark_bg);
                break;
        }

        // position + 1 is evaluated before the string concatenation, so position 0 prints "1", not
        // "01".
        holder.tv_topexpense_index.setText(position + 1 + "");
        holder.tv_topexpense_name.setText(mListBean.getName());
        holder.tv_topexpense_num.setText(mListBean.getTotal());

        return convertView;
    }

    class ViewHolder {
        TextView tv_topexpense_index;
        TextView tv_topexpense_name;
        TextView tv_topexpense_num;
    }
}
