/*
 * Shows the shared order list kept in ElMenEvents as list rows, one row for each ordered goods
 * entry, and inflates each row fresh on every getView call. A row shows the price per unit, a
 * count or weight, the attributes and one joined remark line. The row whose index equals
 * currentPostion is expanded with quantity controls, a custom-remark field and a grid of remarks
 * to pick from. Each edit writes straight into the ElMenEvents entry and then calls
 * ElMenActivity.updateOrderUI(true) to refresh the screen. Weighed goods get their weight through
 * a dialog that cuts input to three decimal places.
 */
package com.bellator.order.adapter.el_men;

import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bellator.order.R;
import com.bellator.order.activity.home.el_men.ElMenActivity;
import com.bellator.order.adapter.el_men.GoodsRemarkAdapter.OnRemarkItemClickListener;
import com.bellator.order.data.goods.CMerchantUnitBean;
import com.bellator.order.data.goods.GoodsInfo;
import com.bellator.order.data.goods.GoodsOrderInfo;
import com.bellator.order.data.goods.GoodsRemarkInfo;
import com.bellator.order.data.goods.OrderAttrInfo;
import com.bellator.order.event.el_men.ElMenEvents;
import com.bellator.order.util.ImageLoaderUtil;
import com.bellator.order.view.CustomGridView;
import com.bellator.order.view.dialog.SelectDialog;

import net.duohuo.dhroid.util.DhUtil;

public class GOrderAdapter extends BaseAdapter {

    /**
     * The activity is used both to inflate layouts and dialogs and as the target of every
     * updateOrderUI(true) call after an edit.
     */
    ElMenActivity context;
    /**
     * Holds the index of the one expanded row, or -1 when every row is collapsed. The img_moreinfo
     * click sets it, and getView compares against it.
     */
    public int currentPostion = -1;

    /**
     * A scratch buffer shared by the whole adapter. Each getView call clears it first and then
     * rebuilds one row's remark line in it.
     */
    private StringBuffer remarks = new StringBuffer();

    public GOrderAdapter(ElMenActivity context) {
        this.context = context;
    }

    @Override public int getCount() {
        // The count is read live from ElMenEvents, so entries added or removed elsewhere appear
        // after notifyDataSetChanged.
        return ElMenEvents.getOrderList().size();
    }

    @Override public Object getItem(int position) {
        // Returns the position itself rather than the order entry, so callers must look the entry
        // up in ElMenEvents.
        return position;
    }

    @Override public long getItemId(int position) {
        return position;
    }

