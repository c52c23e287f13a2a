/*
 * Adapter that renders one checkout card per CheckOutOrderInfo. Each card shows the seat, order
 * number, total item count, amount charged, minimum charge, opening and closing times, dining
 * duration and service fee, plus a nested goods list built by CheckOutGoodsAdapter. setData
 * replaces the list and notifies the view. The helpers dateFormat, stringToLong and getTime turn
 * "yyyy-MM-dd HH:mm:ss" strings into display dates and durations; a string that fails to parse
 * becomes empty text or 0.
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
import com.bellator.order.data.checkout.CheckOutOrderInfo;
import com.bellator.order.util.MathUtil;
import com.bellator.order.view.CustomListView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CheckOutAdapter extends BaseAdapter {

    /**
     * This activity is used both to inflate rows and as the context for each nested
     * CheckOutGoodsAdapter.
     */
    CheckOutActivity context;

    /**
     * Starts empty, so getCount is 0 before setData runs; setData may also store null, which
     * getCount and getItem handle.
     */
    private List<CheckOutOrderInfo> data = new ArrayList<>();

    public CheckOutAdapter(CheckOutActivity context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return getData() == null ? 0 : getData().size();
    }

    @Override
    public Object getItem(int position) {
        return getData() == null ? null : getData().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_checkout_item, null);
            ViewHolder holder = new ViewHolder();
            holder.tv_seat = (TextView) convertView.findViewById(R.id.tv_seat);
            holder.lv_checkout_goods = (CustomListView) convertView.findViewById(R.id.lv_checkout_goods);
            holder.tv_consume_count = (TextView) convertView.findViewById(R.id.tv_consume_count);
            holder.tv_consume_money = (TextView) convertView.findViewById(R.id.tv_consume_money);
            holder.tv_min_consume = (TextView) convertView.findViewById(R.id.tv_min_consume);
            holder.tv_consume_date = (TextView) convertView.findViewById(R.id.tv_consume_date);
            holder.tv_consume_time = (TextView) convertView.findViewById(R.id.tv_consume_time);
            holder.tv_service_price = (TextView) convertView.findViewById(R.id.tv_service_price);
            holder.tv_order_no = (TextView) convertView.findViewById(R.id.tv_order_no);
            convertView.setTag(holder);
        }

        //服务费
        double service_price = getData().get(position).getService_price();

        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.tv_seat.setText(getData().get(position)
                .getSeatTypeName() + "-" + getData().get(position)
                .getSeat_no());
        holder.tv_order_no.setText("订单号:" + getData().get(position)
                .getOrder_sn());
        // Adds up goods_num for every goods entry of the order. Each entry is cast to
        // CheckOutGoodsInfo, so the order's list must hold only that type.
        int num = 0;
        for (int i = 0; i < data.get(position)
                .getList()
                .size(); i++) {
            num += (int) ((CheckOutGoodsInfo) data.get(position)
                    .getList()
                    .get(i))
                    .getcOrderGood()
                    .getGoods_num();
        }
        holder.tv_consume_count.setText(num + "份");
        // The amount shown is totle_price plus service_price, scaled to two decimals by MathUtil.
        // For example, 128 and 12.8 are passed in as 140.8.
        holder.tv_consume_money.setText("￥" + MathUtil.getBigDecimalScale(getData().get(position)
                .getTotle_price() + getData().get(position)
                .getService_price(), 2));
        holder.tv_min_consume.setText("房间最低消费：" + getData().get(position)
                .getMincharge() + "元");
        holder.tv_consume_date.setText("开台：" + dateFormat(data.get(position)
                .getStart_time()) + " - 结束：" + dateFormat(data.get(position)
                .getCheck_time()));
        // A new goods adapter is built each time the row binds, so a recycled row always shows the
        // goods of its current order.
        holder.lv_checkout_goods.setAdapter(new CheckOutGoodsAdapter(context, data.get(position)
                .getList()));
        // Duration is check_time minus start_time in milliseconds; a time that fails to parse
        // counts as 0 ms.
        holder.tv_consume_time.setText("就餐：" + getTime(stringToLong(data.get(position)
                .getCheck_time()), stringToLong(data.get(position)
                .getStart_time())));


        // The fee line is hidden when the fee is zero, negative or NaN. Its text is still set, so
        // a recycled row never keeps an old fee.
        if (service_price <= 0 || Double.isNaN(service_price)) {
            holder.tv_service_price.setVisibility(View.GONE);
        } else {
            holder.tv_service_price.setVisibility(View.VISIBLE);
        }
        holder.tv_service_price.setText("服务费:" + service_price + "元");
        return convertView;
    }

    class ViewHolder {
        TextView tv_seat;
        CustomListView lv_checkout_goods;
        TextView tv_consume_count;
        TextView tv_consume_money;
        TextView tv_min_consume;
        TextView tv_consume_date;
        TextView tv_consume_time;
        TextView tv_service_price;
        TextView tv_order_no;
    }

    public List<CheckOutOrderInfo> getData() {
        return data;
    }

    public void setData(List<CheckOutOrderInfo> data) {
        this.data = data;
        this.notifyDataSetChanged();
    }

    /**
     * Reformats a "yyyy-MM-dd HH:mm:ss" string as "MM/dd HH:mm" using the default locale and time
     * zone. Text that fails to parse yields an empty string instead of an exception.
     */
    public String dateFormat(String dateString) {

        // 输入的时间格式--确定其格式则可进行转换
        DateFormat from_type = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // 要转换的时间格式
        DateFormat to_type = new SimpleDateFormat("MM/dd HH:mm");

        Date date = null;
        try {
            // 转换(把字符串数据转换成一定格式的时间类型)
            date = from_type.parse(dateString);
            System.out.println(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // 转换为要转换的时间格式(格式化一定风格的时间)
        String result = date == null ? "" : to_type.format(date);

        return result;

    }

    /**
     * Converts the same input format to epoch milliseconds in the default time zone, returning 0
     * when parsing fails.
     */
    public long stringToLong(final String strTime) {
        // 输入的时间格式--确定其格式则可进行转换
        DateFormat from_type = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {// 转换(把字符串数据转换成一定格式的时间类型)
            date = from_type.parse(strTime);
            System.out.println(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (date != null) {
            return date.getTime();
        }
        return 0l;
    }

    /**
     * Turns the difference time1 − time2 into whole minutes, truncating any seconds, then splits
     * it into hours and leftover minutes. For example, 95 minutes gives "1小时35分钟", while 40
     * minutes gives "40分钟" because the hour part is 0.
     */
    public String getTime(long time1, long time2) {
        long min = (time1 - time2) / (1000 * 60);
        long hour = min / 60;
        long minnus = min - hour * 60;

        return hour <= 0 ? minnus + "分钟" : hour + "小时" + minnus + "分钟";

    }
}
