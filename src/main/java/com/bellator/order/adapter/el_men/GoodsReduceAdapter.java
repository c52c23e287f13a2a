/*
 * Lists the order lines of one goods from ElMenEvents' shared order list and lets the user mark
 * units to take off, then applies or drops those marks. The constructor picks out every line whose
 * goods id matches and resets its changeNum. Each tap on a row's reduce icon adds one to changeNum
 * while the shown remaining count is above zero. sureReduceGoods subtracts the marks from num and
 * drops emptied lines from the shared list; cancelOperate only clears the marks.
 */
package com.bellator.order.adapter.el_men;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bellator.order.R;
import com.bellator.order.data.goods.GoodsInfo;
import com.bellator.order.data.goods.GoodsOrderInfo;
import com.bellator.order.event.el_men.ElMenEvents;

import java.util.ArrayList;
import java.util.List;

public class GoodsReduceAdapter extends BaseAdapter {

    private List<GoodsOrderInfo> data = new ArrayList<>();

    GoodsOrderInfo goodsOrderInfo;
    ArrayList<Integer> positionList = new ArrayList<>();
    boolean isOrder = true;
    Context context;

    /**
     * The collected lines are the same objects ElMenEvents.getOrderList() yields, so marks and
     * reductions act on the order itself. Marks left over from an earlier dialog are cleared here.
     */
    public GoodsReduceAdapter(Context context, GoodsInfo goodsInfo) {
        int index = 0;
        this.context = context;
        for (GoodsOrderInfo tempOrder : ElMenEvents.getOrderList()){
            if (tempOrder.getGoodsInfo().getId().equals(goodsInfo.getId())){
                tempOrder.setChangeNum(0);
                data.add(tempOrder);
                positionList.add(index);
            }
            // index counts every line in the shared list, not just matches, so positionList holds
            // each match's place in the full order.
            index++;
        }
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the order line.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_reduce_goods,
                    null);
            ViewHolder holder = new ViewHolder();
            holder.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
            holder.tv_goods_price = (TextView) convertView.findViewById(R.id.tv_goods_price);
            holder.tv_goods_num = (TextView) convertView.findViewById(R.id.tv_goods_order_num);
            holder.tv_attr = (TextView) convertView.findViewById(R.id.tv_attr);
            holder.tv_mark = (TextView) convertView.findViewById(R.id.tv_mark);
            holder.img_reduce = (ImageView) convertView.findViewById(R.id.img_goods_reduce);
            convertView.setTag(holder);
        }

        final ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.tv_goods_name.setText(data.get(position).getGoodsInfo().getName());
        // Lines with a spec show its price and name; lines without one show the goods' own price
        // and no spec name.
        if (data.get(position).getAttrInfo() != null) {
            holder.tv_goods_price.setText("￥" + data.get(position).getAttrInfo().getPrice());
            holder.tv_attr.setText(data.get(position).getAttrInfo().getAttr_name());
            } else {
            holder.tv_goods_price.setText("￥" + data.get(position).getGoodsInfo().getSell_price());
            holder.tv_attr.setText("");
        }
        // The shown count is num minus the pending marks: a line with num 3 after two taps shows
        // 1.
        holder.tv_goods_num.setText((data.get(position).getNum() - data.get(position).getChangeNum()) + "");
        String mark = data.get(position).getMark();
        if (TextUtils.isEmpty(mark)) {
            holder.tv_mark.setVisibility(View.INVISIBLE);
        } else {
            holder.tv_mark.setVisibility(View.VISIBLE);
            holder.tv_mark.setText(mark);
        }
        // The listener is set again on every bind, so a recycled row always acts on the position
        // it now shows.
        holder.img_reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The limit is read from the displayed count. With num 3, the fourth tap finds 0
                // and only shows the toast.
                if (Integer.parseInt(holder.tv_goods_num.getText().toString()) <= 0) {
                    Toast.makeText(context, "数量已经为零啦！", Toast.LENGTH_SHORT).show();
                    return;
                }else {
                    // Only the mark changes here. notifyDataSetChanged rebinds the rows, so the
                    // new remaining count is shown; num stays as it was until sureReduceGoods.
                    data.get(position).setChangeNum(data.get(position).getChangeNum()+1);
                    notifyDataSetChanged();
                }
            }
        });

        return convertView;
    }

    /**
     * 确认减掉某个商品（s）
     */
    public void sureReduceGoods(){
        for (GoodsOrderInfo tempGoodsOrderInfo : data){
            if (tempGoodsOrderInfo.getChangeNum()>0) {
                // With num 3 and changeNum 3, num becomes 0 and the line is removed from the
                // shared order. It still stays in this adapter's data.
                tempGoodsOrderInfo.setNum(tempGoodsOrderInfo.getNum() - tempGoodsOrderInfo.getChangeNum());
                tempGoodsOrderInfo.setChangeNum(0);
                if (tempGoodsOrderInfo.getNum() <= 0){
                    ElMenEvents.getOrderList().remove(tempGoodsOrderInfo);
                }
            }
        }
    }

    /**
     * Clears every pending mark and leaves num untouched, so the order stays as it was before the
     * dialog.
     */
    public void cancelOperate(){
        for (GoodsOrderInfo tempGoodsOrderInfo : data){
            tempGoodsOrderInfo.setChangeNum(0);
        }
    }

    class ViewHolder {
        TextView tv_goods_name;
        TextView tv_goods_price;
        TextView tv_goods_num;
        TextView tv_attr;
        TextView tv_mark;
        ImageView img_reduce;


    }


}
