/*
 * Lists placed orders, one row each, with the total dish count, a seat or plate label and a
 * friendly placement time, and colours each row by the ListView's checked state. The data comes in
 * through setData. setRefreshItemChecked can make getView skip rebinding and only repaint the
 * selection background. Dish totals are found by parsing each order's goods JSON into
 * GoodsOrderInfo objects and summing their quantities, capped at 99+ for display. The ListView
 * given at construction decides which rows count as selected.
 */
package com.bellator.order.adapter.snack;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bellator.order.R;
import com.bellator.order.activity.home.snack.SnackOrderGetActivity;
import com.bellator.order.data.goods.GoodsOrderInfo;
import com.bellator.order.data.snack.OrderPutInfo;
import com.bellator.order.util.FastJsonUtil;
import com.bellator.order.util.LogUtil;
import com.bellator.order.util.StringUtils;
import com.bellator.order.util.TimeUtils;

import java.util.List;

public class SnackOrderPutAdapter extends BaseAdapter {


    private List<OrderPutInfo> mOrderPutInfos;
    private SnackOrderGetActivity activity;
    private ListView mListview;
    private String tag="SnackOrderPutAdapter";
    /**
     * While true, getView neither parses JSON nor sets any text, so the returned view keeps
     * whatever it showed before.
     */
    private boolean isRefreshItemChecked;//是否刷新Item列表状态

    public SnackOrderPutAdapter(SnackOrderGetActivity activity, ListView mListview ) {

        this.activity=activity;
        this.mListview=mListview;
    }

    public void setRefreshItemChecked(boolean refreshItemChecked) {
        isRefreshItemChecked = refreshItemChecked;
    }

    public void setData(List<OrderPutInfo> mOrderPutInfos) {
        this.mOrderPutInfos = mOrderPutInfos;
    }

    @Override
    public int getCount() {
        return mOrderPutInfos==null?0:mOrderPutInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return mOrderPutInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The background is applied on every call, outside the isRefreshItemChecked check, so the
     * selection colour is updated even when the content is not rebound.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(!isRefreshItemChecked){

            OrderPutInfo mOrderPutInfo = mOrderPutInfos.get(position);

            String goods_json=mOrderPutInfo.getGoods_list_json();
            // The goods JSON is parsed again on every bind of this row.
            List<GoodsOrderInfo> mGoodsOrderInfos= FastJsonUtil.list(goods_json,GoodsOrderInfo.class);

            ViewHolder holder=null;
            if(convertView==null){
                holder=new ViewHolder();
                convertView=LayoutInflater.from(activity).inflate(R.layout.adapter_orderput_item,null);


                holder.orderpt_dish_num=(TextView)convertView.findViewById(R.id.orderpt_dish_num);
                holder.orderpt_name=(TextView) convertView.findViewById(R.id.orderpt_name);
                holder.orderpt_time=(TextView) convertView.findViewById(R.id.orderpt_time);

                convertView.setTag(holder);
            }else{
                holder=(ViewHolder)convertView.getTag();
            }

            LogUtil.d(tag,"totalNum:" +getTotalDishesNum(mGoodsOrderInfos));

            // getTotalDishesNum returns a String, so setText shows the number as text instead of
            // treating an int as a resource id.
            holder.orderpt_dish_num.setText(getTotalDishesNum(mGoodsOrderInfos));

            // The name is set only for these two type values. Any other type leaves the text the
            // recycled row already had.
            if("order_type_mark".equals(mOrderPutInfo.getType())){
                holder.orderpt_name.setText("牌号"+mOrderPutInfo.getName());
            }else if("order_type_seat".equals(mOrderPutInfo.getType())){
                holder.orderpt_name.setText("座号"+mOrderPutInfo.getName());
            }

            // The stored placement time goes through TimeUtils.getTime first, and friendly_time4
            // then formats the result for display.
            holder.orderpt_time.setText(StringUtils.friendly_time4(TimeUtils.getTime(mOrderPutInfo.getOrder_put_time())));

        }


        //刷新Item的背景颜色，选中或取消
        updateItemChecked(convertView,mListview.isItemChecked(position));


        return convertView;

    }

    /**
     * Sums getNum over all goods and shows any total above 99 as 99+. For example, 60 and 45 make
     * 105 and display 99+, while exactly 99 displays 99.
     */
    private String getTotalDishesNum(List<GoodsOrderInfo> mGoodsOrderInfos) {
        String totalText="";
        int total=0;
        for (GoodsOrderInfo mGoodsOrderInfo:mGoodsOrderInfos){
            total+=mGoodsOrderInfo.getNum();
        }
        if(total>99){
            totalText="99"+"+";
        }else{
            totalText=total+"";
        }

        return totalText;

    }


    /**
     * Paints the row orange when checked and white otherwise. A null view is skipped.
     */
    public void updateItemChecked(View view ,boolean isChecked){
        if(view!=null){
            if(isChecked){
                view.setBackgroundColor(activity.getResources().getColor(R.color.no27_orange));
            }else{
                view.setBackgroundColor(activity.getResources().getColor(R.color.no7_white));
            }
        }
    }

    class ViewHolder{
        private TextView orderpt_name;
        private TextView orderpt_time;
        private TextView orderpt_dish_num;

    }
}