    @Override public View getView(final int position, View convertView, ViewGroup parent) {
        // Drops whatever the previous row left in the shared buffer before this row's remarks are
        // appended.
        if (remarks.length() > 0) {
            remarks.delete(0, remarks.length());
        }
        // convertView is ignored and a new row is inflated each time, so listeners never pile up
        // on a reused view.
        convertView = LayoutInflater.from(context).inflate(R.layout.adapter_goods_order, null);
        final ViewHolder holder = new ViewHolder();
        holder.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
        holder.tv_goods_price = (TextView) convertView.findViewById(R.id.tv_goods_price);
        holder.tv_goods_num1 = (TextView) convertView.findViewById(R.id.tv_goods_order_num);
        holder.tv_goods_num2 = (TextView) convertView.findViewById(R.id.tv_order_num);
        holder.img_add = (ImageView) convertView.findViewById(R.id.img_goods_add);
        holder.img_reduce = (ImageView) convertView.findViewById(R.id.img_goods_reduce);
        holder.ll_order_num = (LinearLayout) convertView.findViewById(R.id.ll_order_num);
        holder.edt_order_num = (TextView) convertView.findViewById(R.id.tv_rgoods_order_num);
        holder.edt_mark = (EditText) convertView.findViewById(R.id.edt_mark);
        holder.ll_order_moreinfo = (LinearLayout) convertView.findViewById(R.id.ll_order_moreinfo);
        holder.fl_order_num = (FrameLayout) convertView.findViewById(R.id.fl_order_num);
        holder.img_moreinfo = (ImageView) convertView.findViewById(R.id.img_moreinfo);
        // Selected marks the collapsed state. The expanded branch below clears it, and the click
        // handler reads it to decide whether to expand or collapse.
        holder.img_moreinfo.setSelected(true);

        holder.tv_attr = (TextView) convertView.findViewById(R.id.tv_attr);
        holder.gv_remark = (CustomGridView) convertView.findViewById(R.id.gv_remark);
        holder.remark = (TextView) convertView.findViewById(R.id.tv_goods_remark);

        float num = 0;
        CMerchantUnitBean mCMerchantUnitBean =ElMenEvents.getOrderList().get(position).getGoodsInfo().getmCMerchantUnitBean();
        // Builds a price label such as "￥12.5/jin" from the sell price and the unit bean's name.
        holder.tv_goods_price.setText("￥"+ElMenEvents.getOrderList().get(position).getGoodsInfo().getSell_price()+"/"+mCMerchantUnitBean.getName());
        // Goods typed "normal" are counted in whole units. Any other type is treated as weighed,
        // and the weight is shown as a float.
        if (ElMenEvents.getOrderList().get(position).getGoodsInfo().getGoods_type().equals("normal")) {
            num = ElMenEvents.getOrderList().get(position).getNum();
            holder.tv_goods_num2.setText("*" + (int) num);
            holder.tv_goods_name.setText(ElMenEvents.getOrderList().get(position).getGoodsInfo().getName());
        } else {
            num = ElMenEvents.getOrderList().get(position).getWeight();
            holder.edt_order_num.setText(num + "");
            holder.tv_goods_num2.setText("*" + num);
            // The first character is coloured by a span over 0..1: red while the weight is zero or
            // less, green once a weight is set.
            String text = "重 " + ElMenEvents.getOrderList().get(position).getGoodsInfo().getName();
            if (num <= 0) {
                SpannableStringBuilder stringBuilder = new SpannableStringBuilder(text);
                stringBuilder.setSpan(new ForegroundColorSpan(Color.RED), 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                holder.tv_goods_name.setText(stringBuilder);
            } else {
                SpannableStringBuilder stringBuilder = new SpannableStringBuilder(text);
                stringBuilder.setSpan(new ForegroundColorSpan(Color.GREEN), 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                holder.tv_goods_name.setText(stringBuilder);
            }
        }

        // The cast drops the fraction, so a weight of 1.5 shows as "1" here while tv_goods_num2
        // shows "*1.5".
        holder.tv_goods_num1.setText(((int) num) + "");

        // Only the row at currentPostion gets the quantity frame, the remark editor and the remark
        // grid.
        if (position == currentPostion) {
            holder.fl_order_num.setVisibility(View.VISIBLE);
            holder.tv_goods_num2.setVisibility(View.GONE);
            holder.ll_order_moreinfo.setVisibility(View.VISIBLE);

            // Each edit stores the trimmed text as the entry's mark. The watcher is attached
            // before the setText further down, so restoring an existing mark also fires it and
            // stores it again trimmed.
            holder.edt_mark.addTextChangedListener(new TextWatcher() {

                @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override public void afterTextChanged(Editable s) {
                    String edtString = s.toString().trim();
                    ElMenEvents.getOrderList().get(position).setMark(edtString);

                }
            });

            // GoodsRemarkAdapter passes back the row index it was given, and this adds or removes
            // the tapped remark in that entry's selected list. Removal depends on how
            // GoodsRemarkInfo defines equality.
            OnRemarkItemClickListener listener = new OnRemarkItemClickListener() {
                @Override public void onRemarkItemClick(GoodsRemarkInfo goodsRemarkInfo, int postion, boolean isSelect) {
                    if (isSelect) {
                        ElMenEvents.getOrderList().get(postion).getOrderRemarkList().add(goodsRemarkInfo);
                    } else {
                        ElMenEvents.getOrderList().get(postion).getOrderRemarkList().remove(goodsRemarkInfo);
                    }
                    context.updateOrderUI(true);
                }
            };
            // The grid gets the goods' full remark choices plus the entry's live selected list, so
            // it can show which ones are already picked.
            holder.gv_remark.setAdapter(
                    new GoodsRemarkAdapter(context, ElMenEvents.getOrderList().get(position).getGoodsInfo().getRemarkInfo(),
                            ElMenEvents.getOrderList().get(position).getOrderRemarkList(), listener, position));

            // Normal goods get the plus and minus buttons. Weighed goods instead get the weight
            // text, which opens the edit dialog when tapped.
            if (ElMenEvents.getOrderList().get(position).getGoodsInfo().getGoods_type().equals("normal")) {
                holder.ll_order_num.setVisibility(View.VISIBLE);
                holder.edt_order_num.setVisibility(View.GONE);
            } else {
                holder.ll_order_num.setVisibility(View.GONE);
                holder.edt_order_num.setVisibility(View.VISIBLE);
            }
            holder.img_moreinfo.setSelected(false);
        } else {
            holder.img_moreinfo.setSelected(true);
            holder.fl_order_num.setVisibility(View.GONE);
            holder.tv_goods_num2.setVisibility(View.VISIBLE);
            holder.ll_order_moreinfo.setVisibility(View.GONE);
        }

        if (ElMenEvents.getOrderList().get(position).getAttrInfo() != null) {
            holder.tv_attr.setText(
                    "(" + ElMenEvents.getOrderList().get(position).getAttrInfo().getAttr_name().replaceAll("/", "、") + ")");
        } else {
            // It is hidden only here; a freshly inflated row leaves it in its default state
            // otherwise.
            holder.tv_attr.setVisibility(View.GONE);
            holder.tv_attr.setText("");
        }

        // The remark line lists the custom mark first and then each selected remark name, each
        // followed by a comma. For example, mark "no onion" with remarks "spicy" and "less salt"
        // gives "no onion,spicy,less salt," before the last comma is cut.
        if (!TextUtils.isEmpty(ElMenEvents.getOrderList().get(position).getMark())) {
            remarks.append(ElMenEvents.getOrderList().get(position).getMark());
            remarks.append(",");
            holder.edt_mark.setText(ElMenEvents.getOrderList().get(position).getMark());
        } else {
            holder.edt_mark.setHint("自定义备注");
        }
        for (GoodsRemarkInfo mGoodsRemarkInfo : ElMenEvents.getOrderList().get(position).getOrderRemarkList()) {
            remarks.append(mGoodsRemarkInfo.getName());
            remarks.append(",");
        }
        if (remarks.length() > 0) {
            // Removes the trailing comma. An empty buffer means there is nothing to show, so the
            // remark view is hidden.
            remarks.delete(remarks.length() - 1, remarks.length());
            holder.remark.setVisibility(View.VISIBLE);
        } else {
            holder.remark.setVisibility(View.GONE);
        }
        holder.remark.setText(remarks.toString());

        // A selected icon means this row is collapsed, so a tap expands it. Because only one index
        // is stored, any other expanded row collapses at the same time.
        holder.img_moreinfo.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View view) {
                if (holder.img_moreinfo.isSelected()) {
                    currentPostion = position;
                } else {
                    currentPostion = -1;
                }
                notifyDataSetChanged();
            }
        });
        // Adds one to the entry's count whatever its goods type, then lets the activity refresh.
        holder.img_add.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View view) {
                ElMenEvents.getOrderList()
                        .get(position)
                        .setNum(ElMenEvents.getOrderList().get(position).getNum() + 1);
                context.updateOrderUI(true);
            }
        });
        // Takes one off the count, and removes the entry once the count reaches zero or below.
        // That shifts every later entry down by one index.
        holder.img_reduce.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View view) {
                ElMenEvents.getOrderList()
                        .get(position)
                        .setNum(ElMenEvents.getOrderList().get(position).getNum() - 1);
                if (ElMenEvents.getOrderList().get(position).getNum() <= 0) {

                    ElMenEvents.getOrderList().remove(position);
                }
                context.updateOrderUI(true);
            }
        });

        // Only reachable for weighed goods in the expanded row, because edt_order_num is shown
        // only there.
        holder.edt_order_num.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View view) {
                showEditGoodsDialog(holder, position);
            }
        });
        return convertView;
    }

    /**
     * Builds a probe entry holding only the goods info and finds an existing entry through
     * GoodsOrderInfo equality. That entry is removed when the attribute count is zero. This code
     * only removes entries; it never adds one.
     */
    public void setOrder(GoodsInfo goodsInfo, OrderAttrInfo orderAttrInfo) {
        GoodsOrderInfo goodsOrder = new GoodsOrderInfo();
        goodsOrder.setGoodsInfo(goodsInfo);

        if (ElMenEvents.orderList.contains(goodsOrder)) {
            GoodsOrderInfo goodsOrder1 = ElMenEvents.orderList.get(ElMenEvents.orderList.indexOf(goodsOrder));
            if (orderAttrInfo.getNum() == 0) {
                ElMenEvents.orderList.remove(ElMenEvents.orderList.indexOf(goodsOrder1));

            }
        }

        context.updateOrderUI(true);
    }

    /**
     * Public wrapper that lets callers outside the adapter trigger a redraw.
     */
    public void notifyData() {
        notifyDataSetChanged();
    }

    /**
     * Opens a dialog to enter the weight of one weighed entry. Confirming stores the value in that
     * entry and updates the row's weight text.
     */
    private void showEditGoodsDialog(final ViewHolder holder, final int position) {
        final SelectDialog dialog = new SelectDialog(context);
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_add_retailgoods, null);
        final EditText edt = (EditText) v.findViewById(R.id.tv_rgoods_order_num);
        edt.addTextChangedListener(new TextWatcher() {
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Keeps at most three digits after the dot by deleting the last character. For
            // "1.2345", size is 6 and dotIndex is 2; 6 - 2 = 4 > 3, so the text becomes "1.234".
            @Override public void afterTextChanged(Editable s) {
                String content = s.toString();
                int size = content.trim().length();
                if (content.contains(".")) {
                    int dotIndex = content.trim().indexOf(".") + 1;
                    if (size - dotIndex > 3) {
                        s.delete(size - 1, size);
                    }
                }

            }
        });
        // Prefills the current weight. This runs the decimal filter once on the text already
        // shown.
        edt.setText(holder.edt_order_num.getText().toString());
        ImageView img_pic = (ImageView) v.findViewById(R.id.img_goods_pic);
        TextView tv_name = (TextView) v.findViewById(R.id.tv_goods_name);
        TextView tv_price = (TextView) v.findViewById(R.id.tv_goods_price);

        tv_name.setText(ElMenEvents.getOrderList().get(position).getGoodsInfo().getName());
        tv_price.setText("￥" + ElMenEvents.getOrderList().get(position).getGoodsInfo().getSell_price());

        ImageLoaderUtil.disPlayRounded(ElMenEvents.getOrderList().get(position).getGoodsInfo().getUrl(), img_pic,
                R.drawable.dx2_pic_cp, DhUtil.dip2px(context, 4), null);
        TextView tv_cancel = (TextView) v.findViewById(R.id.tv_cancel);
        TextView tv_sure = (TextView) v.findViewById(R.id.tv_sure);
        tv_sure.setOnClickListener(new OnClickListener() {

            @Override public void onClick(View v) {
                // Empty or unparseable text shows a toast and leaves the dialog open. A valid
                // float is stored as the entry's weight, and the trimmed text as typed is copied
                // back to the row.
                String edtString = edt.getText().toString().trim();
                if (!TextUtils.isEmpty(edtString)) {
                    float f;
                    try {
                        f = Float.parseFloat(edtString);
                    } catch (NumberFormatException e) {
                        Toast.makeText(context, "请输入3位小数以内数目", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    ElMenEvents.getOrderList().get(position).setWeight(f);
                    holder.edt_order_num.setText(edtString);
                    dialog.dismiss();
                    context.updateOrderUI(true);
                } else {
                    Toast.makeText(context, "请输入3位小数以内数目", Toast.LENGTH_SHORT).show();
                }
            }
        });

        tv_cancel.setOnClickListener(new OnClickListener() {

            @Override public void onClick(View v) {
                dialog.dismiss();

            }
        });

        dialog.setContentView(v);
        dialog.show();
    }

    /**
     * Only groups one call's views for getView and its listeners. It is never stored on the row
     * view, because rows are not reused.
     */
    class ViewHolder {
        TextView tv_goods_name; //菜名

        TextView tv_goods_price; //菜单价格

        TextView tv_goods_num1; //数量（展开）

        TextView tv_goods_num2; //数量（收起）

        TextView edt_order_num; //数量

        TextView tv_attr; //点餐属性

        ImageView img_moreinfo; //选择标记

        ImageView img_add, img_reduce; //加减号

        LinearLayout ll_order_num, ll_order_moreinfo; //定制信息

        FrameLayout fl_order_num;

        CustomGridView gv_remark; //商品备注

        TextView remark;//商品备注显示

        EditText edt_mark;
    }
}
