/*
 * Shows the dishes of one order under review in a sticky-header list. Each row gives the dish name
 * with its matching spec, a count, a price, and a line of remark and set-meal parts; the header is
 * the dish's category. The list groups rows by getHeaderId, which is derived from the category id,
 * so rows must arrive sorted by category for each category to form one block. setData replaces the
 * list and redraws, and the same list is read back through getmCOrderGoodAuditBeans.
 */
package com.bellator.order.adapter.ordercheck;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bellator.order.R;
import com.bellator.order.data.ordercheck.OrderCheckDetail.DataBean.COrderGoodAuditBean;
import com.bellator.order.util.CollectionUtils;
import com.bellator.order.util.MathUtil;
import com.bellator.order.util.StringUtils;
import com.bellator.order.view.stickylistheaders.StickyListHeadersAdapter;

import java.util.ArrayList;

/**
 * 订单审核详情的菜品列表，已按分类排序，按分类分组(粘性头部)
 */
public class OrderDetailAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    private Context context;
    /**
     * setData may store null; getCount then reports 0, so no row or header is requested.
     */
    private ArrayList<COrderGoodAuditBean> mCOrderGoodAuditBeans = new ArrayList<>();

    public OrderDetailAdapter(Context context) {
        this.context = context;
    }

    public void setData(ArrayList<COrderGoodAuditBean> data) {
        this.mCOrderGoodAuditBeans = data;
        notifyDataSetChanged();
    }

    /**
     * 进入增减页面时带过去的审核菜品
     */
    public ArrayList<COrderGoodAuditBean> getmCOrderGoodAuditBeans() {
        // Returns the stored reference, so changes made by the receiver affect this adapter's
        // rows.
        return mCOrderGoodAuditBeans;
    }

    @Override
    public int getCount() {
        return mCOrderGoodAuditBeans == null ? 0 : mCOrderGoodAuditBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return mCOrderGoodAuditBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_ordercheck_goods, parent, false);
            holder = new ViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_ordercheck_goods_name);
            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_ordercheck_goods_num);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_ordercheck_goods_price);
            holder.tv_mark = (TextView) convertView.findViewById(R.id.tv_ordercheck_goods_mark);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        COrderGoodAuditBean bean = mCOrderGoodAuditBeans.get(position);
        //菜名(规格名)
        StringBuilder name = new StringBuilder(bean.getCOrderGood().getName());
        // Only kinds whose id equals the ordered kinds_id are appended: with kinds [1:A, 2:B] and
        // kinds_id 2, name N becomes "N(B)"; every matching kind is appended.
        if (!CollectionUtils.isEmpty(bean.getCGoodsKind())) {
            for (COrderGoodAuditBean.CGoodsKindBean kind : bean.getCGoodsKind()) {
                if (kind.getId() != null && kind.getId().equals(bean.getCOrderGood().getKinds_id())) {
                    name.append("(").append(kind.getAttr_name()).append(")");
                }
            }
        }
        holder.tv_name.setText(name.toString());
        // Weighed dishes show their weight; otherwise the count is cut to an int, so goods_num 2.0
        // shows as x2.
        if (bean.getCOrderGood().getWeight() > 0) {
            holder.tv_num.setText("x" + bean.getCOrderGood().getWeight());
        } else {
            holder.tv_num.setText("x" + (int) bean.getCOrderGood().getGoods_num());
        }
        // The total price is scaled to 2 decimals before the currency sign is added.
        holder.tv_price.setText("￥" + MathUtil.getBigDecimalScale(bean.getCOrderGood().getTotal_price(), 2));
        //备注和套餐明细
        StringBuilder mark = new StringBuilder();
        if (!StringUtils.isEmpty(bean.getCOrderGood().getRemark())) {
            mark.append("备注:").append(bean.getCOrderGood().getRemark());
        }
        if (!CollectionUtils.isEmpty(bean.getCGoodsComponent())) {
            for (COrderGoodAuditBean.CGoodsComponentBean component : bean.getCGoodsComponent()) {
                // Two spaces separate parts from each other and from the remark; nothing leads the
                // line when there is no remark.
                if (mark.length() > 0) {
                    mark.append("  ");
                }
                mark.append(component.getName()).append("x").append(component.getNum());
            }
        }
        // Hidden when there is neither remark nor parts; set back to VISIBLE otherwise because
        // rows are recycled.
        if (mark.length() == 0) {
            holder.tv_mark.setVisibility(View.GONE);
        } else {
            holder.tv_mark.setVisibility(View.VISIBLE);
            holder.tv_mark.setText(mark.toString());
        }
        return convertView;
    }

    static class ViewHolder {
        TextView tv_name;
        TextView tv_num;
        TextView tv_price;
        TextView tv_mark;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_header_item, parent, false);
        }
        TextView text = (TextView) convertView.findViewById(R.id.tv_header_title);
        // Header text is the category name of the row at position, so every row sharing a header
        // id shows the same name.
        text.setText(mCOrderGoodAuditBeans.get(position).getCGoodsCategory().getName());
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // The category id is turned into a string and hashed, so equal ids give equal header ids
        // and adjacent rows of one category share a header; getCGoodsCategory must be non-null.
        return ("" + mCOrderGoodAuditBeans.get(position).getCGoodsCategory().getId()).hashCode();
    }
}
