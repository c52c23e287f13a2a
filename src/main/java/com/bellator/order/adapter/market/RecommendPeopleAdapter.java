/*
 * Shows a fixed list given at construction, one row per person, with the nickname and the created
 * time passed through Ljlfun.getStrTime. Either field is blank when its object is missing. Rows
 * use a tagged ViewHolder so recycled views skip lookups.
 */
package com.bellator.order.adapter.market;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bellator.order.R;
import com.bellator.order.data.market.MarketDetailBean;
import com.bellator.order.util.Ljlfun;

import java.util.List;

/**
 * People recommended by the staff: WeChat nickname and time of the recommendation.
 */
public class RecommendPeopleAdapter extends BaseAdapter {

    /**
     * Built once from the context and used for every row.
     */
    private LayoutInflater mLayoutInflater;
    /**
     * Kept as given, with no setter. The caller changes rows by editing this list and calling
     * notifyDataSetChanged.
     */
    private List<MarketDetailBean.DataBean.ListBean> list;

    public RecommendPeopleAdapter(List<MarketDetailBean.DataBean.ListBean> list, Context context) {
        this.list = list;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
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
        if (convertView == null) {
            holder = new ViewHolder();
            // A null root means the layout's root layout_ attributes are ignored.
            convertView = mLayoutInflater.inflate(R.layout.adapter_recommend_people, null);
            holder.tv_recommend_name = (TextView) convertView.findViewById(R.id.tv_recommend_name);
            holder.tv_recommend_time = (TextView) convertView.findViewById(R.id.tv_recommend_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MarketDetailBean.DataBean.ListBean bean = list.get(position);
        // A null WeChat user gives an empty name.
        holder.tv_recommend_name.setText(bean.getCWeixinUser() == null ? "" : bean.getCWeixinUser().getNickname());
        // A null reward log gives an empty time instead of calling the formatter.
        holder.tv_recommend_time.setText(bean.getCStaffRewardLog() == null ? "" : Ljlfun.getStrTime(bean.getCStaffRewardLog().getCreated()));
        return convertView;
    }

    class ViewHolder {
        TextView tv_recommend_name;
        TextView tv_recommend_time;
    }
}
