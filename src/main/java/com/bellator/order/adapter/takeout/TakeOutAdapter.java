/*
 * Binds one tab's takeout orders to list rows, each with order info, rider distance, action
 * buttons and a nested dish list. Taps start TakeOutEvent and CommonTask requests, and the public
 * setters take their results. setExpandList fills the dishes of the row at refresh_position, while
 * setQrImageUrlCode, setQrImageUrlCodeFailed and closeDialog drive the single shared pay dialog.
 * refresh_position is set before each request aimed at a row so the result lands there, and
 * switching rows drops the previous detail.
 */
package com.bellator.order.adapter.takeout;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bellator.order.R;
import com.bellator.order.activity.home.takeout.TakeOutActivity;
import com.bellator.order.data.takeout.TakeOutDetail;
import com.bellator.order.data.takeout.TakeoutListBean;
import com.bellator.order.event.takeout.TakeOutEvent;
import com.bellator.order.task.CommonTask;
import com.bellator.order.util.QRCodeUtil;
import com.bellator.order.util.StringUtils;
import com.bellator.order.view.dialog.CancelReasonDialog;
import com.bellator.order.view.dialog.CustomReasonDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Orders of one takeout tab. A row shows the rider distance; the expanded row (refresh_position)
 * lists the dishes from the detail handed over by setExpandList. The QR pay dialog opened for a
 * row is filled by setQrImageUrlCode / setQrImageUrlCodeFailed and closed by closeDialog.
 * The row buttons follow the tab: the state change (accept, start delivery, delivered) and the
 * cancel with a reason on tabs 0-2, Fengniao dispatch on the to-deliver tab, cancel dispatch and
 * refresh distance once a rider is called, WeChat / Alipay pay while the order is unpaid.
 */
public class TakeOutAdapter extends BaseAdapter {

    private TakeOutActivity activity;
    /**
     * Fixed per adapter: tabs 0 to 2 index STATE_ACTIONS and show the state and cancel buttons,
     * tab 1 also allows calling a rider, and higher values show neither.
     */
    private int tabIndex;
    private LayoutInflater mLayoutInflater;
    /**
     * Replaced on first-page loads and appended to otherwise.
     */
    private List<TakeoutListBean.DataBean.ItemBean> items = new ArrayList<TakeoutListBean.DataBean.ItemBean>();

    /**
     * Row the last detail, distance refresh or payment belongs to; -1 when none.
     */
    public int refresh_position = -1;

    /**
     * Detail for the row at refresh_position only; null means no row is expanded.
     */
    private TakeOutDetail mTakeOutDetail;

    /**
     * One dialog per adapter, built on the first pay tap and reused, with its views kept in the
     * next two fields.
     */
    private Dialog mQrDialog;
    private ImageView img_takeout_qr;
    private TextView tv_takeout_qr_state;

    private TakeOutEvent mTakeOutEvent;
    private CommonTask mCommonTask;

    /**
     * Text of the state change button per tab; the done tab has none.
     */
    private static final String[] STATE_ACTIONS = {"接单", "出发配送", "确认送达"};
    /**
     * Shown by showCancelOrderDialog; the chosen text is sent as the reason and its code is not
     * used.
     */
    private static final List<String> CANCEL_REASONS = Arrays.asList("顾客取消", "商品已售完", "超出配送范围", "店铺太忙");
    /**
     * The last one opens CustomReasonDialog for a typed reason.
     */
    private static final List<String> DISPATCH_CANCEL_REASONS = Arrays.asList("商家取消", "顾客取消", "骑手未到店", "其他原因");

    public TakeOutAdapter(TakeOutActivity activity, int tabIndex) {
        this.activity = activity;
        this.tabIndex = tabIndex;
        mLayoutInflater = LayoutInflater.from(activity);
        // Both helpers are bound to the activity and reused for every request started from the
        // rows.
        mTakeOutEvent = new TakeOutEvent(activity);
        mCommonTask = new CommonTask(activity);
    }

    public List<TakeoutListBean.DataBean.ItemBean> getItems() {
        return items;
    }

