/*
 * Shows the goods of an order that is being placed. It reads an OrderPutInfo from the
 * "order_put_info" extra, parses its goods JSON into a list, binds the list to
 * SnackCheckOutAdapter and shows how many lines it has. The continue button just closes the
 * screen.
 */
package com.bellator.order.activity.home.snack;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.bellator.order.R;
import com.bellator.order.adapter.snack.SnackCheckOutAdapter;
import com.bellator.order.data.goods.GoodsOrderInfo;
import com.bellator.order.data.snack.OrderPutInfo;
import com.bellator.order.util.FastJsonUtil;

import java.util.List;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.Response;

/**
 *
 * 描述：订单详情
 */
public class SnackCheckOutDetail extends BaseActivity {

    @InjectView(id = R.id.goods_list_num)
    TextView goods_list_num;
    @InjectView(id = R.id.check_goods_list)
    ListView check_goods_list;
    @InjectView(id = R.id.continue_order,click = "OnClickContinue")
    Button continue_order;

    private SnackCheckOutAdapter mSnackCheckOutAdapter;
    private List<GoodsOrderInfo> mGoodsOrderInfos;
    private OrderPutInfo mOrderPutInfo;


    /**
     * Starts the detail screen with request code 0 and finishes the calling activity straight
     * away.
     */
    public static void toSnackCheckOutDetail(Activity activtiy, OrderPutInfo mOrderPutInfo) {
        Intent intent = new Intent(activtiy, SnackCheckOutDetail.class);
        intent.putExtra("order_put_info", mOrderPutInfo);
        activtiy.startActivityForResult(intent, 0);
        activtiy.finish();
    }

    /**
     * Variant that puts a Response under the "response" key with request code 1. It also finishes
     * the caller.
     */
    public static void toSnackCheckOutDetail(Activity activtiy, Response response) {
        Intent intent = new Intent(activtiy, SnackCheckOutDetail.class);
        intent.putExtra("response",response);
        activtiy.startActivityForResult(intent, 1);
        activtiy.finish();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.snack_check_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mOrderPutInfo  = (OrderPutInfo) getIntent().getSerializableExtra("order_put_info");
        String goods_json = mOrderPutInfo.getGoods_list_json();
        mGoodsOrderInfos = FastJsonUtil.list(goods_json,GoodsOrderInfo.class);
        mSnackCheckOutAdapter = new SnackCheckOutAdapter(this,mGoodsOrderInfos);
        check_goods_list.setAdapter(mSnackCheckOutAdapter);
        // This is the number of order lines, not the sum of their quantities.
        goods_list_num.setText(mGoodsOrderInfos.size() + "");
    }

    /**
     * Wired by name through the InjectView click attribute on continue_order.
     */
    public void OnClickContinue(View view){
        finish();
    }


}
