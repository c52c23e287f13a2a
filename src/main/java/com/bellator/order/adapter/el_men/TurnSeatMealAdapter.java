/*
 * Lists the sub-items of a set meal, one row each with the name and "*" followed by the count.
 * setDetail_goods replaces the list and redraws; a null list shows no rows. Rows are recycled
 * without a holder, so the views are looked up on every bind.
 */
package com.bellator.order.adapter.el_men;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bellator.order.R;
import com.bellator.order.data.GiveBackComponent;

import java.util.ArrayList;
import java.util.List;

/**
 * 转台、划菜列表中套餐菜品的子菜品
 */
public class TurnSeatMealAdapter extends BaseAdapter {
    private Context context;
    /**
     * Starts empty, so the count is zero before any set.
     */
    private List<GiveBackComponent> detail_goods = new ArrayList<>();

    public TurnSeatMealAdapter(Context context) {
        this.context = context;
    }

    public void setDetail_goods(List<GiveBackComponent> detail_goods) {
        this.detail_goods = detail_goods;
        notifyDataSetChanged();
    }

    public List<GiveBackComponent> getDetail_goods() {
        return detail_goods;
    }

    @Override
    public int getCount() {
        return detail_goods == null ? 0 : detail_goods.size();
    }

    @Override
    public Object getItem(int position) {
        return detail_goods.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with a null parent, so the layout_ attributes on the layout's root are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_setmeal_goods, null);
        }
        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_setmeal_name);
        TextView tv_num = (TextView) convertView.findViewById(R.id.tv_setmeal_num);
        GiveBackComponent component = detail_goods.get(position);
        tv_name.setText(component.getName());
        // A count of 2 shows "*2".
        tv_num.setText("*" + component.getNum());
        return convertView;
    }
}
