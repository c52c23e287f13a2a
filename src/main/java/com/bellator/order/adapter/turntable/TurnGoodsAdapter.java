/*
 * Shows the dishes of an order on the table-transfer screen, each row offering either a transfer
 * action or a counter for how many portions to move, chosen by showEditLayout. The counter buttons
 * and a numeric prompt keep the portion count between 1 and the dish's maximum, writing it both to
 * the dish object and to the row's count text. The transfer tap reads that count text back,
 * replaces the contents of the shared Config.mOrderGoodsIds with this one dish and count, and asks
 * TurnTableEvent for seats with the argument "2". The context must be a BaseActivity, which is
 * used for the event and for showing the prompt.
 */
package com.bellator.order.adapter.turntable;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellator.order.R;
import com.bellator.order.adapter.el_men.TurnSeatMealAdapter;
import com.bellator.order.data.Config;
import com.bellator.order.data.goods.OrderGoodsId;
import com.bellator.order.data.goods.TurnGoods;
import com.bellator.order.event.turntable.TurnTableEvent;
import com.bellator.order.util.StringUtils;
import com.bellator.order.util.ToastUtil;
import com.bellator.order.view.CustomListView;

import java.util.List;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.dialog.DialogCallBack;

public class TurnGoodsAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater mLayoutInflater;

    private BaseActivity activity;

    /**
     * One event object per adapter serves the transfer tap of every row.
     */
    private TurnTableEvent mTurnTableEvent;

    /**
     * True shows the counter and hides the transfer layout; rows already drawn change only when
     * they are bound again.
     */
    public void setShowEditLayout(boolean showEditLayout) {
        this.showEditLayout = showEditLayout;
    }

    /**
     * Read on every bind to pick which of the two layouts a row shows.
     */
    private boolean showEditLayout;

    private List<TurnGoods.DataBean.GoodsBean> mmTurnGoodsList;

    public boolean isShowEditLayout() {
        return showEditLayout;
    }

    public void setMmTurnGoodsList(List<TurnGoods.DataBean.GoodsBean> mmTurnGoodsList) {
        this.mmTurnGoodsList = mmTurnGoodsList;
    }

    public List<TurnGoods.DataBean.GoodsBean> getMmTurnGoodsList() {
        return mmTurnGoodsList;
    }

    public TurnGoodsAdapter(Context context) {
        this.context = context;
        this.activity = (BaseActivity) context;
        this.mLayoutInflater = LayoutInflater.from(context);
        this.mTurnTableEvent = new TurnTableEvent(activity);
    }

    @Override
    public int getCount() {
        return mmTurnGoodsList == null ? 0 : mmTurnGoodsList.size();
    }

    @Override
    public Object getItem(int position) {
        return mmTurnGoodsList.get(position);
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
            convertView = mLayoutInflater.inflate(R.layout.adapter_turngoods_item, null);
            holder.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
            holder.tv_goods_remarks = (TextView) convertView.findViewById(R.id.tv_goods_remarks);
            holder.tv_goods_order_num = (TextView) convertView.findViewById(R.id.tv_goods_order_num);
            holder.tv_goods_num = (TextView) convertView.findViewById(R.id.tv_goods_num);
            holder.tv_table_turn = (TextView) convertView.findViewById(R.id.tv_table_turn);
            holder.counter_layout = (LinearLayout) convertView.findViewById(R.id.counter_layout);
            holder.img_goods_reduce = (ImageView) convertView.findViewById(R.id.img_goods_reduce);
            holder.img_goods_add = (ImageView) convertView.findViewById(R.id.img_goods_add);
            holder.zhuantai_layout = (LinearLayout) convertView.findViewById(R.id.zhuantai_layout);
            holder.lv_setmeal_goods = (CustomListView) convertView.findViewById(R.id.lv_setmeal_goods);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final TurnGoods.DataBean.GoodsBean mGoodsBean = mmTurnGoodsList.get(position);
        // Colours only the first three characters, the bracketed gift tag, green; the styled text
        // is used only when the dish is marked as gifted.
        SpannableStringBuilder style = new SpannableStringBuilder("【赠】 " + mGoodsBean.getName());
        style.setSpan(new ForegroundColorSpan(Color.GREEN), 0, 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        if(mGoodsBean.isIs_give())
        {
            holder.tv_goods_name.setText(style);
        }else{
            holder.tv_goods_name.setText(mGoodsBean.getName());
        }
        holder.tv_goods_remarks.setText(mGoodsBean.getMark());
        holder.tv_goods_remarks.setVisibility(StringUtils.isEmpty(mGoodsBean.getMark()) ? View.GONE : View.VISIBLE);
        holder.tv_goods_num.setText("*" + mGoodsBean.getNumber());

        // The listeners need a final reference, and holder itself is not final because it is
        // assigned in either branch above.
        final ViewHolder holderRef = holder;

        holder.tv_table_turn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing first means the shared list holds exactly this one dish when the seat
                // query starts; a dish chosen on an earlier tap is dropped.
                Config.mOrderGoodsIds.clear();
                OrderGoodsId mOrderGoodsId = new OrderGoodsId();
                mOrderGoodsId.setId(mGoodsBean.getId());
                // The count comes from the row's text, which the counter and the prompt keep in
                // step with the dish, e.g. "3" after two taps of plus starting from 1.
                mOrderGoodsId.setNum(Integer.parseInt(holderRef.tv_goods_order_num.getText().toString()));
                Config.mOrderGoodsIds.add(mOrderGoodsId);

                mTurnTableEvent.getSeatsByActive("2");
            }
        });
        holder.img_goods_reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is parsed as a double and truncated, so "3" gives 3; above 1 it drops
                // to 2 in both the dish and the text, while at 1 a toast ("enter at least one
                // dish") refuses and nothing changes.
                double currentDouble = Double.valueOf(holderRef.tv_goods_order_num.getText().toString());
                int current = (int) currentDouble;
                if (current > 1) {
                    current--;
                    mGoodsBean.setNumber(current);
                    holderRef.tv_goods_order_num.setText("" + current);
                } else {
                    ToastUtil.showToast(context, "至少输入一个菜");
                }
            }
        });
        holder.img_goods_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With a maximum of 5, a count of 4 rises to 5, and the next tap only shows the
                // "cannot exceed the dish quantity" toast.
                int max = mGoodsBean.getMax_number();

                double currentDouble = Double.valueOf(holderRef.tv_goods_order_num.getText().toString());
                int current = (int) currentDouble;
                if (current < max) {
                    current++;
                    mGoodsBean.setNumber(current);
                    holderRef.tv_goods_order_num.setText("" + current);
                } else {
                    ToastUtil.showToast(context, "不能超出菜品数量");
                }
            }
        });
        holder.tv_goods_order_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogGoodsNumEdit(mGoodsBean, holderRef.tv_goods_order_num, "商品数量", "请输入商品数量");

            }
        });

        // The count is truncated to a whole number for display, e.g. 2.0 shows as "2"; the
        // listeners above read this text when clicked, not when attached, so setting it after them
        // is fine.
        holder.tv_goods_order_num.setText("" + (int) mGoodsBean.getNumber());

        // The two layouts are exclusive, so exactly one is visible in each row.
        if (showEditLayout) {
            holder.zhuantai_layout.setVisibility(View.GONE);
            holder.counter_layout.setVisibility(View.VISIBLE);
        } else {
            holder.zhuantai_layout.setVisibility(View.VISIBLE);
            holder.counter_layout.setVisibility(View.GONE);
        }


        // A fresh nested adapter per bind lists this dish's set-meal items, replacing those of the
        // recycled row.
        TurnSeatMealAdapter adapter = new TurnSeatMealAdapter(context);
        adapter.setDetail_goods(mGoodsBean.getDetail_goods());
        holder.lv_setmeal_goods.setAdapter(adapter);
        return convertView;
    }

    class ViewHolder {
        TextView tv_goods_name;//菜名
        TextView tv_goods_remarks;//菜备注
        TextView tv_goods_order_num;//菜预定数量
        TextView tv_goods_num;//商品预定数量
        LinearLayout counter_layout;//加减器
        TextView tv_table_turn;//转台

        ImageView img_goods_reduce;//加减器--减
        ImageView img_goods_add;//加减器--加

        LinearLayout zhuantai_layout;//转台窗口

        CustomListView lv_setmeal_goods;//套餐商品

    }

    /**
     * Opens a number-only input dialog and, on the positive button, applies the typed count to the
     * dish and to tv within the same bounds as the counter buttons. Empty input or any other
     * button changes nothing. With a maximum of 4, "0" and "5" each only show a toast, while "3"
     * sets both the dish and the text to 3.
     */
    public void showDialogGoodsNumEdit(final TurnGoods.DataBean.GoodsBean mGoodsBean, final TextView tv, String title, String message) {

        LinearLayout dialog_lv = (LinearLayout) mLayoutInflater.inflate(R.layout.dialog_edit, null);
        final EditText dialog_et = (EditText) dialog_lv.findViewById(R.id.dialog_edittext);
        // The plain number class limits the keyboard to digits, with no sign or decimal point.
        dialog_et.setInputType(InputType.TYPE_CLASS_NUMBER);
        dialog_et.setHint(message);
        activity.showDialogCustom(activity, title, "", dialog_lv, new DialogCallBack() {

            @Override
            public void onClick(int which) {
                if (DialogInterface.BUTTON_POSITIVE == which) {
                    if (!StringUtils.isEmpty(dialog_et.getEditableText().toString())) {
                        int num = Integer.parseInt(dialog_et.getEditableText().toString());
                        if (num <= 0) {
                            ToastUtil.showToast(context, "至少输入一个菜");
                        } else if (num > mGoodsBean.getMax_number()) {
                            ToastUtil.showToast(context, "不能超出菜品数量");
                        } else {
                            mGoodsBean.setNumber(num);
                            tv.setText("" + num);
                        }
                    }
                }
            }
        });
    }
}
