/*
 * Shows the goods of a takeout order detail, one row per ordered item with its name, quantity and
 * price per unit. setList supplies the rows. getView reads each item's good bean for the name and
 * unit and its order-good bean for the quantity and price, reusing rows through a ViewHolder kept
 * as the view tag.
 */
package com.bellator.order.adapter.takeout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bellator.order.R;
import com.bellator.order.data.takeout.TakeOutDetail;

import java.util.List;

public class TakeOutGoodsAdapter extends BaseAdapter {
    private List<TakeOutDetail.DataBean.COrderGoodBeanX> list;
    private Context mContext;
    /**
     * Created once from the context and reused by every bind.
     */
    private LayoutInflater  mLayoutInflater;

   public TakeOutGoodsAdapter(Context context){
       this.mContext=context;
       mLayoutInflater=LayoutInflater.from(mContext);
   }


    @Override
    public int getCount() {
        return list==null?0:list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        TakeOutDetail.DataBean.COrderGoodBeanX mCOrderGoodBeanX=list.get(position);

        ViewHolder holder=null;
        if(convertView==null){
            holder=new ViewHolder();
            convertView=mLayoutInflater.inflate(R.layout.takeout_dishitem_layout,null);

            holder.takeout_dish_name=(TextView)convertView.findViewById(R.id.takeout_dish_name);
            holder.takeout_dish_num=(TextView)convertView.findViewById(R.id.takeout_dish_num);
            holder.takeout_dish_price=(TextView)convertView.findViewById(R.id.takeout_dish_price);

            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }

        // The name and unit come from the good record, while the quantity and price come from the
        // order-good record. For example, an order-good price of 8 with unit bowl shows ￥8/bowl.
        TakeOutDetail.DataBean.COrderGoodBeanX.CGoodBean mCGoodBean=mCOrderGoodBeanX.getCGood();
        TakeOutDetail.DataBean.COrderGoodBeanX.COrderGoodBean mCOrderGoodBean = mCOrderGoodBeanX.getCOrderGood();

        holder.takeout_dish_name.setText(mCGoodBean.getName());
        // Quantity gets a leading asterisk, so 2 shows as *2.
        holder.takeout_dish_num.setText("*"+mCOrderGoodBean.getGoods_num());
        holder.takeout_dish_price.setText("￥"+mCOrderGoodBean.getPrice()+"/"+mCGoodBean.getUnit());

        return convertView;
    }

    class ViewHolder{
        TextView takeout_dish_name;
        TextView takeout_dish_num;
        TextView takeout_dish_price;
    }
    public List<TakeOutDetail.DataBean.COrderGoodBeanX> getList() {
        return list;
    }

    /**
     * Replacing the list does not redraw anything; the list view shows the new rows only after the
     * adapter is notified or set again.
     */
    public void setList(List<TakeOutDetail.DataBean.COrderGoodBeanX> list) {
        this.list = list;
    }
}
