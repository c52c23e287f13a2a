/*
 * Shows one withdrawal record, fetched by the id from the launching Intent. onCreate starts the
 * request, and recordDetailCall receives the reply off the UI thread. handleDepositDetail then
 * fills the text views on the UI thread, with handleWithDrawState colouring the status title by
 * flag. When the flag extra is "2", a button opens MessageValideActivity for the same id, and that
 * screen finishes this one once its withdrawal succeeds.
 */
package com.bellator.order.activity.home.withdraw;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bellator.order.R;
import com.bellator.order.data.withdraw.DepositDetail;
import com.bellator.order.util.DialogUtil;
import com.bellator.order.util.FastJsonUtil;
import com.bellator.order.util.LogUtil;
import com.bellator.order.util.TimeUtils;
import com.bellator.order.util.ToastUtil;
import com.bellator.order.util.okhttp3.OkHttpUtilRed;

import java.io.IOException;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.util.NetworkUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class WithDrawRecordDetail extends BaseActivity {
    @InjectView(id = R.id.withdraw_state_title)
    TextView withdraw_state_title;
    @InjectView(id = R.id.withdraw_username)
    TextView withdraw_username;
    @InjectView(id = R.id.withdraw_receipt)
    TextView withdraw_receipt;
    @InjectView(id = R.id.withdraw_mark)
    TextView withdraw_mark;
    @InjectView(id = R.id.withdraw_money)
    TextView withdraw_money;
    @InjectView(id = R.id.withdraw_charge)
    TextView withdraw_charge;
    @InjectView(id = R.id.withdraw_create_time)
    TextView withdraw_create_time;
    @InjectView(id = R.id.withdraw_arrival_time)
    TextView withdraw_arrival_time;
    @InjectView(id = R.id.withdraw_arrival_money)
    TextView withdraw_arrival_money;
    @InjectView(id = R.id.withdraw_username2)
    TextView withdraw_username2;
    @InjectView(id = R.id.withdraw_cardno)
    TextView withdraw_cardno;
    @InjectView(id = R.id.withdraw_bankname)
    TextView withdraw_bankname;

    @InjectView(id = R.id.bank_sms_valide)
    Button bank_sms_valide;

    private Context context;
    private String tag = WithDrawRecordDetail.class.getSimpleName();
    private String withdraw_type;

    private Callback recordDetailCall = new Callback() {
        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // A non-2xx reply has its body closed and goes through onFailure, so one path
            // dismisses the dialog and shows the toast.
            if (!response.isSuccessful()) {
                response.body().close();
                onFailure(call, new IOException("HTTP " + response.code()));
                return;
            }
            // The full body is read here on the background thread, then handed to
            // handleDepositDetail, which posts the UI work.
            String result = response.body().string();
            handleDepositDetail(result);
        }

        @Override
        public void onFailure(Call call, final IOException e) {
            // Logged with the full stack trace; runOnUiThread is needed because the dialog and
            // views may only be touched on the UI thread.
            LogUtil.d(tag, "onFailure:" + Log.getStackTraceString(e));
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DialogUtil.dismissDialog();
                    ToastUtil.showToast(context, "数据获取失败:" + e.getMessage());
                }
            });
        }
    };

    protected void handleDepositDetail(final String result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtil.dismissDialog();
                DepositDetail mDepositDetail = FastJsonUtil.model(result, DepositDetail.class);
                // A null model gets a generic failure toast, and no field is filled.
                if (mDepositDetail == null) {
                    ToastUtil.showToast(context, "数据获取失败");
                    return;
                }
                // Only a result of "success", compared ignoring case, fills the screen; otherwise
                // the reply's result_msg is shown and the views keep their layout text.
                if ("success".equalsIgnoreCase(mDepositDetail.getResult())) {
                    DepositDetail.DataBean mDataBean = mDepositDetail.getData();
                    DepositDetail.DataBean.CustomerAccountBean mCustomerAccountBean = mDataBean.getCustomerAccount();
                    DepositDetail.DataBean.CashBean mCashBean = mDataBean.getCash();
                    handleWithDrawState(mCashBean.getFlag(), mCashBean.getFlag_text());
                    withdraw_username.setText(mCustomerAccountBean.getAcct_name());
                    // withdraw_receipt shows tran_amount, while withdraw_money shows
                    // request_amount and withdraw_charge shows hand_fee; each string is shown as
                    // received, without formatting.
                    withdraw_receipt.setText(mCashBean.getTran_amount());
                    withdraw_mark.setText(mCashBean.getRequest_note());
                    withdraw_money.setText(mCashBean.getRequest_amount());
                    withdraw_charge.setText(mCashBean.getHand_fee());
                    // created is treated as seconds and scaled to milliseconds for
                    // TimeUtils.getTime, e.g. "60" becomes 60000.
                    Long timestamp = Long.parseLong(mCashBean.getCreated()) * 1000;
                    withdraw_create_time.setText(TimeUtils.getTime(timestamp));
                    // The same account name fills both the header line and the card section.
                    withdraw_username2.setText(mCustomerAccountBean.getAcct_name());
                    withdraw_cardno.setText(mCustomerAccountBean.getAcct_no());
                    withdraw_bankname.setText(mCustomerAccountBean.getBank_name());
                } else {
                    ToastUtil.showToast(context, mDepositDetail.getResult_msg());
                }
            }
        });
    }

    /**
     * Flags "1", "2" and "4" give an orange title, "3" and "6" red, and "5" green; any other flag
     * keeps the title's current colour, and flag_text is shown in every case.
     */
    protected void handleWithDrawState(String flag, String flag_text) {
        switch (flag) {
            case "1":
                withdraw_state_title.setTextColor(context.getResources().getColor(R.color.orange));
                break;
            case "2":
                withdraw_state_title.setTextColor(context.getResources().getColor(R.color.orange));
                break;
            case "3":
                withdraw_state_title.setTextColor(context.getResources().getColor(R.color.no36_red));
                break;
            case "4":
                withdraw_state_title.setTextColor(context.getResources().getColor(R.color.orange));
                break;
            case "5":
                withdraw_state_title.setTextColor(context.getResources().getColor(R.color.no38_green));
                break;
            case "6":
                withdraw_state_title.setTextColor(context.getResources().getColor(R.color.no36_red));
                break;
            default:
                break;
        }
        withdraw_state_title.setText(flag_text);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_withdraw_rddetail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Declared final so the click listener below can capture it; the same id drives the detail
        // request and is passed on to MessageValideActivity.
        final String id = getIntent().getStringExtra("id");
        String flag = getIntent().getStringExtra("flag");
        // The flag passed in from the list row decides the button before the request returns: "2"
        // shows it, and anything else, including null, hides it.
        if ("2".equalsIgnoreCase(flag)) {
            bank_sms_valide.setVisibility(View.VISIBLE);
        } else {
            bank_sms_valide.setVisibility(View.GONE);
        }

        // The listener reads withdraw_type only when clicked, so the assignment further down in
        // onCreate is in place by then.
        bank_sms_valide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(context, MessageValideActivity.class)
                        .putExtra("id", id).putExtra("EXTRA_WITHDRAW_TYPE", withdraw_type), 6);
            }
        });

        // Must be set before the branch below, which uses it to choose the staff or merchant
        // method name.
        withdraw_type = getIntent().getStringExtra("EXTRA_WITHDRAW_TYPE");
        // Without a network no dialog is shown and the views stay as laid out.
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtil.showToast(context, R.string.tip_nonet);
        } else {
            DialogUtil.showDialog(context, "加载中...");
            if ("1".equalsIgnoreCase(withdraw_type)) {
                OkHttpUtilRed.getWithdrawRecordDetail(this, "liquidation.HXEStaffCashController.getCashRecordDetail", id, recordDetailCall);
            } else {
                OkHttpUtilRed.getWithdrawRecordDetail(this, "liquidation.HXEMerchantCashController.getCashRecordDetail", id, recordDetailCall);
            }
        }
    }
}
