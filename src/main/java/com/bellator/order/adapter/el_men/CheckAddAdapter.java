/*
 * Shows the goods of an order, one row per OrderGoodsBean. Each row holds the name with its
 * attribute, a green gift mark, the remark, either the weight or the count, and a nested list of
 * set-meal components. A weighed row whose weight is zero can be tapped to enter a weight. That
 * value is written into the bean and sent through ElMenTask.updateWeightZero as JSON for the
 * current order_id. The setters store values only and do not call notifyDataSetChanged.
 */
package com.bellator.order.adapter.el_men;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bellator.order.R;
import com.bellator.order.data.checkout.GoodsWeightOrder;
import com.bellator.order.data.checkout.GoodsWeightRevised;
import com.bellator.order.data.task.ElmenData;
import com.bellator.order.handler.DialogInputHandle;
import com.bellator.order.task.ElMenTask;
import com.bellator.order.util.DialogUtil;
import com.bellator.order.util.FastJsonUtil;
import com.bellator.order.util.MathUtil;
import com.bellator.order.util.StringUtils;
import com.bellator.order.util.ToastUtil;
import com.bellator.order.view.CustomListView;

import java.util.ArrayList;
import java.util.List;

import net.duohuo.dhroid.activity.BaseActivity;

public class CheckAddAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;
    /**
     * The list is held as passed in. A null list gives a count of zero.
     */
    private List<ElmenData.DataBean.OrderGoodsBean> mOrderGoodsBeans;
    private Context context;
    private ElMenTask mElMenTask;
    /**
     * This is the order id sent with a weight edit. It stays null until setOrder_id is called.
     */
    private String order_id;

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    /**
     * The context must be a BaseActivity, because the weight dialog casts it to one.
     */
    public CheckAddAdapter(Context context) {
        this.context = context;
        mElMenTask = new ElMenTask(context);
        mLayoutInflater = LayoutInflater.from(context);
    }

    public void setmOrderGoodsBeans(List<ElmenData.DataBean.OrderGoodsBean> mOrderGoodsBeans) {
        this.mOrderGoodsBeans = mOrderGoodsBeans;
    }

    @Override
    public int getCount() {
        return mOrderGoodsBeans == null ? 0 : mOrderGoodsBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return mOrderGoodsBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The ViewHolder is created once per inflated view. Every field is reassigned on each
        // bind, so a recycled row shows no leftover data.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.adapter_check_add, null);
            holder.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
            holder.tv_goods_remarks = (TextView) convertView.findViewById(R.id.tv_goods_remarks);
            holder.tv_weight_num = (TextView) convertView.findViewById(R.id.tv_weight_num);
            holder.tv_goods_num = (TextView) convertView.findViewById(R.id.tv_goods_num);
            holder.lv_setmeal_goods = (CustomListView) convertView.findViewById(R.id.lv_setmeal_goods);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ElmenData.DataBean.OrderGoodsBean mOrderGoodsBean = mOrderGoodsBeans.get(position);
        final ElmenData.DataBean.OrderGoodsBean.CGoodBean mCGoodBean = mOrderGoodsBean.getCGood();
        final ElmenData.DataBean.OrderGoodsBean.COrderGoodBean mCOrderGoodBean = mOrderGoodsBean.getCOrderGood();
        ElmenData.DataBean.OrderGoodsBean.CGoodsKindBean mCGoodsKindBean = mOrderGoodsBean.getCGoodsKind();
        List<ElmenData.DataBean.OrderGoodsBean.CGoodsComponentBean> mCGoodsComponentBeans = mOrderGoodsBean.getCGoodsComponent();


        // An attribute name is appended only when the kind bean has a non-empty id. For example, a
        // name "Noodles" with attribute "Large" becomes "Noodles(Large)".
        if (mCGoodsKindBean != null && !StringUtils.isEmpty(mCGoodsKindBean.getId())) {//有属性（无套餐）
            holder.tv_goods_name.setText(mCGoodBean.getName() + "(" + mCGoodsKindBean.getAttr_name() + ")");
        } else {
            holder.tv_goods_name.setText(mCGoodBean.getName());
        }

        //赠送商品名前加绿色标识
        String msg = "【赠】 " + holder.tv_goods_name.getText();
        SpannableStringBuilder style = new SpannableStringBuilder(msg);
        // Characters 0 to 3 cover the three-character bracketed mark, so only that mark turns
        // green. The styled text is built for every row, but only gift rows use it.
        style.setSpan(new ForegroundColorSpan(Color.GREEN), 0, 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        if (mCOrderGoodBean.is_give()) {
            holder.tv_goods_name.setText(style);
        }
        holder.tv_goods_remarks.setText(mCOrderGoodBean.getRemark());
        holder.tv_goods_remarks.setVisibility(StringUtils.isEmpty(mCOrderGoodBean.getRemark()) ? View.GONE : View.VISIBLE);
        if ("is_weight".equals(mCOrderGoodBean.getGoods_type())) {//称重显示重量
            holder.tv_weight_num.setVisibility(View.VISIBLE);
            holder.tv_goods_num.setVisibility(View.GONE);
            holder.tv_weight_num.setText(MathUtil.getBigDecimalScale(mCOrderGoodBean.getWeight(), 2) + "");
            // The weight is compared exactly with 0.
            if (mCOrderGoodBean.getWeight() == 0) {//称重类型，重量为0时，点击输入重量
                holder.tv_weight_num.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showZeroWightDialog(mCOrderGoodBean);
                    }
                });
            } else {
                // The listener is cleared because a recycled view may still carry one from a
                // zero-weight row.
                holder.tv_weight_num.setOnClickListener(null);
            }
        } else {//非称重显示数量
            holder.tv_goods_num.setVisibility(View.VISIBLE);
            holder.tv_weight_num.setVisibility(View.GONE);
            // The count shows with a leading star, for example 3 becomes "*3".
            holder.tv_goods_num.setText("*" + mCOrderGoodBean.getGoods_num());
        }
        // A new component adapter is built on every bind, so the nested list always matches the
        // current row.
        CheckSeatMealAdapter adapter = new CheckSeatMealAdapter(mCGoodsComponentBeans,context);
        holder.lv_setmeal_goods.setAdapter(adapter);
        return convertView;
    }

    /**
     * 称重业务中：重量为0的显示弹框
     */
    private void showZeroWightDialog(final ElmenData.DataBean.OrderGoodsBean.COrderGoodBean mGoodsBean) {
        DialogUtil.showDialogInputEdit((BaseActivity) context, -1, "商品重量", "请输入商品重量", 4, new DialogInputHandle() {
            @Override
            public void getInputString(String s) {
                // Empty input and input that cannot be parsed show the same toast and leave the
                // bean unchanged.
                if (StringUtils.isEmpty(s)) {
                    ToastUtil.showToast(context, "请输入重量");
                } else {
                    double weight;
                    try {
                        weight = Double.parseDouble(s);
                    } catch (NumberFormatException e) {
                        ToastUtil.showToast(context, "请输入重量");
                        return;
                    }
                    // The bean is updated locally before the request is sent, so a redraw shows
                    // the new weight even before the server replies.
                    mGoodsBean.setWeight(weight);

                    // The payload is a list holding one order, which holds one entry made of the
                    // goods id and the weight as a string. Java's double formatting means 2 is
                    // sent as "2.0" and 1.5 as "1.5".
                    List<GoodsWeightOrder> mGoodsWeightOrders = new ArrayList<>();
                    GoodsWeightOrder mGoodsWeightOrder = new GoodsWeightOrder();
                    mGoodsWeightOrder.setOrder_id(order_id);
                    List<GoodsWeightRevised> order_goods = new ArrayList<>();
                    GoodsWeightRevised mGoodsWeightRevised = new GoodsWeightRevised();
                    mGoodsWeightRevised.setId(mGoodsBean.getId());
                    mGoodsWeightRevised.setValue(mGoodsBean.getWeight() + "");
                    order_goods.add(mGoodsWeightRevised);
                    mGoodsWeightOrder.setOrder_goods(order_goods);

                    mGoodsWeightOrders.add(mGoodsWeightOrder);
                    mElMenTask.updateWeightZero(FastJsonUtil.toJsonString(mGoodsWeightOrders));
                }
            }
        });
    }


    /**
     * The holder caches the row's views so that findViewById runs once per inflated row.
     */
    class ViewHolder {
        TextView tv_weight_num, tv_goods_num, tv_goods_name, tv_goods_remarks;
        CustomListView lv_setmeal_goods;
    }
}