    /**
     * first replaces the rows (page 1), otherwise the page is appended. The expanded row closes on
     * a replace.
     */
    public void addData(List<TakeoutListBean.DataBean.ItemBean> data, boolean first) {
        // A null first page becomes an empty list so items stays non-null, and a null later page
        // is skipped; neither branch notifies.
        if (first) {
            items = data == null ? new ArrayList<TakeoutListBean.DataBean.ItemBean>() : data;
            // A new first page changes positions, so the expanded row is cleared instead of being
            // left on a different order.
            mTakeOutDetail = null;
            refresh_position = -1;
        } else if (data != null) {
            // Appending keeps existing positions, so refresh_position still names the same row.
            items.addAll(data);
        }
    }

    /**
     * Detail of the row at refresh_position: its dishes show under that row.
     */
    public void setExpandList(TakeOutDetail takeOutDetail) {
        // The detail is not matched to an order id; it shows under whichever row refresh_position
        // holds when it arrives.
        this.mTakeOutDetail = takeOutDetail;
        notifyDataSetChanged();
    }

    /**
     * Makes position the row whose detail is shown; another row's detail is dropped.
     */
    private void setRefreshPosition(int position) {
        // Example: with row 2's detail shown, tapping row 5 drops it and makes 5 current; tapping
        // row 2 again keeps row 2's detail until the new one replaces it.
        if (refresh_position != position) {
            mTakeOutDetail = null;
        }
        refresh_position = position;
    }

