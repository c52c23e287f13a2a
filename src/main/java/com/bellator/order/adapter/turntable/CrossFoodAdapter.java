/*
 * Renders one row per ordered dish with a tappable serving-status label, and turns taps into serve
 * or unserve requests through CrossTableEvent, keyed by the dish id. The list must be supplied
 * through setmCrossGoodsList before the rows are drawn; until then getCount reports zero. A
 * weighed dish whose weight is still zero cannot be toggled: the tap opens a weight prompt
 * instead, and the entered weight is sent with the id set by setOrder_id, so that id must be set
 * before such a tap. The context passed in has to be a CrossFoodActivity, since the constructor
 * casts it.
 */
package com.bellator.order.adapter.turntable;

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
import com.bellator.order.activity.home.crossfood.CrossFoodActivity;
import com.bellator.order.adapter.el_men.TurnSeatMealAdapter;
import com.bellator.order.data.checkout.GoodsWeightOrder;
import com.bellator.order.data.checkout.GoodsWeightRevised;
import com.bellator.order.data.goods.TurnGoods;
import com.bellator.order.event.turntable.CrossTableEvent;
import com.bellator.order.handler.DialogInputHandle;
import com.bellator.order.util.CollectionUtils;
import com.bellator.order.util.DialogUtil;
import com.bellator.order.util.FastJsonUtil;
import com.bellator.order.util.StringUtils;
import com.bellator.order.util.ToastUtil;
import com.bellator.order.view.CustomListView;

import java.util.ArrayList;
import java.util.List;

public class CrossFoodAdapter extends BaseAdapter {


    private Context context;
    private LayoutInflater mLayoutInflater;

    private CrossFoodActivity activity;

    /**
     * Created once per adapter from the activity; every status tap and weight update of every row
     * goes through it.
     */
    private CrossTableEvent mCrossTableEvent;
    //子集合，预定商品上线
    private List<TurnGoods.DataBean.GoodsBean> mCrossGoodsList;

    /**
     * Used only in the weight-update payload, and stays null unless setOrder_id is called.
     */
    private String order_id;

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public List<TurnGoods.DataBean.GoodsBean> getmCrossGoodsList() {
        return mCrossGoodsList;
    }

    public void setmCrossGoodsList(List<TurnGoods.DataBean.GoodsBean> mCrossGoodsList) {
        this.mCrossGoodsList = mCrossGoodsList;
    }

    public CrossFoodAdapter(Context context)
    {
        this.context = context;
        this.activity = (CrossFoodActivity)context;
        this.mLayoutInflater = LayoutInflater.from(context);
        this.mCrossTableEvent = new CrossTableEvent(activity);
    }

    @Override
    public int getCount() {
        return mCrossGoodsList == null?0:mCrossGoodsList.size();
    }

    @Override
    public Object getItem(int position) {
        return mCrossGoodsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.adapter_crossgoods_item, null);
            holder.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
            holder.tv_goods_remarks = (TextView) convertView.findViewById(R.id.tv_goods_remarks);
            holder.tv_cross_state = (TextView) convertView.findViewById(R.id.tv_cross_state);
            holder.tv_goods_num = (TextView) convertView.findViewById(R.id.tv_goods_num);
            holder.lv_setmeal_goods = (CustomListView) convertView.findViewById(R.id.lv_setmeal_goods);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final TurnGoods.DataBean.GoodsBean mGoodsBean = mCrossGoodsList.get(position);

