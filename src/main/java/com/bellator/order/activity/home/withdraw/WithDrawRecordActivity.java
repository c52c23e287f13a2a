/*
 * Lists the user's withdrawal records in a sticky-header list and opens a record's detail when it
 * is tapped. The request goes through OkHttp with recordListsCall, whose methods run off the UI
 * thread, so handleRecordLists moves parsing and adapter setup onto it. The same load runs in
 * onCreate and again in onActivityResult after a screen started for result returns, so changes
 * made in the detail flow show up. EXTRA_WITHDRAW_TYPE picks the staff or merchant controller
 * method name and is passed on to the detail screen.
 */
package com.bellator.order.activity.home.withdraw;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bellator.order.R;
import com.bellator.order.adapter.withdraw.WithDrawAdapter;
import com.bellator.order.data.withdraw.DepositList;
import com.bellator.order.util.DialogUtil;
import com.bellator.order.util.FastJsonUtil;
import com.bellator.order.util.LogUtil;
import com.bellator.order.util.ToastUtil;
import com.bellator.order.util.okhttp3.OkHttpUtilRed;
import com.bellator.order.view.stickylistheaders.StickyListHeadersListView;

import java.io.IOException;
import java.util.List;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.util.NetworkUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class WithDrawRecordActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    @InjectView(id = R.id.ll_withdraw_list)
    StickyListHeadersListView stickyList;
    @InjectView(id = R.id.empty_withdraw)
    TextView empty_withdraw;
    private Context context;
    private String tag = WithDrawRecordActivity.class.getSimpleName();
    private WithDrawAdapter mWithDrawAdapter;
    private String withdraw_type;

    /**
     * Shared by both load paths; the progress dialog shown before each request is dismissed either
     * in handleRecordLists or in onFailure.
     */
    private Callback recordListsCall = new Callback() {
        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // A non-2xx reply has its body closed and is reported through onFailure, so the toast
            // reads e.g. "数据获取失败:HTTP 500".
            if (!response.isSuccessful()) {
                response.body().close();
                onFailure(call, new IOException("HTTP " + response.code()));
                return;
            }
            // string() reads the whole body on this background thread before the UI work is
            // posted.
            String result = response.body().string();
            handleRecordLists(result);
        }

        @Override
        public void onFailure(Call call, final IOException e) {
            LogUtil.d(tag, "onFailure:" + Log.getStackTraceString(e));
            /**
             * 此时在非主线程中，要跟新UI,只能在UI线程，只能在Activity的runOnUiThread
             */
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DialogUtil.dismissDialog();
                    ToastUtil.showToast(context, "数据获取失败:" + e.getMessage());
                }
            });
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every returning request whatever requestCode and resultCode are, so a back
        // press from WithDrawRecordDetail reloads the list just as a finished SMS flow does.
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtil.showToast(context, R.string.tip_nonet);
        } else {
            DialogUtil.showDialog(context, "加载中...");
            if ("1".equalsIgnoreCase(withdraw_type)) {
                // "1" and "2147483647" (the latter equal to Integer.MAX_VALUE) are sent as strings
                // together with the method name.
                OkHttpUtilRed.getWithdrawRecordLists(context, "liquidation.HXEStaffCashController.getCashList", "1", "2147483647", recordListsCall);
            } else {
                OkHttpUtilRed.getWithdrawRecordLists(context, "liquidation.HXEMerchantCashController.getCashList", "1", "2147483647", recordListsCall);
            }
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_withdraw_record;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // initView must run first because it reads withdraw_type, which the branch below uses to
        // choose the method name.
        initView();
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtil.showToast(context, R.string.tip_nonet);
        } else {
            DialogUtil.showDialog(context, "加载中...");
            if ("1".equalsIgnoreCase(withdraw_type)) {
                OkHttpUtilRed.getWithdrawRecordLists(context, "liquidation.HXEStaffCashController.getCashList", "1", "2147483647", recordListsCall);
            } else {
                OkHttpUtilRed.getWithdrawRecordLists(context, "liquidation.HXEMerchantCashController.getCashList", "1", "2147483647", recordListsCall);
            }
        }
    }

    private void initView() {
        withdraw_type = getIntent().getStringExtra("EXTRA_WITHDRAW_TYPE");
        stickyList.setOnItemClickListener(this);
        stickyList.setEmptyView(empty_withdraw);
        stickyList.setDrawingListUnderStickyHeader(true);
        stickyList.setAreHeadersSticky(true);
    }

    protected void handleRecordLists(final String result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtil.dismissDialog();
                // The reply JSON becomes a DepositList; a result equal to "success" in any letter
                // case fills the list, and any other result shows result_msg as a toast.
                DepositList mDepositList = FastJsonUtil.model(result, DepositList.class);
                if ("success".equalsIgnoreCase(mDepositList.getResult())) {
                    DepositList.DataBean mDataBean = mDepositList.getData();
                    List<DepositList.DataBean.ListBean> mListBeans = mDataBean.getList();
                    // A new adapter replaces the old one on each load, so onItemClick reads
                    // positions from the most recent list.
                    mWithDrawAdapter = new WithDrawAdapter(context, mListBeans);
                    stickyList.setAdapter(mWithDrawAdapter);
                } else {
                    ToastUtil.showToast(context, mDepositList.getResult_msg());
                }
            }
        });

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the adapter's current list. The record's id and flag go to the detail
        // screen, which uses flag to decide whether to show its SMS button, and requestCode 6
        // brings control back to onActivityResult.
        DepositList.DataBean.ListBean mListBean = mWithDrawAdapter.getmListBeans().get(position);
        startActivityForResult(new Intent(context, WithDrawRecordDetail.class)
                .putExtra("id", mListBean.getCash().getId())
                .putExtra("flag", mListBean.getCash().getFlag())
                .putExtra("EXTRA_WITHDRAW_TYPE", withdraw_type), 6);
    }
}
