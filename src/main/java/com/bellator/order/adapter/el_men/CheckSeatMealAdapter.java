/*
 * Shows the components of a set meal, one row per component with its name and a count such as
 * "*2". The list and context are held exactly as the caller passes them.
 */
package com.bellator.order.adapter.el_men;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bellator.order.R;
import com.bellator.order.data.task.ElmenData;

import java.util.List;

/**
 * 查加菜列表中套餐菜品的子菜品
 */
public class CheckSeatMealAdapter extends BaseAdapter {
    private List<ElmenData.DataBean.OrderGoodsBean.CGoodsComponentBean> data;
    private Context context;

    public CheckSeatMealAdapter(List<ElmenData.DataBean.OrderGoodsBean.CGoodsComponentBean> data, Context context) {
        this.data = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list gives an empty view rather than an error.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // No holder is used, so both text views are looked up again on every bind, including for
        // recycled views.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_setmeal_goods, null);
        }
        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_setmeal_name);
        TextView tv_num = (TextView) convertView.findViewById(R.id.tv_setmeal_num);
        ElmenData.DataBean.OrderGoodsBean.CGoodsComponentBean component = data.get(position);
        tv_name.setText(component.getName());
        // The count goes through string concatenation, so it prints in num's own string form after
        // "*".
        tv_num.setText("*" + component.getNum());
        return convertView;
    }
}
