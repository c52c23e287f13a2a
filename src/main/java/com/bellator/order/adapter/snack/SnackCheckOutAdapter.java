/*
 * Binds each ordered line of a checkout list to a row that shows the goods name, an optional
 * attribute, the unit price, remarks and the quantity. getView reuses rows through a ViewHolder
 * kept as the view tag and reads the GoodsInfo and GoodsAttrInfo of each GoodsOrderInfo. It asks
 * getOrderMarkList to join the fixed remark names, and shows them ahead of the free-text mark. The
 * list is given once to the constructor and read on every call, so later changes to it appear only
 * after the list view redraws.
 */
package com.bellator.order.adapter.snack;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bellator.order.R;
import com.bellator.order.data.goods.GoodsAttrInfo;
import com.bellator.order.data.goods.GoodsInfo;
import com.bellator.order.data.goods.GoodsOrderInfo;
import com.bellator.order.data.goods.GoodsRemarkInfo;
import com.bellator.order.data.goods.CMerchantUnitBean;
import com.bellator.order.util.StringUtils;

import java.util.List;

public class SnackCheckOutAdapter extends BaseAdapter {

    /**
     * Backing rows. When null, getCount reports zero; getItem and getView index it directly
     * whenever getCount is positive.
     */
    private List<GoodsOrderInfo> mGoodsOrderInfos;
    private Context mContext;

    public SnackCheckOutAdapter(Context context, List<GoodsOrderInfo> mGoodsOrderInfos) {
        mContext =context;
        this.mGoodsOrderInfos=mGoodsOrderInfos;
    }

    @Override
    public int getCount() {
        return mGoodsOrderInfos==null?0:mGoodsOrderInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return mGoodsOrderInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null ;
        GoodsOrderInfo mGoodsOrderInfo=mGoodsOrderInfos.get(position);
        if(convertView==null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.snack_adapter_order_item, null);
            holder=new ViewHolder();
            holder.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
            holder.tv_order_num = (TextView) convertView.findViewById(R.id.tv_order_num);
            holder.tv_goods_price = (TextView) convertView.findViewById(R.id.tv_goods_price);
            holder.tv_attr = (TextView) convertView.findViewById(R.id.tv_attr);
            holder.tv_mark = (TextView) convertView.findViewById(R.id.tv_mark);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }

        GoodsAttrInfo mGoodsAttrInfo = mGoodsOrderInfo.getAttrInfo();
        GoodsInfo mGoodsInfo = mGoodsOrderInfo.getGoodsInfo();
        // When GoodsInfo is null, none of the row's texts are updated.
        if (mGoodsInfo != null) {
            holder.tv_goods_name.setText(mGoodsInfo.getName() + "");
            CMerchantUnitBean mCMerchantUnitBean = mGoodsInfo.getmCMerchantUnitBean();
            // When an attribute is chosen, its price replaces the sell price and its name appears
            // in parentheses. For example, attribute Large priced 12 shows (Large) and ￥12/
            // followed by the unit name.
            if (mGoodsAttrInfo != null) {
                holder.tv_goods_name.setText(mGoodsInfo.getName() + "");

                holder.tv_attr.setVisibility(View.VISIBLE);
                holder.tv_attr.setText("(" + mGoodsAttrInfo.getAttr_name() + ")");
                holder.tv_goods_price.setText("￥" + mGoodsAttrInfo.getPrice() + "/" + mCMerchantUnitBean.getName());
            } else {
                holder.tv_attr.setVisibility(View.GONE);
                holder.tv_goods_price.setText("￥" + mGoodsInfo.getSell_price() + "/" + mCMerchantUnitBean.getName());
            }

            String solidMarks = getOrderMarkList(mGoodsOrderInfo);//固定的忌口
            String customMark = mGoodsOrderInfo.getMark();//自定义
            // The remark line is hidden only when both the joined fixed remarks and the custom
            // mark are empty. Otherwise the two strings are shown back to back with no separator
            // between them.
            if (StringUtils.isEmpty(solidMarks) && StringUtils.isEmpty(customMark)) {
                holder.tv_mark.setVisibility(View.GONE);
            } else {
                holder.tv_mark.setVisibility(View.VISIBLE);
                holder.tv_mark.setText(solidMarks + customMark);
            }

            // Quantity gets a leading asterisk, so 3 shows as *3.
            holder.tv_order_num.setText("*" + mGoodsOrderInfo.getNum());
        }
        return convertView;
    }

    class ViewHolder{
        private TextView tv_goods_name;
        private TextView tv_attr;
        private TextView tv_goods_price;
        private TextView tv_order_num;
        private TextView tv_mark;
    }

    /**
     * Joins the names in the order's remark list with commas. For example, names A and B build
     * A,B, and the trailing comma is then cut to give A,B. An empty list returns an empty string.
     */
    private String getOrderMarkList(GoodsOrderInfo mGoodsOrderInfo) {
        StringBuffer buffer = new StringBuffer();
        List<GoodsRemarkInfo> list = mGoodsOrderInfo.getOrderRemarkList();
        for (GoodsRemarkInfo info:list){
            buffer.append(info.getName());
            buffer.append(",");
        }
        // The last comma is always the one appended after the final name, so deleting from it to
        // the end removes only that separator.
        if(buffer.lastIndexOf(",")!=-1){
            buffer.delete(buffer.lastIndexOf(","),buffer.length());
        }
        return buffer.toString();
    }
}
