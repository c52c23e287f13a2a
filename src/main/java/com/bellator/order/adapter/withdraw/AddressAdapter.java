/*
 * Feeds a list of AddressBean items into an AdapterView, one text row per item showing the item's
 * name. The list comes in through setData and may be null until then, in which case no rows are
 * shown. setData only swaps the reference, so callers must notify the adapter themselves after
 * calling it.
 */
package com.bellator.order.adapter.withdraw;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bellator.order.R;
import com.bellator.order.data.withdraw.AddressBean;

import java.util.List;

/**
 * Province or city names for the bank address picker.
 */
public class AddressAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;
    /**
     * Replaced wholesale by setData and null until the first call.
     */
    private List<AddressBean> datas;

    public AddressAdapter(Context mContext) {
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    public void setData(List<AddressBean> datas) {
        this.datas = datas;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the adapter can be attached before any data arrives.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        // There is no null check here, so this only works once setData has supplied a list, which
        // holds whenever getCount has reported rows.
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row carries its holder in the tag, so findViewById runs only once per
        // inflated row.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.adapter_address_item, null);
            holder.tv_address_name = (TextView) convertView.findViewById(R.id.tv_address_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_address_name.setText(datas.get(position).getName());
        return convertView;
    }

    class ViewHolder {
        TextView tv_address_name;
    }
}
