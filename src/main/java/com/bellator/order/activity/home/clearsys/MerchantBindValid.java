/*
 * Runs the verification step of card binding. The user starts a verification (a bank transfer for
 * type "0", an SMS code otherwise), then submits the amount or code to confirm it. The bind type
 * from the Intent picks the labels and which AsyncTasks the two buttons start. Each task shows a
 * dialog, calls one controller action in the background and handles the reply on the main thread.
 * log_no links a verification to its check: it comes from the Intent, from getLastAuthData when
 * the Intent has none, or from a newly sent SMS code, and both check tasks send it. A 120-second
 * CountDownTimer locks the send button, and a successful check returns RESULT_OK and closes the
 * screen.
 */
package com.bellator.order.activity.home.clearsys;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bellator.order.R;
import com.bellator.order.activity.home.clearsys.data.BindSubmit;
import com.bellator.order.activity.home.clearsys.data.ValidBean;
import com.bellator.order.data.RestBean;
import com.bellator.order.util.CommonUtils;
import com.bellator.order.util.DialogUtil;
import com.bellator.order.util.FastJsonUtil;
import com.bellator.order.util.LogUtil;
import com.bellator.order.util.StringUtils;
import com.bellator.order.util.ToastUtil;
import com.bellator.order.util.okhttp3.OkHttpUtilMerchant;
import com.bellator.order.util.okhttp3.OkHttpUtilUsage;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;

/**
 * 绑定卡-验证界面
 */

public class MerchantBindValid extends BaseActivity {

    @InjectView(id = R.id.bt_get_code)
    Button bt_get_code;

    @InjectView(id = R.id.bt_submit_valid)
    Button bt_submit_valid;

    @InjectView(id = R.id.et_valid_text)
    EditText et_valid_text;

    @InjectView(id = R.id.tv_code_tip)
    TextView tv_code_tip;

    @InjectView(id = R.id.merchant_bindcard_tip1)
    TextView merchant_bindcard_tip1;

    @InjectView(id = R.id.merchant_bindcard_tip2)
    TextView merchant_bindcard_tip2;


    /**
     * "0" selects the company flow; any other value, including null, selects the SMS flow.
     */
    private String bindType;
    /**
     * Identifier of the pending verification, sent with the typed amount or code; it stays null
     * until the Intent, getLastAuthDataTask or SendAuthMessageCodeTask supplies one.
     */
    private String log_no;

    /**
     * Created once in onCreate, started by startCountDown and cancelled in onDestroy so no tick
     * reaches the button after the screen is gone.
     */
    private CountDownTimer mCountDownTimer;

    private String tag = "MerchantBindValid";

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_bind_valid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        bindType = getIntent().getStringExtra("EXTRA_MERCHANT_BINDTYPE");
        log_no = getIntent().getStringExtra("EXTRA_LOG_NO");