        // The span covers the first three characters, the bracketed gift tag, so only the tag
        // turns green; the styled text is used only for gifted dishes.
        SpannableStringBuilder style = new SpannableStringBuilder("【赠】 " + mGoodsBean.getName());
        style.setSpan(new ForegroundColorSpan(Color.GREEN), 0, 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        if(mGoodsBean.isIs_give())
        {
            holder.tv_goods_name.setText(style);
        }else{
            holder.tv_goods_name.setText(mGoodsBean.getName());
        }

        holder.tv_goods_num.setText("*" + mGoodsBean.getNumber());

        holder.tv_goods_remarks.setText(mGoodsBean.getMark());
        holder.tv_goods_remarks.setVisibility(StringUtils.isEmpty(mGoodsBean.getMark())?View.GONE:View.VISIBLE);
        // Served dishes read "已上" (served), or "全上" (all served) when they carry set-meal items;
        // unserved ones read "未上" and are coloured red instead of blue.
        if(mGoodsBean.isIs_huacai())
        {
            if(CollectionUtils.isEmpty(mGoodsBean.getDetail_goods()))
            {
                holder.tv_cross_state.setText("已上");
            }else{
                holder.tv_cross_state.setText("全上");
            }
        }else{
            holder.tv_cross_state.setText("未上");
        }
        holder.tv_cross_state.setTextColor(mGoodsBean.isIs_huacai()?context.getResources().getColor(R.color.no33_blue):context.getResources().getColor(R.color.no36_red));
        holder.tv_cross_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The weight check comes first, so a weighed dish with weight 0 opens the prompt
                // whatever its serving state; calling equalsIgnoreCase on the literal keeps a null
                // goods type from throwing.
                if("is_weight".equalsIgnoreCase(mGoodsBean.getGoods_type())&&mGoodsBean.getWeight()==0)
                {
                    showZeroWightDialog(mGoodsBean);
                }else if(mGoodsBean.isIs_huacai())
                {
                    mCrossTableEvent.unCrossFood(mGoodsBean.getId());
                }else{
                    mCrossTableEvent.crossFood(mGoodsBean.getId());
                }
            }
        });

        // A fresh nested adapter per bind shows this dish's set-meal items, replacing whatever the
        // recycled row showed before.
        TurnSeatMealAdapter adapter = new TurnSeatMealAdapter(context);
        adapter.setDetail_goods(mGoodsBean.getDetail_goods());
        holder.lv_setmeal_goods.setAdapter(adapter);

        return convertView;
    }



    /**
     * Asks for a weight, stores it on the dish object and posts it for this dish and the order id.
     */
    private void showZeroWightDialog(final TurnGoods.DataBean.GoodsBean mGoodsBean)
    {
        DialogUtil.showDialogInputEdit(activity, -1, "商品重量", "请输入商品重量", 4, new DialogInputHandle() {
            @Override
            public void getInputString(String input) {

                try {
                    // Empty input counts as 0, so the request still goes out; for example "1.5"
                    // stores 1.5 and sends the value "1.5", while "abc" only shows a toast and
                    // returns before anything is sent.
                    mGoodsBean.setWeight(StringUtils.isEmpty(input)?0.0f:Double.parseDouble(input));
                } catch (NumberFormatException e) {
                    ToastUtil.showToast(activity, "请输入重量");
                    return;
                }
                // The payload is a list with one order, holding one revised entry of dish id and
                // weight text, serialised to JSON for updateWeightZero.
                List<GoodsWeightOrder> mGoodsWeightOrders = new ArrayList<>();

                GoodsWeightOrder mGoodsWeightOrder = new GoodsWeightOrder();
                mGoodsWeightOrder.setOrder_id(order_id);

                List<GoodsWeightRevised> order_goods = new ArrayList<>();
                GoodsWeightRevised mGoodsWeightRevised = new GoodsWeightRevised();
                mGoodsWeightRevised.setId(mGoodsBean.getId());
                mGoodsWeightRevised.setValue(""+mGoodsBean.getWeight());

                order_goods.add(mGoodsWeightRevised);
                mGoodsWeightOrder.setOrder_goods(order_goods);
                mGoodsWeightOrders.add(mGoodsWeightOrder);

               mCrossTableEvent.updateWeightZero(FastJsonUtil.toJsonString(mGoodsWeightOrders));
            }
        });
    }

    class ViewHolder {
        TextView tv_goods_name;//菜名
        TextView tv_goods_remarks;//菜备注
        TextView tv_cross_state;//上菜状态
        TextView tv_goods_num;//商品预定数量

        CustomListView lv_setmeal_goods;//套餐商品
    }
}
