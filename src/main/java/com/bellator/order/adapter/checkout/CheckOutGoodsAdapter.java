/*
 * Binds the goods lines of one order on the checkout screen. Each row shows the name with any spec
 * and a gift marker, the count or weight, the price and an optional remark. A weighed line whose
 * weight is 0 shows "未称重" and becomes clickable, passing its line to the checkout activity's
 * editGoodsWeight. On every other row the listener and the clickable flag are cleared, which
 * matters because rows are recycled.
 */
package com.bellator.order.adapter.checkout;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bellator.order.R;
import com.bellator.order.activity.home.checkout.CheckOutActivity;
import com.bellator.order.data.checkout.CheckOutGoodsInfo;
import com.bellator.order.data.goods.modify.COrderGoodsInfo;
import com.bellator.order.util.StringUtils;

import java.util.List;

/**
 * 结账页一个订单下的菜品明细
 */
public class CheckOutGoodsAdapter extends BaseAdapter {

    /**
     * The field is typed as the checkout activity rather than a plain Context because rows call
     * editGoodsWeight on it.
     */
    private CheckOutActivity context;
    private List<CheckOutGoodsInfo> data;

    public CheckOutGoodsAdapter(CheckOutActivity context, List<CheckOutGoodsInfo> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_checkout_goods_item, null);
            holder = new ViewHolder();
            holder.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
            holder.tv_goods_num = (TextView) convertView.findViewById(R.id.tv_goods_num);
            holder.tv_goods_price = (TextView) convertView.findViewById(R.id.tv_goods_price);
            holder.tv_goods_remark = (TextView) convertView.findViewById(R.id.tv_goods_remark);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final CheckOutGoodsInfo goodsInfo = data.get(position);
        COrderGoodsInfo orderGood = goodsInfo.getcOrderGood();
        // A missing spec gives an empty string, so no suffix is added. For example, goods "Fish"
        // with spec "Large" given free shows "Fish(Large)[赠]".
        String attr_name = goodsInfo.getAttrInfo() == null ? "" : goodsInfo.getAttrInfo().getAttr_name();
        String name = goodsInfo.getGoodsInfo().getName();
        if (!StringUtils.isEmpty(attr_name)) {
            name += "(" + attr_name + ")";
        }
        if (orderGood.getIs_give()) {
            name += "[赠]";
        }
        holder.tv_goods_name.setText(name);

        //称重商品显示重量，未称重的点击修改
        boolean isWeight = "is_weight".equalsIgnoreCase(orderGood.getGoods_type());
        // Weight is shown as stored, followed by the unit, without the "x" prefix used for counted
        // goods.
        if (isWeight) {
            holder.tv_goods_num.setText(orderGood.getWeight() + goodsInfo.getGoodsInfo().getUnit());
        } else {
            // formatNum drops a whole-number fraction, so a count of 2.0 shows as "x2" and 1.5
            // shows as "x1.5".
            holder.tv_goods_num.setText("x" + formatNum(orderGood.getGoods_num()) + goodsInfo.getGoodsInfo().getUnit());
        }
        holder.tv_goods_price.setText("￥" + orderGood.getPrice());

        String remark = orderGood.getRemark();
        // The literal text "null" is treated as no remark, the same as an empty string.
        if (StringUtils.isEmpty(remark) || "null".equals(remark)) {
            holder.tv_goods_remark.setVisibility(View.GONE);
        } else {
            // Visibility is set in both branches because a recycled row may have been hidden or
            // shown by an earlier bind.
            holder.tv_goods_remark.setVisibility(View.VISIBLE);
            holder.tv_goods_remark.setText(remark);
        }

        // This runs after the count text is set, so "未称重" replaces the zero weight text for
        // unweighed goods.
        if (isWeight && orderGood.getWeight() == 0) {
            holder.tv_goods_num.setText("未称重");
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.editGoodsWeight(goodsInfo);
                }
            });
        } else {
            // The listener and the clickable flag are both cleared so that a recycled row that was
            // once unweighed no longer opens the weight editor.
            convertView.setOnClickListener(null);
            convertView.setClickable(false);
        }
        return convertView;
    }

    private String formatNum(double num) {
        // Comparing num with its long cast tells whether it has no fraction, so 3.0 gives "3" and
        // 0.5 gives "0.5".
        return num == (long) num ? String.valueOf((long) num) : String.valueOf(num);
    }

    class ViewHolder {
        TextView tv_goods_name;
        TextView tv_goods_num;
        TextView tv_goods_price;
        TextView tv_goods_remark;
    }
}
