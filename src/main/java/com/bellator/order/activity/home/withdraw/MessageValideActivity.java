/*
 * Drives the SMS confirmation step for a withdrawal whose id arrives in the launching Intent.
 * Tapping the get-code button sends a request off the UI thread. A non-empty reply disables that
 * button and starts a 120-second countdown, which re-enables it when it ends. Tapping submit sends
 * the typed code with the same id, and a non-empty reply shows a success dialog. That dialog's
 * button finishes both this screen and any open WithDrawRecordDetail, and EXTRA_WITHDRAW_TYPE
 * picks one of two controller method names for every request.
 */
package com.bellator.order.activity.home.withdraw;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.bellator.order.R;
import com.bellator.order.util.CommonUtils;
import com.bellator.order.util.DialogUtil;
import com.bellator.order.util.LogUtil;
import com.bellator.order.util.StringUtils;
import com.bellator.order.util.ToastUtil;
import com.bellator.order.util.okhttp3.OkHttpUtilRed;

import net.duohuo.dhroid.activity.ActivityTack;
import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.util.NetworkUtils;

public class MessageValideActivity extends BaseActivity {
    @InjectView(id = R.id.et_bank_code)
    EditText et_bank_code;
    @InjectView(id = R.id.bt_get_code)
    Button bt_get_code;
    @InjectView(id = R.id.bt_submit_withdraw)
    Button bt_submit_withdraw;
    private Context context;
    private String tag = MessageValideActivity.class.getSimpleName();
    @InjectView(id = R.id.bank_code_tip)
    TextView bank_code_tip;
    @InjectView(id = R.id.tv_valid_tip)
    TextView tv_valid_tip;
    private AlertView tipValid;
    private CountDownTimer mCountDownTimer;
    private AlertView withDrawResut;
    /**
     * Withdrawal record id taken from the "id" extra; both the code request and the submit request
     * send it, and it is null when the extra is absent.
     */
    private String id;
    /**
     * Only the text "1", compared ignoring case, selects the staff controller names; any other
     * value, including null when the extra is missing, selects the merchant names.
     */
    private String withdraw_type;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_withdraw_sure;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        id = getIntent().getStringExtra("id");
        withdraw_type = getIntent().getStringExtra("EXTRA_WITHDRAW_TYPE");
        initView();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further onTick calls from writing to the button after the screen has
        // been destroyed.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        super.onDestroy();
    }

    private void initView() {
        context = this;
        // Built once and reused, so every tap on the tip text shows the same dialog instance.
        tipValid = new AlertView("未收到验证码?", getString(R.string.bank_bind_tip3), null,
                new String[]{"确定"}, null, context, AlertView.Style.Alert, null);
        bank_code_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipValid.show();
            }
        });

        bt_submit_withdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty code is rejected with a toast before any task is created, so no request
                // goes out.
                if (StringUtils.isEmpty(et_bank_code.getText().toString())) {
                    ToastUtil.showToast(context, R.string.verification_code_empty);
                } else {
                    if ("1".equalsIgnoreCase(withdraw_type)) {
                        // params[0] is the controller method name and params[1] the typed code,
                        // matching the order in which ValidCodeAsyn.doInBackground reads them.
                        new ValidCodeAsyn().execute("liquidation.HXEStaffCashController.cashToAccount", et_bank_code.getText().toString());
                    } else {
                        new ValidCodeAsyn().execute("liquidation.HXEMerchantCashController.cashToAccount", et_bank_code.getText().toString());
                    }
                }
            }
        });

        bt_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network the request is skipped and the countdown is not started, so
                // the button stays usable.
                if (!NetworkUtils.isNetworkAvailable()) {
                    ToastUtil.showToast(context, R.string.tip_nonet);
                } else {
                    if ("1".equalsIgnoreCase(withdraw_type)) {
                        new SendValidCodeAsyn().execute("liquidation.HXEStaffCashController.getMessageCode");
                    } else {
                        new SendValidCodeAsyn().execute("liquidation.HXEMerchantCashController.getMessageCode");
                    }
                }
            }
        });

        // Counts down 120000 ms in 1000 ms steps; it is created here but only started by
        // clickValideBt after a code request returns text.
        mCountDownTimer = new CountDownTimer(120000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the remainder, e.g. 119600 ms left gives 119 and the
                // label "119s后重新发送".
                int secondsLeft = (int) (millisUntilFinished / 1000);
                bt_get_code.setText(secondsLeft + "s后重新发送");
            }

            @Override
            public void onFinish() {
                // Restores the enabled state, colour and label that clickValideBt changed, so a
                // new code can be requested.
                bt_get_code.setEnabled(true);
                bt_get_code.setBackgroundResource(R.color.no1_blue);
                bt_get_code.setText("获取验证码");
            }
        };

        withDrawResut = new AlertView("验证成功", "预计1-2个工作日到账", null,
                new String[]{"确认"}, null, context, AlertView.Style.Alert, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // Any button position closes the flow, since the position is not checked.
                clearOtherActivities();
            }
        });

    }

    protected void clearOtherActivities() {
        // RESULT_OK is set before finish so the caller that used startActivityForResult receives
        // it.
        setResult(RESULT_OK);
        // Looks up the detail screen in the ActivityTack registry and finishes it too, so the user
        // lands on the screen that opened the detail; WithDrawRecordActivity reloads its list in
        // onActivityResult when that happens.
        Activity mWithDrawRecordDetail = ActivityTack.getInstanse().getActivityByClass(WithDrawRecordDetail.class);
        if (mWithDrawRecordDetail != null)
            mWithDrawRecordDetail.finish();
        finish();
    }

    public void clickValideBt() {
        // Starts the countdown and disables the button so no further code can be requested until
        // onFinish runs.
        mCountDownTimer.start();
        bt_get_code.setEnabled(false);
        bt_get_code.setBackgroundResource(R.color.no12_gray);
    }

    /**
     * The reply text is not parsed: any non-empty reply reaching here shows the success dialog,
     * unless the activity is already finishing.
     */
    public void handleValid(String jsonStr) {
        if (!CommonUtils.isActivityFinished((Activity) mContext)) {
            withDrawResut.show();
        }
    }

    /**
     * Starts the resend countdown only while the activity is still alive, because the reply can
     * arrive after the user has left.
     */
    public void handleValidCode(String jsonStr) {
        if (!CommonUtils.isActivityFinished((Activity) mContext)) {
            clickValideBt();
        }
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread around the background request, so the
     * progress dialog opened before the request is dismissed when it returns, whatever the reply.
     */
    class SendValidCodeAsyn extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtil.showDialog(context, "获取验证码...");
        }

        @Override
        protected String doInBackground(String... params) {
            // Sends the controller method name and the record id; the returned string goes to
            // onPostExecute unchanged.
            String mArtistCode = OkHttpUtilRed.sendWithdrawCode(context,
                    params[0], id);
            return mArtistCode;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            DialogUtil.dismissDialog();
            LogUtil.d(tag, "SendValidCodeAsyn:" + result);
            // A null or empty reply ends here after logging, which leaves the button enabled and
            // no countdown running.
            if (!StringUtils.isEmpty(result)) {
                handleValidCode(result);
            }
        }
    }

    class ValidCodeAsyn extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtil.showDialog(context, "验证中...");
        }

        @Override
        protected String doInBackground(String... params) {
            // Sends the method name, the record id and the typed code, in that order.
            String mArtistCode = OkHttpUtilRed.withdrawToBank(context,
                    params[0], id, params[1]);
            return mArtistCode;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            DialogUtil.dismissDialog();
            LogUtil.d(tag, "ValidCodeAsyn:" + result);
            // A null or empty reply only dismisses the dialog, so the user stays on this screen
            // and can submit again.
            if (!StringUtils.isEmpty(result)) {
                handleValid(result);
            }
        }
    }
}
