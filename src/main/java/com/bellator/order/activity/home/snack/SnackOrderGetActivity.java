/*
 * Lists the current merchant's orders from the last 24 hours, newest first, and acts on one the
 * user picks: delete it, hand it back to the caller to add dishes, or open checkout for it. It is
 * opened with startActivityForResult using request code 28. Back returns RESULT_CANCELED, and add
 * returns result code 11 with the order under "order_put_info". A row click stores the chosen
 * order in mOrderPutInfo and shows the action bar ll_orderget_way, and the three action handlers
 * read that field. After a confirmed delete, the same query runs again and the selection is reset.
 */
package com.bellator.order.activity.home.snack;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bellator.order.OrderApplication;
import com.bellator.order.R;
import com.bellator.order.adapter.snack.SnackOrderPutAdapter;
import com.bellator.order.data.snack.OrderPutInfo;
import com.bellator.order.util.LogUtil;
import com.bellator.order.view.dialog.ToastDialog;

import java.util.List;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.db.DhDB;
import net.duohuo.dhroid.ioc.annotation.Inject;
import net.duohuo.dhroid.ioc.annotation.InjectView;

public class SnackOrderGetActivity extends BaseActivity {
    /**
     * Each click attribute names a public handler on this activity that takes a View, so these
     * strings and the method names must stay matched.
     */
    @InjectView(click = "onClickBack", id = R.id.back)
    TextView back;
    @InjectView(click = "onClickInValid", id = R.id.tv_invalid)
    TextView tv_invalid;
    @InjectView(click = "onClickAdd", id = R.id.tv_add)
    TextView tv_add;
    @InjectView(click = "onClickCheckOut", id = R.id.tv_checkout)
    TextView tv_checkout;
    @InjectView(id = R.id.order_put_list)
    ListView order_put_list;
    @InjectView(id = R.id.order_put_num)
    TextView order_put_num;

    @Inject
    DhDB db;

    @InjectView(id = R.id.ll_orderget_way)
    LinearLayout ll_orderget_way;

    /**
     * Rows of the list adapter. Click positions index into this list, so it must be replaced
     * whenever the adapter's data is.
     */
    private List<OrderPutInfo> mOrderPutInfos;
    /**
     * The order picked by the last row click. It stays null until a row is clicked.
     */
    private OrderPutInfo mOrderPutInfo;
    private SnackOrderPutAdapter mSnackOrderPutAdapter;
    private String tag = "OrderGetActivity";

    public static void toOrderGetActivity(Activity context) {
        Intent intent = new Intent(context, SnackOrderGetActivity.class);
        // The caller matches request code 28 and then reads result code 11 (add) or
        // RESULT_CANCELED (back).
        context.startActivityForResult(intent, 28);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_order_get;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 查询当前商户最近24小时内的订单
        mOrderPutInfos = db
                .queryList(
                        OrderPutInfo.class,
                        "merchant_user=? and order_put_time>? order by order_put_time desc",
                        ((OrderApplication) getApplication())
                                .getMerchantUserId(),
                        System.currentTimeMillis() - 24 * 60 * 60 * 1000);

        // The query's cutoff is now minus 24*60*60*1000 = 86,400,000 ms, so only orders put within
        // the past day are counted. The label shows that count, for example "共计3单".
        order_put_num.setText("共计" + mOrderPutInfos.size() + "单");
        mSnackOrderPutAdapter = new SnackOrderPutAdapter(this, order_put_list);
        mSnackOrderPutAdapter.setData(mOrderPutInfos);
        TextView footer = (TextView) TextView.inflate(this,
                R.layout.orderput_list_footer, null);
        // The footer becomes the list's last position, and it is added before setAdapter, as older
        // ListView versions require.
        order_put_list.addFooterView(footer);
        order_put_list.setAdapter(mSnackOrderPutAdapter);
        order_put_list.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        order_put_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                LogUtil.d(tag, "position:" + position);
                // 最后一项是列表尾部，不响应点击
                if (position != parent.getCount() - 1) {
                    // Switches the adapter into checked-row display and redraws it, then reveals
                    // the action bar. With 3 orders, rows are positions 0 to 2 and the footer is 3
                    // (getCount 4), so only 0 to 2 get here.
                    mSnackOrderPutAdapter.setRefreshItemChecked(true);
                    mSnackOrderPutAdapter.notifyDataSetChanged();
                    ll_orderget_way.setVisibility(View.VISIBLE);
                    // Guards the list lookup so a position past the loaded orders never reaches
                    // get().
                    if (position < mOrderPutInfos.size()) {
                        mOrderPutInfo = mOrderPutInfos.get(position);
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void onClickBack(View view) {
        // Returns no order, so the caller treats this as a cancel.
        setResult(RESULT_CANCELED);
        finish();
    }

    public void onClickInValid(View view) {

        String num;
        // Reads the order chosen by the last row click. Seat orders are labelled with a seat
        // number, all others with a ticket number.
        if ("order_type_seat"
                .equals(mOrderPutInfo.getType())) {
            num = "座号";
        } else {
            num = "牌号";
        }

        // The label is the prefix plus the order's name. A seat order named "5" gives "座号5", which
        // the dialog puts into its question.
        num += mOrderPutInfo
                .getName();
        showConfirmDialog(num);

    }

    public void onClickAdd(View view) {
        // 加菜：将选中的订单回传
        Intent intent = new Intent();
        intent.putExtra("order_put_info", mOrderPutInfo);
        // Result code 11 tells the caller the returned order is the one to add dishes to.
        setResult(11, intent);
        finish();
    }

    public void onClickCheckOut(View view) {
        // 打开结账界面
        SnackCheckOutActivity.toCheckOutActivity(this, mOrderPutInfo, true);
        // Finishing without setResult means the caller sees RESULT_CANCELED for this screen, while
        // checkout carries on separately.
        finish();
    }

    /**
     * 确认删除订单的对话框
     */
    private void showConfirmDialog(String name) {
        ToastDialog dialog = new ToastDialog(this);
        dialog.show();
        dialog.setTextMsg("你确定删除" + name + "吗?");
        dialog.setDialogListener(new ToastDialog.onDialogListener() {
            @Override
            public void onDialog(View v) {
                // Either button closes the dialog, and only the tv_sure button goes on to delete.
                dialog.dismiss();
                if (v.getId() == R.id.tv_sure) {
                    db.delete(mOrderPutInfo);
                    // The list is reloaded with a fresh cutoff, so besides the deleted row, any
                    // order that has aged past 24 hours also drops out.
                    mOrderPutInfos = db
                            .queryList(
                                    OrderPutInfo.class,
                                    "merchant_user=? and order_put_time>? order by order_put_time desc",
                                    ((OrderApplication) getApplication())
                                            .getMerchantUserId(),
                                    System.currentTimeMillis() - 24 * 60 * 60
                                            * 1000);

                    order_put_num.setText("共计" + mOrderPutInfos.size() + "单");

                    mSnackOrderPutAdapter.setData(mOrderPutInfos);
                    // The deleted order was the selection, so checked display, the list's choice
                    // and the action bar are all reset together.
                    mSnackOrderPutAdapter.setRefreshItemChecked(false);
                    order_put_list.clearChoices();
                    mSnackOrderPutAdapter.notifyDataSetChanged();

                    ll_orderget_way.setVisibility(View.GONE);

                }
            }
        });
    }

}
