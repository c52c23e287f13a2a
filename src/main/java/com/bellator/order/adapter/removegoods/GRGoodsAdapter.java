/*
 * Lists checkout goods lines, one per CheckOutGoodsInfo. Each row shows the name, price and
 * quantity, an attribute line that appears only when present, and a reason line. Two settings
 * shape that reason line. The flag given to the constructor picks which of two labels is shown.
 * BooleanConfig.isWindows(context) picks whether the text comes from the order good's operate
 * remark or from its mark. setData replaces the whole list.
 */
package com.bellator.order.adapter.removegoods;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bellator.order.R;
import com.bellator.order.activity.home.remove_goods.RGoodListActivity;
import com.bellator.order.data.BooleanConfig;
import com.bellator.order.data.checkout.CheckOutGoodsInfo;

import java.util.ArrayList;
import java.util.List;

public class GRGoodsAdapter extends BaseAdapter {
    /**
     * Starts as an empty list, so getCount returns 0 before setData is called; getCount also
     * treats a null list as empty.
     */
    private List<CheckOutGoodsInfo> data = new ArrayList<>();
    RGoodListActivity context;
    /**
     * A flag of 0 selects the first reason label; any other value selects the second.
     */
    int flag = 0;

    public GRGoodsAdapter(RGoodListActivity context,int flag) {
        this.context = context;
        this.flag=flag;
    }

    @Override
    public int getCount() {
        return getData() == null ? 0 : getData().size();
    }

    @Override
    public Object getItem(int position) {
        return getData().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_backgoods, null);
            ViewHolder holder = new ViewHolder();
            holder.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
            holder.tv_goods_price = (TextView) convertView.findViewById(R.id.tv_goods_price);
            holder.tv_goods_num = (TextView) convertView.findViewById(R.id.tv_goods_num);
            holder.tv_attr = (TextView) convertView.findViewById(R.id.tv_note1_name);
            holder.tv_remark = (TextView) convertView.findViewById(R.id.tv_note2_name);
            holder.tv_reason = (TextView) convertView.findViewById(R.id.tv_back_reason);
            convertView.setTag(holder);
        }

        // The holder is read from the tag both for a newly inflated row and for a recycled one.
        ViewHolder holder = (ViewHolder) convertView.getTag();


        holder.tv_goods_name.setText(getData().get(position).getGoodsInfo().getName());
        holder.tv_goods_price.setText("￥" + getData().get(position).getcOrderGood().getPrice());
        // The quantity is cast to int, so any fractional part is dropped before "*" is put in
        // front.
        holder.tv_goods_num.setText("*" + (int) getData().get(position).getcOrderGood().getGoods_num());

        String attr = getData().get(position).getAttrInfo().getAttr_name();
        // Treats the literal text "null" the same as an empty attribute and hides the line.
        // Visibility is set in both branches because recycled rows keep their earlier state.
        if (!TextUtils.isEmpty(attr) && !"null".equals(attr)) {
            holder.tv_attr.setVisibility(View.VISIBLE);
            holder.tv_attr.setText(attr);
        } else {
            holder.tv_attr.setVisibility(View.GONE);
        }

        // These visibilities are set on every bind, so a recycled row can't carry over a different
        // state.
        holder.tv_remark.setVisibility(View.GONE);
        holder.tv_reason.setVisibility(View.VISIBLE);

        String mark = "";

        if (BooleanConfig.isWindows(context)) {
            mark = data.get(position).getcOrderGood().getOperate_remark();
        } else {
            mark = data.get(position).getcOrderGood().getMark();
        }

        // An empty or "null" mark shows the label followed by the text for "none" instead of the
        // remark.
        if(flag==0) {
            if (!TextUtils.isEmpty(mark) && !"null".equals(mark)) {
                holder.tv_reason.setText("退菜原因：" + mark);
            } else {
                holder.tv_reason.setText("退菜原因：无");
            }
        }else{
            if (!TextUtils.isEmpty(mark) && !"null".equals(mark)) {
                holder.tv_reason.setText("赠菜原因：" + mark);
            } else {
                holder.tv_reason.setText("赠菜原因：无");
            }
        }



        return convertView;
    }

    public List<CheckOutGoodsInfo> getData() {
        return data;
    }

    /**
     * Replaces the list reference; as with any BaseAdapter, the list redraws only after
     * notifyDataSetChanged.
     */
    public void setData(List<CheckOutGoodsInfo> data) {
        this.data = data;
    }


    class ViewHolder {
        TextView tv_goods_name;
        TextView tv_goods_num;
        TextView tv_goods_price;
        TextView tv_attr;
        TextView tv_remark;
        TextView tv_reason;
    }


}