    /**
     * Opens the pay dialog for a row while the QR code is being requested.
     */
    public void showQrDialog(int position) {
        setRefreshPosition(position);
        // Built on the first call; later calls only reset the views and show the dialog again.
        if (mQrDialog == null) {
            mQrDialog = new Dialog(activity);
            View view = mLayoutInflater.inflate(R.layout.dialog_takeout_qr, null);
            img_takeout_qr = (ImageView) view.findViewById(R.id.img_takeout_qr);
            tv_takeout_qr_state = (TextView) view.findViewById(R.id.tv_takeout_qr_state);
            mQrDialog.setContentView(view);
            // Registered once, so it runs on every dismiss, including the one from closeDialog.
            mQrDialog.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(android.content.DialogInterface dialog) {
                    // Closing the dialog stops the pay result polling.
                    activity.cancelPay();
                }
            });
        }
        // Clears the previous order's code before the new request answers.
        img_takeout_qr.setImageBitmap(null);
        tv_takeout_qr_state.setText("二维码获取中...");
        mQrDialog.show();
    }

    /**
     * type "wx" or "alipay": shown under the code.
     */
    public void setQrImageUrlCode(String codeUrl, String type) {
        // Results that arrive after the dialog has closed are dropped.
        if (mQrDialog == null || !mQrDialog.isShowing()) {
            return;
        }
        // An empty url is handled the same as a failure.
        if (StringUtils.isEmpty(codeUrl)) {
            setQrImageUrlCodeFailed();
            return;
        }
        // The code url is rendered by QRCodeUtil at a requested size of 400 by 400.
        Bitmap bitmap = QRCodeUtil.generateBitmap(codeUrl, 400, 400);
        img_takeout_qr.setImageBitmap(bitmap);
        // Any type other than "wx" gets the alipay text.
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
        // Dismissing triggers the dismiss listener, which calls activity.cancelPay.
        if (mQrDialog != null && mQrDialog.isShowing()) {
            mQrDialog.dismiss();
        }
        if (success) {
            // After a successful payment the list is reloaded with an empty argument.
            activity.refreshData("");
        }
    }

    /**
     * Opens a reason picker for cancelling the order; a pick sends orderId and the reason text
     * through cancelTakeOrder.
     */
    private void showCancelOrderDialog(final String orderId) {
        CancelReasonDialog dialog = new CancelReasonDialog(activity, R.style.dialog_style, CANCEL_REASONS);
        dialog.setOnCancelListener(new CancelReasonDialog.CancelListener() {
            @Override
            public void cancel(String reason, String position) {
                mTakeOutEvent.cancelTakeOrder(orderId, reason);
            }
        });
        dialog.show();
    }

    /**
     * Opens a reason picker for cancelling a rider dispatch of this order.
     */
    private void showCancelDispatchDialog(final String orderId) {
        CancelReasonDialog dialog = new CancelReasonDialog(activity, R.style.dialog_style, DISPATCH_CANCEL_REASONS);
        dialog.setOnCancelListener(new CancelReasonDialog.CancelListener() {
            @Override
            public void cancel(String reason, String position) {
                // Codes are 1-based, so only the last entry matches the size: with four reasons,
                // "4" opens the typed-reason dialog and "1" to "3" are sent directly.
                if (String.valueOf(DISPATCH_CANCEL_REASONS.size()).equals(position)) {
                    new CustomReasonDialog(activity, orderId).show();
                } else {
                    // The code and text are sent together with a task tag and the progress text.
                    mCommonTask.cancelFnDispatch(orderId, position, reason, "cancel_dispatch", activity.getString(R.string.doing), true);
                }
            }
        });
        dialog.show();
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
            holder.ll_takeout_info = convertView.findViewById(R.id.ll_takeout_info);
            holder.tv_takeout_sn = (TextView) convertView.findViewById(R.id.tv_takeout_sn);
            holder.tv_takeout_customer = (TextView) convertView.findViewById(R.id.tv_takeout_customer);
            holder.tv_takeout_address = (TextView) convertView.findViewById(R.id.tv_takeout_address);
            holder.tv_takeout_price = (TextView) convertView.findViewById(R.id.tv_takeout_price);
            holder.btn_takeout_state = (Button) convertView.findViewById(R.id.btn_takeout_state);
            holder.btn_takeout_cancel = (Button) convertView.findViewById(R.id.btn_takeout_cancel);
            holder.btn_takeout_wxpay = (Button) convertView.findViewById(R.id.btn_takeout_wxpay);
            holder.btn_takeout_alipay = (Button) convertView.findViewById(R.id.btn_takeout_alipay);
            holder.btn_takeout_dispatch = (Button) convertView.findViewById(R.id.btn_takeout_dispatch);
            holder.btn_takeout_cancel_dispatch = (Button) convertView.findViewById(R.id.btn_takeout_cancel_dispatch);
            holder.btn_takeout_refresh_distance = (Button) convertView.findViewById(R.id.btn_takeout_refresh_distance);
            holder.tv_takeout_distance = (TextView) convertView.findViewById(R.id.tv_takeout_distance);
            holder.lv_takeout_goods = (ListView) convertView.findViewById(R.id.lv_takeout_goods);
            holder.mTakeOutGoodsAdapter = new TakeOutGoodsAdapter(activity);
            holder.lv_takeout_goods.setAdapter(holder.mTakeOutGoodsAdapter);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TakeoutListBean.DataBean.ItemBean item = items.get(position);
        final TakeoutListBean.DataBean.ItemBean.TakeawayOrderBean order = item.getTakeawayOrder();
        // Stays null unless a rider has been called, which hides the distance line below.
        String distance = null;
        // A rider has been called once distribute_info carries a state.
        boolean dispatched = order != null && order.getDistribute_info() != null
                && !StringUtils.isEmpty(order.getDistribute_info().getState());
        if (dispatched) {
            distance = order.getDistribute_info().getRiding_distance();
        }
        // bindOrder returns early for a null order, and the distance and dish parts below still
        // run for that row.
        bindOrder(holder, order, position, dispatched);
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
            // A recycled holder's dish list is cleared so a reused view does not show another
            // row's dishes.
            holder.mTakeOutGoodsAdapter.setList(null);
            holder.lv_takeout_goods.setVisibility(View.GONE);
        }
        // The nested list is refreshed after each bind, in both branches.
        holder.mTakeOutGoodsAdapter.notifyDataSetChanged();
        return convertView;
    }

    /**
     * Fills the row's text and sets each button's visibility and listener from tabIndex, the paid
     * flag and dispatched.
     */
    private void bindOrder(ViewHolder holder, final TakeoutListBean.DataBean.ItemBean.TakeawayOrderBean order,
                           final int position, boolean dispatched) {
        // Rows without an order show blank text and no buttons.
        if (order == null) {
            holder.tv_takeout_sn.setText("");
            holder.tv_takeout_customer.setText("");
            holder.tv_takeout_address.setText("");
            holder.tv_takeout_price.setText("");
            holder.btn_takeout_state.setVisibility(View.GONE);
            holder.btn_takeout_cancel.setVisibility(View.GONE);
            holder.btn_takeout_wxpay.setVisibility(View.GONE);
            holder.btn_takeout_alipay.setVisibility(View.GONE);
            holder.btn_takeout_dispatch.setVisibility(View.GONE);
            holder.btn_takeout_cancel_dispatch.setVisibility(View.GONE);
            holder.btn_takeout_refresh_distance.setVisibility(View.GONE);
            return;
        }
        final String orderId = order.getId();
        // A null created time prints as empty rather than "null".
        holder.tv_takeout_sn.setText(order.getOrder_sn() + "  " + (order.getCreated() == null ? "" : order.getCreated()));
        holder.tv_takeout_customer.setText(order.getName() + "  " + order.getTel());
        holder.tv_takeout_address.setText(order.getAddress());
        // The total is printed as received, followed by the paid or unpaid label.
        holder.tv_takeout_price.setText("合计:" + order.getTotal_price() + (order.isIs_paid() ? "  已支付" : "  未支付"));

        // A tap on the order opens its dishes under the row.
        holder.ll_takeout_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is set first so the detail that comes back is shown under it.
                setRefreshPosition(position);
                mTakeOutEvent.getTakeOutDetail(orderId, tabIndex, true);
            }
        });

        // Tabs 0, 1 and 2 are open, with a state label and a cancel button; tabIndex 3 gives open
        // false and hides both.
        boolean open = tabIndex < STATE_ACTIONS.length;
        holder.btn_takeout_state.setVisibility(open ? View.VISIBLE : View.GONE);
        holder.btn_takeout_cancel.setVisibility(open ? View.VISIBLE : View.GONE);
        if (open) {
            holder.btn_takeout_state.setText(STATE_ACTIONS[tabIndex]);
        }
        // Listeners are set even while the buttons are hidden.
        holder.btn_takeout_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the order id and its current active value, not the tab index.
                mTakeOutEvent.changeOrderState(orderId, order.getActive(), false);
            }
        });
        holder.btn_takeout_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCancelOrderDialog(orderId);
            }
        });

        // Captured for both pay taps; the order id is passed as both the second and third
        // argument.
        final String total = order.getTotal_price();
        // Pay buttons show for unpaid orders on every tab, open or not.
        holder.btn_takeout_wxpay.setVisibility(order.isIs_paid() ? View.GONE : View.VISIBLE);
        holder.btn_takeout_alipay.setVisibility(order.isIs_paid() ? View.GONE : View.VISIBLE);
        holder.btn_takeout_wxpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the activity's wx cancel flag, opens the dialog for this row and only
                // then sends the request.
                activity.setCancelPayWx(false);
                showQrDialog(position);
                mTakeOutEvent.payWeiXin(total, orderId, orderId);
            }
        });
        holder.btn_takeout_alipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.setCancelPayAli(false);
                showQrDialog(position);
                mTakeOutEvent.payAlipay(total, orderId, orderId);
            }
        });

        // Fengniao: a rider is called from the to-deliver tab; once called it can be cancelled
        // and its distance refreshed.
        holder.btn_takeout_dispatch.setVisibility(tabIndex == 1 && !dispatched ? View.VISIBLE : View.GONE);
        // Example: tab 1 before a rider is called shows only the call button, tab 1 after the call
        // shows cancel and refresh, and tab 3 with a rider shows none of the three.
        holder.btn_takeout_cancel_dispatch.setVisibility(open && dispatched ? View.VISIBLE : View.GONE);
        holder.btn_takeout_refresh_distance.setVisibility(open && dispatched ? View.VISIBLE : View.GONE);
        holder.btn_takeout_dispatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls a rider for the order with a task tag and the progress text.
                mCommonTask.callFnDispatch(orderId, "call_fn_dispatch", activity.getString(R.string.doing), true);
            }
        });
        holder.btn_takeout_cancel_dispatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCancelDispatchDialog(orderId);
            }
        });
        holder.btn_takeout_refresh_distance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the row before the request so the result targets it, which also drops
                // another row's open detail.
                setRefreshPosition(position);
                mCommonTask.refreshDistance(orderId, "refresh_distance", activity.getString(R.string.doing), true);
            }
        });
    }

    /**
     * Holds the row views plus the row's own TakeOutGoodsAdapter, created once per inflated view
     * and reused with it.
     */
    class ViewHolder {
        View ll_takeout_info;
        TextView tv_takeout_sn;
        TextView tv_takeout_customer;
        TextView tv_takeout_address;
        TextView tv_takeout_price;
        Button btn_takeout_state;
        Button btn_takeout_cancel;
        Button btn_takeout_wxpay;
        Button btn_takeout_alipay;
        Button btn_takeout_dispatch;
        Button btn_takeout_cancel_dispatch;
        Button btn_takeout_refresh_distance;
        TextView tv_takeout_distance;
        ListView lv_takeout_goods;
        TakeOutGoodsAdapter mTakeOutGoodsAdapter;
    }
}
