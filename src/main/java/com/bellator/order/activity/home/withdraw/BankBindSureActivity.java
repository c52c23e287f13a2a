/*
 * Handles the SMS-code step of binding a bank card: it requests a code, runs a resend countdown
 * and submits the code with the log_no from the send step. Each request runs in an AsyncTask whose
 * onPostExecute passes a non-empty reply to handleValidCode or handleValid. A successful bind
 * shows a dialog whose confirm button closes this screen and a tracked BankBindingActivity. log_no
 * is shared: it comes from the intent or a later send, and every submit needs it.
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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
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

public class BankBindSureActivity extends BaseActivity implements View.OnClickListener {

    @InjectView(id = R.id.et_bank_code)
    EditText et_bank_code;// 银行卡验证码编辑区域

    @InjectView(id = R.id.bt_get_code)
    Button bt_get_code; // 获取验证码按钮

    @InjectView(id = R.id.bank_code_tip)
    TextView bank_code_tip;// 未收到验证码

    @InjectView(id = R.id.bt_submit_bankbind)
    Button bt_submit_bankbind; // 提交按钮

    private CountDownTimer mCountDownTimer;
    /**
     * Must be non-empty before a submit. An empty value left by handleValidCode also blocks the
     * submit.
     */
    private String log_no; // 发送验证码返回的log_no
    private AlertView tip;
    private String tag = "BankBindSureActivity";

    private AlertView bindResut;// 绑定结果
    private Context context;


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_bankbind_sure;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        context = this;
        bank_code_tip.setOnClickListener(this);
        bt_get_code.setOnClickListener(this);
        bt_submit_bankbind.setOnClickListener(this);
        tip = new AlertView("未收到验证码?", getString(R.string.bank_bind_tip3), null, new String[]{"确定"}, null, context, AlertView.Style.Alert, null);
        log_no = getIntent().getStringExtra("log_no");
        // 120 s in 1 s ticks. For example, 119500 ms left shows 119500/1000 = 119, so the label
        // reads "119s后重新发送".
        mCountDownTimer = new CountDownTimer(1000 * 120, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                //设置你的秒表显示
                int remain = (int) (millisUntilFinished / 1000);
                bt_get_code.setText(remain + "s后重新发送");
            }

            @Override
            public void onFinish() {
                // Turns the button back on only when the countdown ends.
                bt_get_code.setEnabled(true);
                bt_get_code.setBackgroundResource(R.color.no1_blue);
                bt_get_code.setText("获取验证码");
            }
        };

        // When the intent already carries a log_no, a code was sent before this screen opened, so
        // the countdown starts at once.
        if (!StringUtils.isEmpty(log_no)) { // 有了发送验证码,才开始计时
            clickValideBt();
        }
    }


    /**
     * 单击验证按钮
     */
    public void clickValideBt() {

        // Starting the timer again restarts the 120 s count. The button stays off until onFinish.
        mCountDownTimer.start();
        bt_get_code.setEnabled(false);
        bt_get_code.setBackgroundResource(R.color.no12_gray);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_get_code: //发送验证码
                // With no network, no request is made and the countdown does not start.
                if (!NetworkUtils.isNetworkAvailable()) {
                    ToastUtil.showToast(context, R.string.tip_nonet);
                    return;
                }
                new SendValidCodeAsyn().execute();
                break;
            case R.id.bank_code_tip: // 未收到验证红点击事件
                tip.show();
                break;
            case R.id.bt_submit_bankbind: // 提交
                valideBindBankCard(); // 验证绑定。
                break;
            default:
                break;
        }
    }


    /**
     * 验证绑定
     */
    private void valideBindBankCard() {

        // The checks run in order: code, then log_no, then network. The first one that fails shows
        // its toast and stops the submit.
        if (StringUtils.isEmpty(et_bank_code.getText().toString())) {

            ToastUtil.showToast(context, R.string.verification_code_empty);
            return;

        }
        if (StringUtils.isEmpty(log_no)) {
            ToastUtil.showToast(context, R.string.log_no_empty);
            return;
        }
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtil.showToast(context, R.string.tip_nonet);
            return;
        }
        new ValidCodeAsyn().execute(et_bank_code.getText().toString());
    }


    /**
     * 清楚当前页面栈内的Activity,绑定成功的时候
     */
    protected void clearOtherActivities() {
        // RESULT_OK goes to this screen's caller before the binding screen, if it is still
        // tracked, and this one both finish.
        setResult(RESULT_OK);
        Activity mBankBindingActivity = ActivityTack.getInstanse().getActivityByClass(BankBindingActivity.class);
        if (mBankBindingActivity != null) {
            mBankBindingActivity.finish();
        }
        finish();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops ticks from touching the button after the screen is gone.
        mCountDownTimer.cancel();
    }


    // 验证完成,处理接口的返回值
    public void handleValid(String jsonStr) {
        // The reply is ignored when the activity is already finishing, so no dialog opens on a
        // dead window.
        if (!CommonUtils.isActivityFinished(((Activity) mContext))) {
            JSONObject jsonObject = JSON.parseObject(jsonStr);
            String result = jsonObject.getString("result");
            String result_msg = jsonObject.getString("result_msg");
            String card_no = jsonObject.getString("card_no");

            // The result matches "success" ignoring case. Only the last four digits of card_no are
            // kept; for example, "123456" becomes "3456", while a number of four digits or fewer
            // stays as is.
            if ("success".equalsIgnoreCase(result)) {
                // 得到尾号
                if (card_no.length() > 4)
                    card_no = card_no.substring(card_no.length() - 4);
                String message = "尾号:" + card_no + "银行卡绑定成功";
                showValideResult(true, message);
            } else {
                // On failure the server's result_msg is shown as the message.
                showValideResult(false, result_msg);
            }


        }
    }

    /**
     * 显示验证码验证的结果
     *
     * @param isSuccess
     */
    public void showValideResult(boolean isSuccess, String message) {

        if (isSuccess) {
            // Only the success dialog has a listener. Its confirm tap runs clearOtherActivities,
            // while the failure dialog just closes.
            bindResut = new AlertView("绑定成功",
                    message,
                    null, new String[]{"确认"}, null, context, AlertView.Style.Alert, new OnItemClickListener() {
                @Override
                public void onItemClick(Object o, int position) {
                    // 清楚当前页面栈内的Activity
                    clearOtherActivities();
                }
            });
        } else {
            bindResut = new AlertView("绑定失败", message, null, new String[]{"确认"}, null, context, AlertView.Style.Alert, null);
        }
        bindResut.show();

    }


    /**
     * 发送验证码成功之后,获得log_no并且开始计时
     *
     * @param jsonStr
     */
    public void handleValidCode(String jsonStr) {
        if (!CommonUtils.isActivityFinished(((Activity) mContext))) {
            JSONObject jsonObject = JSON.parseObject(jsonStr);
            JSONObject obj = jsonObject.getJSONObject("data");
            // The countdown starts whenever a parsed reply arrives, even if it has no data object.
            clickValideBt();
            // With no data object, log_no becomes "" and valideBindBankCard then refuses to
            // submit.
            log_no = obj == null ? "" : obj.getString("log_no");
        }
    }


    /**
     * 提交验证验证码
     */
    class ValidCodeAsyn extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtil.showDialog(context, "验证码验证中...");
        }

        @Override
        protected String doInBackground(String... params) {
            // params[0] is the trimmed-free code text taken in valideBindBankCard, sent with the
            // current log_no.
            return OkHttpUtilRed.validVerification(context, "liquidation.HXEStaffCustomerAccountController.checkAuthByUnionPay",
                    log_no, params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            DialogUtil.dismissDialog();
            LogUtil.d(tag, "ValidCodeAsyn:" + result);
            // An empty reply only closes the progress dialog, and the user sees no result.
            if (!StringUtils.isEmpty(result)) {
                handleValid(result);
            }

        }
    }


    /**
     * 申请验证码
     */
    class SendValidCodeAsyn extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtil.showDialog(context, "获取验证码...");
        }

        @Override
        protected String doInBackground(Void... params) {
            // The send request takes no user input, only the context and the service name.
            return OkHttpUtilRed.sendVerification(context, "liquidation.HXEStaffCustomerAccountController.sendAuthMessageCode");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            LogUtil.d(tag, "SendValidCodeAsyn:" + result);
            DialogUtil.dismissDialog();
            // As with submit, an empty reply leaves log_no and the countdown unchanged.
            if (!StringUtils.isEmpty(result)) {
                handleValidCode(result);
            }
        }
    }
}
