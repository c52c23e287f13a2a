/*
 * Shows the result of a withdrawal that was just submitted. It reads the record id and the
 * withdrawal type from the launching Intent, requests that record's detail from the server, and
 * fills in the account name, card number, requested amount, fee and received amount. A
 * three-second CountDownTimer started in onCreate updates a countdown label each second, then
 * opens WithDrawRecordActivity and finishes, which is the same thing the OK button does. The
 * OkHttp callback runs off the UI thread, so both its success and failure paths post back through
 * runOnUiThread before they touch the dialog or the views.
 */
package com.bellator.order.activity.home.withdraw;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bellator.order.R;
import com.bellator.order.data.withdraw.DepositDetail;
import com.bellator.order.util.DialogUtil;
import com.bellator.order.util.FastJsonUtil;
import com.bellator.order.util.LogUtil;
import com.bellator.order.util.ToastUtil;
import com.bellator.order.util.okhttp3.OkHttpUtilRed;

import java.io.IOException;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.util.NetworkUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class WithDrawSuccessActivity extends BaseActivity{
    @InjectView(id = R.id.withdraw_submit_ok)
    Button withdraw_submit_ok;
    @InjectView(id = R.id.deposit_detail_username)
    TextView deposit_detail_username;
    @InjectView(id = R.id.deposit_detail_cardno)
    TextView deposit_detail_cardno;
    @InjectView(id = R.id.deposit_detail_momey)
    TextView deposit_detail_momey;
    @InjectView(id = R.id.deposit_detail_charge)
    TextView deposit_detail_charge;
    @InjectView(id = R.id.deposit_detail_receipt)
    TextView deposit_detail_receipt;
    @InjectView(id = R.id.remain_time_finish)
    TextView remain_time_finish;
    private Context context;
    /**
     * Record id that WithdrawActivity passes as the "id" extra after a successful submit; it is
     * sent as the key of the detail request.
     */
    private String id;
    private CountDownTimer mCountDownTimer;//准备倒计时
    /**
     * "1" selects the staff detail endpoint, and any other value, including null, selects the
     * merchant one; it is also passed on unchanged to WithDrawRecordActivity.
     */
    private String withdraw_type;
    private String tag="WithDrawSuccessActivity";

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_withdraw_submitok;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context=this;
        id=getIntent().getStringExtra("id");
        withdraw_type=getIntent().getStringExtra("EXTRA_WITHDRAW_TYPE");

        withdraw_submit_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context,WithDrawRecordActivity.class).putExtra("EXTRA_WITHDRAW_TYPE",withdraw_type));
                finish();
            }
        });

        //3秒后自动返回提现记录
        mCountDownTimer = new CountDownTimer(3*1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division floors the remaining time, so 2995 ms shows 2 and 1999 ms shows
                // 1.
                int remain=(int)(millisUntilFinished / 1000);
                remain_time_finish.setText(remain+"秒后返回提现记录");
            }

            @Override
            public void onFinish() {
                startActivity(new Intent(context,WithDrawRecordActivity.class).putExtra("EXTRA_WITHDRAW_TYPE",withdraw_type));
                finish();
            }
        };
        mCountDownTimer.start();

        // When offline, no request is sent and no loading dialog is shown, so the detail fields
        // keep their layout defaults while the countdown still runs.
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtil.showToast(context, R.string.tip_nonet);
        }else {
            // This dialog is closed either in handleDepositDetail or in onFailure, depending on
            // which path the callback takes.
            DialogUtil.showDialog(context,"加载中...");
            if("1".equalsIgnoreCase(withdraw_type)){
                OkHttpUtilRed.getWithdrawRecordDetail(this,"liquidation.HXEStaffCashController.getCashRecordDetail",id,recordDetailCall);
            }else{
                OkHttpUtilRed.getWithdrawRecordDetail(this,"liquidation.HXEMerchantCashController.getCashRecordDetail",id,recordDetailCall);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops any pending ticks and onFinish, which would otherwise start
        // WithDrawRecordActivity and call finish after this screen is destroyed.
        if(mCountDownTimer!=null){
            mCountDownTimer.cancel();
        }

    }

    /**
     * Shared by both endpoint calls; its methods run on OkHttp's background thread, not the UI
     * thread.
     */
    private Callback recordDetailCall=new Callback() {
        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // A non-2xx response has its body closed and is sent through onFailure, so the user
            // sees a toast whose message is the status, e.g. a 500 reply shows "HTTP 500".
            if (!response.isSuccessful()) {
                response.body().close();
                onFailure(call, new IOException("HTTP " + response.code()));
                return;
            }
            // The body is read to a string here on the background thread; parsing and view updates
            // are deferred to the UI thread inside handleDepositDetail.
            String result=response.body().string();
            handleDepositDetail(result);
        }

        @Override
        public void onFailure(Call call, final IOException e) {
            LogUtil.d(tag,"onFailure:"+ Log.getStackTraceString(e));
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DialogUtil.dismissDialog();
                    ToastUtil.showToast(context,"数据获取失败:"+e.getMessage());
                }
            });

        }
    };
    /**
     * Dismisses the loading dialog first so it closes on every outcome. A null parse result shows
     * a generic failure toast. A result of "success" (in any case) fills the five fields from the
     * customerAccount and cash sections, and any other result shows the server's result_msg.
     */
    protected void handleDepositDetail(final String result){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtil.dismissDialog();
                DepositDetail mDepositDetail= FastJsonUtil.model(result,DepositDetail.class);
                if (mDepositDetail == null) {
                    ToastUtil.showToast(context, "数据获取失败");
                    return;
                }
                if("success".equalsIgnoreCase(mDepositDetail.getResult())){
                    DepositDetail.DataBean mDataBean=mDepositDetail.getData();
                    DepositDetail.DataBean.CustomerAccountBean mCustomerAccountBean=mDataBean.getCustomerAccount();
                    DepositDetail.DataBean.CashBean mCashBean=mDataBean.getCash();

                    deposit_detail_username.setText(mCustomerAccountBean.getAcct_name());
                    deposit_detail_cardno.setText(mCustomerAccountBean.getAcct_no());
                    deposit_detail_momey.setText(mCashBean.getRequest_amount());
                    deposit_detail_charge.setText(mCashBean.getHand_fee());
                    deposit_detail_receipt.setText(mCashBean.getTran_amount());
                }else{
                    ToastUtil.showToast(context,mDepositDetail.getResult_msg());
                }
            }
        });
    }
}
