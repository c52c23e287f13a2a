package com.bellator.order.adapter.takeout;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bellator.order.R;
import com.bellator.order.activity.home.takeout.TakeOutActivity;
import com.bellator.order.data.takeout.TakeOutDetail;
import com.bellator.order.data.takeout.TakeoutListBean;
import com.bellator.order.util.QRCodeUtil;
import com.bellator.order.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Orders of one takeout tab. A row shows the rider distance; the expanded row (refresh_position)
 * lists the dishes from the detail handed over by setExpandList. The QR pay dialog opened for a
 * row is filled by setQrImageUrlCode / setQrImageUrlCodeFailed and closed by closeDialog.
 */
public class TakeOutAdapter extends BaseAdapter {

    private TakeOutActivity activity;
    private int tabIndex;
    private LayoutInflater mLayoutInflater;
    private List<TakeoutListBean.DataBean.ItemBean> items = new ArrayList<TakeoutListBean.DataBean.ItemBean>();

    /**
     * Row the last detail, distance refresh or payment belongs to; -1 when none.
     */
    public int refresh_position = -1;

    private TakeOutDetail mTakeOutDetail;

    private Dialog mQrDialog;
    private ImageView img_takeout_qr;
    private TextView tv_takeout_qr_state;

    public TakeOutAdapter(TakeOutActivity activity, int tabIndex) {
        this.activity = activity;
        this.tabIndex = tabIndex;
        mLayoutInflater = LayoutInflater.from(activity);
    }

    public List<TakeoutListBean.DataBean.ItemBean> getItems() {
        return items;
    }

    /**
     * first replaces the rows (page 1), otherwise the page is appended. The expanded row closes on
     * a replace.
     */
    public void addData(List<TakeoutListBean.DataBean.ItemBean> data, boolean first) {
        if (first) {
            items = data == null ? new ArrayList<TakeoutListBean.DataBean.ItemBean>() : data;
            mTakeOutDetail = null;
            refresh_position = -1;
        } else if (data != null) {
            items.addAll(data);
        }
    }

    /**
     * Detail of the row at refresh_position: its dishes show under that row.
     */
    public void setExpandList(TakeOutDetail takeOutDetail) {
        this.mTakeOutDetail = takeOutDetail;
        notifyDataSetChanged();
    }

    /**
     * Opens the pay dialog for a row while the QR code is being requested.
     */
    public void showQrDialog(int position) {
        refresh_position = position;
        if (mQrDialog == null) {
            mQrDialog = new Dialog(activity);
            View view = mLayoutInflater.inflate(R.layout.dialog_takeout_qr, null);
            img_takeout_qr = (ImageView) view.findViewById(R.id.img_takeout_qr);
            tv_takeout_qr_state = (TextView) view.findViewById(R.id.tv_takeout_qr_state);
            mQrDialog.setContentView(view);
            mQrDialog.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(android.content.DialogInterface dialog) {
                    // Closing the dialog stops the pay result polling.
                    activity.cancelPay();
                }
            });
        }
        img_takeout_qr.setImageBitmap(null);
        tv_takeout_qr_state.setText("二维码获取中...");
        mQrDialog.show();
    }

    /**
     * type "wx" or "alipay": shown under the code.
     */
    public void setQrImageUrlCode(String codeUrl, String type) {
        if (mQrDialog == null || !mQrDialog.isShowing()) {
            return;
        }
        if (StringUtils.isEmpty(codeUrl)) {
            setQrImageUrlCodeFailed();
            return;
        }
        Bitmap bitmap = QRCodeUtil.generateBitmap(codeUrl, 400, 400);
        img_takeout_qr.setImageBitmap(bitmap);
        tv_takeout_qr_state.setText("wx".equals(type) ? "请使用微信扫码支付" : "请使用支付宝扫码支付");
    }

    public void setQrImageUrlCodeFailed() {
        if (mQrDialog != null && mQrDialog.isShowing()) {
            img_takeout_qr.setImageBitmap(null);
            tv_takeout_qr_state.setText("二维码获取失败");
        }
    }

    /**
     * Closes the pay dialog; success also refreshes the list.
     */
    public void closeDialog(boolean success) {
        if (mQrDialog != null && mQrDialog.isShowing()) {
            mQrDialog.dismiss();
        }
        if (success) {
            activity.refreshData("");
        }
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.adapter_takeout_item, null);
            holder.tv_takeout_distance = (TextView) convertView.findViewById(R.id.tv_takeout_distance);
            holder.lv_takeout_goods = (ListView) convertView.findViewById(R.id.lv_takeout_goods);
            holder.mTakeOutGoodsAdapter = new TakeOutGoodsAdapter(activity);
            holder.lv_takeout_goods.setAdapter(holder.mTakeOutGoodsAdapter);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TakeoutListBean.DataBean.ItemBean item = items.get(position);
        TakeoutListBean.DataBean.ItemBean.TakeawayOrderBean order = item.getTakeawayOrder();
        String distance = null;
        if (order != null && order.getDistribute_info() != null) {
            distance = order.getDistribute_info().getRiding_distance();
        }
        if (StringUtils.isEmpty(distance)) {
            holder.tv_takeout_distance.setVisibility(View.GONE);
        } else {
            holder.tv_takeout_distance.setVisibility(View.VISIBLE);
            holder.tv_takeout_distance.setText("骑手距离:" + distance + "米");
        }
        // Only the row whose detail arrived shows its dishes.
        if (position == refresh_position && mTakeOutDetail != null && mTakeOutDetail.getData() != null) {
            holder.mTakeOutGoodsAdapter.setList(mTakeOutDetail.getData().getCOrderGood());
            holder.lv_takeout_goods.setVisibility(View.VISIBLE);
        } else {
            holder.mTakeOutGoodsAdapter.setList(null);
            holder.lv_takeout_goods.setVisibility(View.GONE);
        }
        holder.mTakeOutGoodsAdapter.notifyDataSetChanged();
        return convertView;
    }

    class ViewHolder {
        TextView tv_takeout_distance;
        ListView lv_takeout_goods;
        TakeOutGoodsAdapter mTakeOutGoodsAdapter;
    }
}
