/*
 * Verifies a merchant's phone number in two steps: first an SMS code is requested for the entered
 * number, then the number and the code are submitted together. Both button handlers run the same
 * empty and format checks before starting an AsyncTask, whose background call posts to the
 * liquidation API with the user's master key. A non-empty reply to the send request starts a
 * two-minute countdown that locks the send button. A validated submit sets result code 20 and
 * finishes. The timer is built in onCreate before any task can start it, and it is cancelled in
 * onDestroy.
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
import com.bellator.order.data.BaseBean;
import com.bellator.order.util.CommonUtils;
import com.bellator.order.util.DialogUtil;
import com.bellator.order.util.FastJsonUtil;
import com.bellator.order.util.LogUtil;
import com.bellator.order.util.StringUtils;
import com.bellator.order.util.ToastUtil;
import com.bellator.order.util.ValidatorUtil;
import com.bellator.order.util.okhttp3.OkHttpUtilMerchant;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;

/**
 * 商户手机号验证
 */
public class MerchantPhoneValidActivity extends BaseActivity {

    /**
     * The click value is the name of the handler method onValidCodeTip below, so the two must be
     * renamed together.
     */
    @InjectView(id = R.id.tv_code_tip, click = "onValidCodeTip")
    TextView tv_code_tip;

    @InjectView(id = R.id.et_valid_phone)
    EditText et_valid_phone;

    /**
     * Stays hidden unless the format check fails; both handlers hide it again before they
     * re-check.
     */
    @InjectView(id = R.id.tv_phone_error)
    TextView tv_phone_error;

    @InjectView(id = R.id.et_valid_code)
    EditText et_valid_code;

    @InjectView(id = R.id.bt_get_code, click = "onSendCode")
    Button bt_get_code;

    @InjectView(id = R.id.bt_submit_valid, click = "onSubmit")
    Button bt_submit_valid;

    /**
     * Created in initView, started by startCountDwon and cancelled in onDestroy; startCountDwon
     * uses it without a null check.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * Built once in initView and shown again on each tap of the tip label.
     */
    private AlertView tip1;
    private String tag = MerchantPhoneValidActivity.class.getSimpleName();

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_merchant_phonevalid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
    }

    private void initView() {
        tip1 = new AlertView("未收到验证码?", getString(R.string.merchant_tip2), null, new String[]{"确定"}, null,
                mContext, AlertView.Style.Alert, null);

        // 2 * 60 * 1000 = 120000 ms in total, with a tick every 1000 ms, so the label counts down
        // from about 119s.
        mCountDownTimer = new CountDownTimer(2 * 60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 59999 ms left shows as 59s.
                int remain = (int) (millisUntilFinished / 1000);
                bt_get_code.setText(remain + "s后重新发送");
            }

            @Override
            public void onFinish() {
                // Undoes what startCountDwon set: re-enables the button, restores the blue
                // background and the original label.
                bt_get_code.setEnabled(true);
                bt_get_code.setBackgroundResource(R.color.no1_blue);
                bt_get_code.setText("获取验证码");
            }
        };
    }

    public void onValidCodeTip() {
        tip1.show();
    }

    /**
     * 获取短信验证码
     */
    public void onSendCode() {
        // Clears an error left from an earlier attempt before this number is checked.
        tv_phone_error.setVisibility(View.GONE);
        //验证手机号
        String phoneNumber = et_valid_phone.getText().toString();
        // An empty field gets a toast instead of the format error, because the emptiness check
        // runs before the format check.
        if (StringUtils.isEmpty(phoneNumber)) {
            ToastUtil.showToast(mContext, R.string.bank_phone_empty);
            return;
        }

        boolean isPhoneLegal = ValidatorUtil.isPhoneLegal(phoneNumber);
        if (!isPhoneLegal) {
            tv_phone_error.setVisibility(View.VISIBLE);
            return;
        }

        //开启task发送验证码
        new SendPhoneValidTask().execute(phoneNumber);

    }


    /**
     * 提交验证
     */
    public void onSubmit() {

        tv_phone_error.setVisibility(View.GONE);
        //验证手机号
        String phoneNumber = et_valid_phone.getText().toString();
        //验证码
        String code = et_valid_code.getText().toString();
        if (StringUtils.isEmpty(phoneNumber)) {
            ToastUtil.showToast(mContext, R.string.bank_phone_empty);
            return;
        }

        boolean isPhoneLegal = ValidatorUtil.isPhoneLegal(phoneNumber);
        if (!isPhoneLegal) {
            tv_phone_error.setVisibility(View.VISIBLE);
            return;
        }

        // The code is checked only after the phone number has passed both of its checks.
        if (StringUtils.isEmpty(code)) {
            ToastUtil.showToast(mContext, R.string.verification_code_empty);
            return;
        }

        //开启提交认证的Task
        new submitValidTask().execute(phoneNumber, code);
    }

    /**
     * 开启倒计时
     */
    public void startCountDwon() {
        // The send reply can arrive after the screen has closed; in that case the countdown is not
        // started.
        if (!CommonUtils.isActivityFinished(this)) {
            mCountDownTimer.start();
            // Disabling the button blocks repeat sends while the count runs; only onFinish enables
            // it again.
            bt_get_code.setEnabled(false);
            bt_get_code.setBackgroundResource(R.color.no12_gray);
        }
    }

    /**
     * 停止倒计时
     */
    public void stoptCountDwon() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further onTick calls from writing to a destroyed button.
        stoptCountDwon();
    }

    class SendPhoneValidTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is dismissed in onPostExecute, whatever the reply.
            DialogUtil.showDialog(mContext, "发送验证码");
        }

        @Override
        protected String doInBackground(String... params) {
            // params[0] is the phone number passed in by onSendCode; the raw response string is
            // handed to onPostExecute.
            return OkHttpUtilMerchant.sendValideMsgCode("https://api.example/rest/ApiLiquidation/masterGetMsgCode",
                    userinfo.getMaster_key(), params[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Dismissed before the reply is examined, so an empty reply also clears the dialog.
            DialogUtil.dismissDialog();
            LogUtil.d(tag, "SendPhoneValidTask:" + s);
            //如果返回数据不为空，开始验证码倒计时
            if (!StringUtils.isEmpty(s)) {
                // Starts on any non-empty reply; the reply is not parsed to see whether sending
                // succeeded.
                startCountDwon();
            }
        }
    }

    /**
     * 提交手机验证码
     */
    class submitValidTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtil.showDialog(mContext, "验证中...");
        }

        @Override
        protected String doInBackground(String... params) {
            // The argument order is set by onSubmit: params[0] is the phone number and params[1]
            // is the code.
            return OkHttpUtilMerchant.valideMsgCode("https://api.example/rest/ApiLiquidation/masterValidateMobile",
                    userinfo.getMaster_key(), params[0], params[1]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            LogUtil.d(tag, "submitValidTask:" + s);

            // When the screen has already finished, this method does nothing more, so it neither
            // dismisses the dialog nor shows the message.
            if (!CommonUtils.isActivityFinished((Activity) mContext)) {
                DialogUtil.dismissDialog();

                if (!StringUtils.isEmpty(s)) {

                    // Any non-empty response shows its msg; only a validated code closes the screen
                    // with result code 20. A refused code or an empty response leaves it open.
                    BaseBean mBean = FastJsonUtil.model(s, BaseBean.class);
                    if (mBean != null) {
                        ToastUtil.showToast(mContext, mBean.getMsg());
                        if (mBean.isResult()) {
                            //返回结果并关闭界面
                            setResult(20);
                            finish();
                        }
                    }
                }
            }
        }
    }
}
