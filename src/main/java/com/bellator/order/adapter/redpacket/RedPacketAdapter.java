/*
 * Shows a list of records, each row giving a creation time and an amount with a yen sign in front.
 * The list is set with setDatas or addData, which either replaces it or appends to it. getView
 * reuses row views through a ViewHolder stored in the view's tag. It reads the created value as
 * seconds and passes milliseconds to TimeUtils.getTime.
 */
package com.bellator.order.adapter.redpacket;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bellator.order.R;
import com.bellator.order.data.redpacket.RedPacketList;
import com.bellator.order.util.TimeUtils;

import java.util.List;

public class RedPacketAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;
    private List<RedPacketList.DataBean.ListBean> datas;

    public List<RedPacketList.DataBean.ListBean> getDatas() {
        return datas;
    }

    public void setDatas(List<RedPacketList.DataBean.ListBean> datas) {
        this.datas = datas;
    }



    /**
     * When limit is true the given list replaces the held reference. When it is false the items
     * are appended to the current list, so setDatas or an earlier call with limit true must
     * already have supplied a list.
     */
    public void addData(List<RedPacketList.DataBean.ListBean> data, boolean limit) {
        if (limit == true) {
            this.datas = data;
        } else {
            this.datas.addAll(data);
        }
    }
    public RedPacketAdapter(Context mContext) {
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the adapter can be attached before any data arrives.
        return datas== null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a new row is inflated and given a holder; a recycled row gets its holder back from
        // its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.adapter_redpacket_record, null);
            holder.red_packect_time = (TextView) convertView.findViewById(R.id.red_packet_rdtime);
            holder.red_packect_money = (TextView) convertView.findViewById(R.id.red_packet_rdmoney);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String timeString = datas.get(position).getCreated();
        // created must be a decimal string of seconds. For example "1500" becomes 1500000 ms, and
        // non-numeric text throws NumberFormatException.
        long timeInterval = Long.parseLong(timeString);
        Long timestamp = timeInterval * 1000;
        holder.red_packect_time.setText(TimeUtils.getTime(timestamp));
        // The amount is joined after the yen sign exactly as returned, with no number formatting.
        holder.red_packect_money.setText("￥" + datas.get(position).getAmount());
        return convertView;
    }

    class ViewHolder {
        TextView red_packect_time;
        TextView red_packect_money;
    }
}