        if ("0".equalsIgnoreCase(bindType)) { //对公

            merchant_bindcard_tip2.setVisibility(View.VISIBLE);
            merchant_bindcard_tip1.setText(R.string.merchant_tip10);
            bt_get_code.setText("让银行打款");
            et_valid_text.setHint("输入验证金额");
            bt_submit_valid.setText("确认绑定");
            bt_get_code.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new PubBankPayTask().execute();
                }
            });

            bt_submit_valid.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only emptiness is checked; the amount text goes to the server as typed.
                    if (!StringUtils.isEmpty(et_valid_text.getText().toString())) {
                        new ValidBankPayTask().execute(et_valid_text.getText().toString());
                    } else {
                        ToastUtil.showToast(mContext, "金额不能为空");
                    }

                }
            });

            tv_code_tip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showValidTip(getString(R.string.merchant_tip8));
                }
            });

        } else {

            merchant_bindcard_tip2.setVisibility(View.GONE);
            merchant_bindcard_tip1.setText(R.string.merchant_tip7);
            bt_get_code.setText("获取验证码");
            et_valid_text.setHint("输入验证码");
            bt_submit_valid.setText("绑定");

            bt_get_code.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new SendAuthMessageCodeTask().execute();
                }
            });

            bt_submit_valid.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!StringUtils.isEmpty(et_valid_text.getText().toString())) {
                        new ValidAuthMessageCodeTask().execute(et_valid_text.getText().toString());
                    } else {
                        ToastUtil.showToast(mContext, "验证码不能为空");
                    }
                }
            });


            tv_code_tip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showValidTip(getString(R.string.merchant_tip9));
                }
            });


        }

        // 120000 ms in total with 1000 ms ticks. onTick turns the remaining milliseconds into
        // whole seconds by integer division, e.g. 45300 shows "45s后重新发送".
        mCountDownTimer = new CountDownTimer(120000, 1000) {
            @Override
            public void onTick(long l) {
                int hour = (int) (l / 1000);
                bt_get_code.setText(hour + "s后重新发送");
            }

            @Override
            public void onFinish() {
                // Re-enables the button, restores the blue background and puts back the label of
                // the flow chosen by bindType.
                bt_get_code.setEnabled(true);
                bt_get_code.setBackgroundResource(R.color.no1_blue);
                bt_get_code.setText("0".equalsIgnoreCase(bindType) ? "让银行打款" : "获取验证码");
            }
        };

        // A log_no in the Intent means a verification was just started, so the countdown begins at
        // once. Without one, the last verification's log_no is fetched from the server and the
        // button stays enabled.
        if (StringUtils.isEmpty(log_no)) {
            new getLastAuthDataTask().execute();
        } else {

            startCountDown();
        }


    }

    /**
     * Starts the timer, then disables the send button and turns it gray until onFinish restores
     * it.
     */
    public void startCountDown() {
        mCountDownTimer.start();
        bt_get_code.setEnabled(false);
        bt_get_code.setBackgroundResource(R.color.no12_gray);
    }

    public void stoptCountDown() {
        if (mCountDownTimer != null)
            mCountDownTimer.cancel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancelling here stops pending ticks and onFinish, which would otherwise keep updating
        // the button of a destroyed screen.
        stoptCountDown();
    }

    /**
     * Shows a one-button alert asking whether the code was received; the company and SMS flows
     * pass different string resources as content.
     */
    public void showValidTip(String content) {

        AlertView tip = new AlertView("未收到验证码?", content, null, new String[]{"确定"}, null, mContext, AlertView.Style.Alert, null);

        tip.show();
    }


    //--公对公--//
    class PubBankPayTask extends AsyncTask<Void, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtil.showDialog(mContext, "加载中...");
        }

        @Override
        protected String doInBackground(Void... params) {

            String resultStr3 = OkHttpUtilUsage.getDataCustom(mContext, "liquidation.HXEMerchantCustomerAccountController.sendAuthMoney");

            return resultStr3;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The reply is only logged: this task neither updates log_no nor starts the countdown.
            LogUtil.d(tag, "PubBankPayTask:" + result);
            DialogUtil.dismissDialog();


        }
    }

    /**
     * Sends log_no and the typed amount, which arrives as params[0] from the submit click, to
     * checkAuthByMoney.
     */
    class ValidBankPayTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtil.showDialog(mContext, "验证中...");
        }

        @Override
        protected String doInBackground(String... params) {

            String resultStr3 = OkHttpUtilMerchant.validBindBankMoney(mContext, "liquidation.HXEMerchantCustomerAccountController.checkAuthByMoney", log_no, params[0]);

            return resultStr3;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            LogUtil.d(tag, "ValidBankPayTask:" + result);
            // When the screen has already finished, the whole reply is ignored, including the
            // dialog dismissal.
            if (!CommonUtils.isActivityFinished((Activity) mContext)) {

                DialogUtil.dismissDialog();

                // Any non-empty body shows result_msg; only a "success" result returns RESULT_OK
                // to the caller and closes the screen, so a wrong amount can be typed again.
                if (!StringUtils.isEmpty(result)) {
                    RestBean mRestBean = FastJsonUtil.model(result, RestBean.class);
                    ToastUtil.showToast(mContext, mRestBean.getResult_msg());
                    if ("success".equalsIgnoreCase(mRestBean.getResult())) {
                        setResult(RESULT_OK);
                        finish();
                    }

                }

            }


        }
    }

    //--公对私--//
    class SendAuthMessageCodeTask extends AsyncTask<Void, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtil.showDialog(mContext, "加载中...");
        }

        @Override
        protected String doInBackground(Void... params) {

            String resultStr3 = OkHttpUtilUsage.getDataCustom(mContext, "liquidation.HXEMerchantCustomerAccountController.sendAuthMessageCode");

            return resultStr3;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            LogUtil.d(tag, "SendAuthMessageCodeTask:" + result);
            if (!CommonUtils.isActivityFinished((Activity) mContext)) {

                DialogUtil.dismissDialog();

                if (!StringUtils.isEmpty(result)) {
                    BindSubmit mBindSubmit = FastJsonUtil.model(result, BindSubmit.class);
                    // A reply without data leaves log_no unchanged and the button enabled, so the
                    // user can ask again. With data, the new log_no replaces any earlier one and
                    // the countdown starts.
                    if (mBindSubmit.getData() != null) {
                        log_no = mBindSubmit.getData().getLog_no();
                        startCountDown();
                    }

                }

            }


        }
    }

    /**
     * Same flow as ValidBankPayTask, but posts the code to checkAuthByUnionPay through
     * validBindBankCode and parses the reply as ValidBean.
     */
    class ValidAuthMessageCodeTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtil.showDialog(mContext, "验证中...");
        }

        @Override
        protected String doInBackground(String... params) {

            // log_no is read when the background work runs, so a code sent after the click but
            // before this point would already be used.
            String resultStr3 = OkHttpUtilMerchant.validBindBankCode(mContext, "liquidation.HXEMerchantCustomerAccountController.checkAuthByUnionPay", log_no, params[0]);

            return resultStr3;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            LogUtil.d(tag, "ValidAuthMessageCodeTask:" + result);
            if (!CommonUtils.isActivityFinished((Activity) mContext)) {

                DialogUtil.dismissDialog();

                // Same as the company check: any non-empty body toasts result_msg, and only a
                // "success" result closes the screen with RESULT_OK.
                if (!StringUtils.isEmpty(result)) {
                    ValidBean bean = FastJsonUtil.model(result, ValidBean.class);
                    ToastUtil.showToast(mContext, bean.getResult_msg());
                    if ("success".equalsIgnoreCase(bean.getResult())) {
                        setResult(RESULT_OK);
                        finish();
                    }

                }

            }


        }
    }

    /**
     * Started only when the Intent carried no log_no; it restores log_no from the server without
     * starting the countdown, so a check can refer to the last verification or a new one can be
     * requested.
     */
    class getLastAuthDataTask extends AsyncTask<Void, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtil.showDialog(mContext, "加载中...");
        }

        @Override
        protected String doInBackground(Void... params) {

            String resultStr3 = OkHttpUtilUsage.getDataCustom(mContext, "liquidation.HXEMerchantCustomerAccountController.getLastAuthData");

            return resultStr3;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            LogUtil.d(tag, "getLastAuthDataTask:" + result);
            if (!CommonUtils.isActivityFinished((Activity) mContext)) {

                DialogUtil.dismissDialog();

                if (!StringUtils.isEmpty(result)) {
                    BindSubmit mBindSubmit = FastJsonUtil.model(result, BindSubmit.class);
                    if (mBindSubmit.getData() != null) {
                        // A reply without data leaves log_no null, so a check submitted afterwards
                        // sends no identifier.
                        log_no = mBindSubmit.getData().getLog_no();
                    }

                }

            }


        }
    }
}
