/*
 * Lists a member's past orders in a ListView, one row per entry of a list supplied through
 * setList. Each row shows the check time formatted by StringUtils.getDateString3, the order total
 * after a label, and the amount actually received after a label with a yuan sign. The adapter
 * never notifies the view itself, so callers must refresh it after setList.
 */
package com.bellator.order.adapter.member;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bellator.order.R;
import com.bellator.order.data.member.MemberExpense;
import com.bellator.order.util.StringUtils;

import java.util.List;

public class MemberExpenseAdapter extends BaseAdapter {
    private Context context;
    private List<MemberExpense.DataBean.ListBean> list;
    private LayoutInflater mLayoutInflater;

    public List<MemberExpense.DataBean.ListBean> getList() {
        return list;
    }

    public void setList(List<MemberExpense.DataBean.ListBean> list) {
        this.list = list;
    }

    public MemberExpenseAdapter(Context context) {
        this.context = context;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, which keeps getView from ever being asked for a row
        // before data is set.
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
        // A new row is inflated once and its three text views are cached in a ViewHolder tag;
        // recycled rows reuse that holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.adapter_member_expense,null);
            holder.tv_expense_created = (TextView) convertView.findViewById(R.id.tv_expense_created);
            holder.tv_expense_total = (TextView) convertView.findViewById(R.id.tv_expense_total);
            holder.tv_expense_final = (TextView) convertView.findViewById(R.id.tv_expense_final);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The ListView only requests positions below getCount, so the list is non-null and the
        // index is in range here.
        MemberExpense.DataBean.ListBean mListBean = list.get(position);

        holder.tv_expense_created.setText(StringUtils.getDateString3(mListBean.getCheck_time()));
        holder.tv_expense_total.setText("订单总价:"+mListBean.getTotal_price());
        holder.tv_expense_final.setText("实收:￥"+mListBean.getFinal_price());

        return convertView;
    }

    class ViewHolder {
        TextView tv_expense_created;
        TextView tv_expense_total;
        TextView tv_expense_final;
    }
}
