/*
 * Shopping cart list in which each outer item is one group of order entries from
 * setGoodsOrderInfoList. Every bind rebuilds the row: the header comes from the first entry's
 * category, then one freshly inflated child per GoodsOrderInfo. In quantity mode, add and reduce
 * change the entry or remove it from ElMenEvents.orderList, then refresh. In reminder mode, a
 * click only flips reminder_status and redraws.
 */
package com.bellator.order.adapter.el_men;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellator.order.R;
import com.bellator.order.activity.home.el_men.ShopCartActivity;
import com.bellator.order.data.BooleanConfig;
import com.bellator.order.data.goods.GoodsOrderInfo;
import com.bellator.order.event.el_men.ElMenEvents;

import java.util.List;

/**
 * 购物车列表，每行一个分类，行内为该分类下的点单条目。
 * BooleanConfig.showReminderStatus 为 true 时条目显示下单状态(即起/叫起)，否则显示数量加减。
 */
public class ShopCartAdapter extends BaseAdapter {
    private ShopCartActivity activity;
    /**
     * Each inner list is one group. The setter does not redraw.
     */
    private List<List<GoodsOrderInfo>> goodsOrderInfoList;

    public ShopCartAdapter(ShopCartActivity activity) {
        this.activity = activity;
    }

    public void setGoodsOrderInfoList(List<List<GoodsOrderInfo>> goodsOrderInfoList) {
        this.goodsOrderInfoList = goodsOrderInfoList;
    }

    public List<List<GoodsOrderInfo>> getGoodsOrderInfoList() {
        return goodsOrderInfoList;
    }

    @Override
    public int getCount() {
        return goodsOrderInfoList == null ? 0 : goodsOrderInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return goodsOrderInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_shopcart_category, parent, false);
        }
        TextView tv_category = (TextView) convertView.findViewById(R.id.tv_shopcart_category);
        LinearLayout ll_goods = (LinearLayout) convertView.findViewById(R.id.ll_shopcart_goods);
        List<GoodsOrderInfo> infos = goodsOrderInfoList.get(position);
        // An empty group, or a first entry without type info, gives a blank header.
        tv_category.setText(infos.isEmpty() || infos.get(0).getGoodsInfo().getGoodsTypeInfo() == null ? ""
                : infos.get(0).getGoodsInfo().getGoodsTypeInfo().getCategoryName());
        // A recycled row may still hold children from another group, so it is cleared first; child
        // views are inflated anew on every bind.
        ll_goods.removeAllViews();
        for (GoodsOrderInfo info : infos) {
            ll_goods.addView(getGoodsView(inflater, ll_goods, info));
        }
        return convertView;
    }

    private View getGoodsView(LayoutInflater inflater, ViewGroup parent, final GoodsOrderInfo info) {
        View v = inflater.inflate(R.layout.adapter_shopcart_goods, parent, false);
        TextView tv_name = (TextView) v.findViewById(R.id.tv_goods_name);
        TextView tv_price = (TextView) v.findViewById(R.id.tv_goods_price);
        TextView tv_num = (TextView) v.findViewById(R.id.tv_goods_order_num);
        TextView tv_status = (TextView) v.findViewById(R.id.tv_reminder_status);
        LinearLayout ll_order_num = (LinearLayout) v.findViewById(R.id.ll_goods_order_num);
        ImageView img_add = (ImageView) v.findViewById(R.id.img_goods_add);
        ImageView img_reduce = (ImageView) v.findViewById(R.id.img_goods_reduce);

        // Entries with goods_type "is_weight" show their weight instead of the count.
        boolean isWeight = "is_weight".equals(info.getGoodsInfo().getGoods_type());
        String name = info.getGoodsInfo().getName();
        if (info.getAttrInfo() != null) {
            // The attribute name is appended in brackets with "/" replaced by "、", so attribute
            // "L/Hot" on "Coffee" shows "Coffee(L、Hot)".
            name += "(" + info.getAttrInfo().getAttr_name().replaceAll("/", "、") + ")";
        }
        tv_name.setText(name);
        // The attribute price wins over sell_price and is printed as a raw double, for example
        // 12.5 shows "￥12.5".
        double price = info.getAttrInfo() != null ? info.getAttrInfo().getPrice() : info.getGoodsInfo().getSell_price();
        tv_price.setText("￥" + price);
        tv_num.setText(isWeight ? info.getWeight() + "" : info.getNum() + "");

        if (BooleanConfig.showReminderStatus) {
            ll_order_num.setVisibility(View.GONE);
            tv_status.setVisibility(View.VISIBLE);
            // "1" shows 叫起; any other value, null included, shows 即起.
            tv_status.setText("1".equals(info.getReminder_status()) ? "叫起" : "即起");
            tv_status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips "1" to "0" and anything else to "1". It only redraws; the bottom
                    // totals are not refreshed.
                    info.setReminder_status("1".equals(info.getReminder_status()) ? "0" : "1");
                    notifyDataSetChanged();
                }
            });
        } else {
            ll_order_num.setVisibility(View.VISIBLE);
            tv_status.setVisibility(View.GONE);
            //称重商品只能整条删除
            img_add.setVisibility(isWeight ? View.INVISIBLE : View.VISIBLE);
            img_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    info.setNum(info.getNum() + 1);
                    refresh();
                }
            });
            img_reduce.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Weighed entries, and entries with num 1 or less, are removed from the shared
                    // orderList. For example, num 2 becomes 1, and num 1 is removed.
                    if ("is_weight".equals(info.getGoodsInfo().getGoods_type()) || info.getNum() <= 1) {
                        ElMenEvents.orderList.remove(info);
                    } else {
                        info.setNum(info.getNum() - 1);
                    }
                    refresh();
                }
            });
        }
        return v;
    }

    /**
     * 重新分组并刷新底部数量、金额
     */
    private void refresh() {
        // Used by the add and reduce clicks only. It recalculates through ElMenEvents, redraws the
        // list, then updates the activity's bottom area, in that order.
        ElMenEvents.getcOrderLists();
        notifyDataSetChanged();
        activity.refreshButtomData();
    }
}
