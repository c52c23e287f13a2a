/*
 * Shows a merchant's settlement status, withdrawable cash and bank card binding state, and routes
 * taps to the verification, card binding and withdrawal screens. Loading is a chain: initData
 * starts getPhoneIsValidTask, which starts getBaseInfoTask only when the phone check passes, and
 * that task's result goes to initBaseData and then initbindCardStatus. The flags phoneValid,
 * authValid and bindCardStatus are written by this chain and read later by click listeners, so
 * taps before loading finishes see the defaults. Every result returned from a child screen re-runs
 * the whole chain, so the view reflects any changes made there.
 */
package com.bellator.order.activity.home.clearsys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.bellator.order.R;
import com.bellator.order.activity.home.clearsys.data.MerchantBaseInfo;
import com.bellator.order.activity.home.clearsys.data.PhoneIsValid;
import com.bellator.order.activity.home.withdraw.WithDrawRecordActivity;
import com.bellator.order.activity.home.withdraw.WithdrawActivity;
import com.bellator.order.data.BooleanConfig;
import com.bellator.order.util.CommonUtils;
import com.bellator.order.util.DialogUtil;
import com.bellator.order.util.FastJsonUtil;
import com.bellator.order.util.LogUtil;
import com.bellator.order.util.PreferenceUtils;
import com.bellator.order.util.StringUtils;
import com.bellator.order.util.ToastUtil;
import com.bellator.order.util.okhttp3.OkHttpUtilMerchant;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.util.NetworkUtils;

public class ClearSysActivity extends BaseActivity {

    /**
     * Values of the merchant examine flag; initBaseData shows the failure banner only when the
     * flag equals "2".
     */
    public static final String MERCHANT_AUTH_NONE = "0";
    public static final String MERCHANT_AUTH_FAILED = "2";


    /**
     * Values of the customer account flag; initbindCardStatus picks the bind-card row's text and
     * target from them, and any other value leaves the row unchanged.
     */
    public static final String BIND_CARD_NONE = "0";
    public static final String BIND_CARD_OK = "1";
    public static final String BIND_CARD_UNBINDED = "2";
    public static final String BIND_CARD_MONEY_GET = "5";
    public static final String BIND_CARD_SMS_SEDNED = "6";


    /**
     * Account flag from the last base-info load; it is forwarded as EXTRA_BIND_STATE and stays
     * null until getBaseInfoTask has returned.
     */
    private String bindCardStatus;

    @InjectView(id = R.id.title_text)
    TextView title_text;
    @InjectView(id = R.id.tv_merchant_money)
    TextView tv_merchant_money;
    @InjectView(id = R.id.tv_merchant_name)
    TextView tv_merchant_name;
    @InjectView(id = R.id.tv_merchant_v)
    TextView tv_merchant_v;

    /**
     * The click attribute makes the injector call onQuestion by name when the icon is tapped.
     */
    @InjectView(id = R.id.tv_merchant_qs,click = "onQuestion")
    ImageView tv_merchant_qs;

    @InjectView(id = R.id.tv_merchant_bindcard)
    TextView tv_merchant_bindcard;
    @InjectView(id = R.id.lv_merchant_bindcard)
    LinearLayout lv_merchant_bindcard;
    @InjectView(id = R.id.lv_merchant_withdraw)
    LinearLayout lv_merchant_withdraw;
    @InjectView(id = R.id.lv_merchant_withdraw_record)
    LinearLayout lv_merchant_withdraw_record;

    @InjectView(id = R.id.rv_merchant_failed)
    RelativeLayout rv_merchant_failed;

    /**
     * Both default to false, so until the tasks report back a bind-card tap only shows the phone
     * prompt.
     */
    private boolean authValid;
    private boolean phoneValid;

    /**
     * Phone-verification prompt; its single button dismisses it and opens phone verification with
     * request code 12.
     */
    private AlertView tip1;
    /**
     * Kept as a field so initbindCardStatus can put it back on the bind-card row after other
     * states replaced the row's listener.
     */
    private View.OnClickListener bindCardListener;
    private String tag = "ClearSysActivity";



    @Override
    protected int getLayoutResId() {
        return R.layout.activity_clear_sys;
    }

    /**
     * Gatekeeper for opening this screen: staff accounts and intranet mode get a toast and return
     * early, and so does a stored token of "-2"; only a request that passes every check starts the
     * activity with the given title.
     */
    public static void toClearSysActivity(final Context mContext,String title) {
        //判断店员
        if (!BooleanConfig.isRealAdmin(mContext)){
            ToastUtil.showToast(mContext,R.string.staff_cannot_support);
            return;
        }
        //判断是否是内网
        if (BooleanConfig.isIntrant(mContext)){
            ToastUtil.showToast(mContext,R.string.intranet_cannot_support);
            return;
        }
        String  token_str = PreferenceUtils.getPrefString(mContext, "token", "");
        if ("-2".equalsIgnoreCase(token_str)){
            ToastUtil.showToast(mContext,R.string.merchant_tip3);
        }else{
            mContext.startActivity(new Intent(mContext, ClearSysActivity.class).putExtra("EXTRA_TITLE",title));
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initData because it creates tip1 and bindCardListener, which
        // the load chain later reuses.
        initView();
        initData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d(tag,"requestCode:"+requestCode);
        LogUtil.d(tag,"resultCode:"+resultCode);
        // The request and result codes are only logged; any return from a child screen reloads the
        // full status.
        initData();
    }

    private void initView() {

        tip1 = new AlertView("该商户还未认证手机！","为了你的账户及资金安全，请先认证手机！",
                null, new String[]{"知道了"}, null, mContext, AlertView.Style.Alert, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                tip1.dismiss();
                startActivityForResult(new Intent(mContext,MerchantPhoneValidActivity.class),12);
            }
        });

        // Assigns the field and attaches the listener in one expression, so the first listener on
        // the row is this shared one.
        lv_merchant_bindcard.setOnClickListener(bindCardListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Phone verification is checked first, then merchant authentication: a verified
                // merchant goes to SettlementActivity (13), an unverified one to
                // MerchantValidActivity (16), and both carry the current account flag.
                if (phoneValid){
                    if (authValid){
                        startActivityForResult(new Intent(mContext,SettlementActivity.class).putExtra("EXTRA_BIND_STATE",bindCardStatus),13);
                    }else{
                        startActivityForResult(new Intent(mContext,MerchantValidActivity.class).putExtra("EXTRA_BIND_STATE",bindCardStatus),16);
                    }
                }else{
                    tip1.show();
                }

            }
        });

        String title = getIntent().getStringExtra("EXTRA_TITLE");
        // An empty or missing title keeps the text set in the layout.
        if (!StringUtils.isEmpty(title)){
            title_text.setText(title);
        }

    }

    public void onQuestion(){
        startActivity(new Intent(mContext, ClearInfoActivity.class));
    }

    private void initData() {
        // Without a network the toast is the only effect and the screen keeps whatever it last
        // showed.
        if (NetworkUtils.isNetworkAvailable()) {
            new getPhoneIsValidTask().execute();
        } else {
            ToastUtil.showToast(mContext, R.string.tip_nonet);
        }
    }


    /**
     * Second step of the load chain, keyed by the master id; it is started only after a positive
     * phone check.
     */
    class getBaseInfoTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtil.showDialog(mContext, "加载中...");
        }

        @Override
        protected String doInBackground(Void... params) {
            String result = OkHttpUtilMerchant.getBaseInfo(mContext, "liquidation.HXEMerchantCustomerController.getBaseInfo",userinfo.getMaster_id());
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            LogUtil.d(tag,"getBaseInfoTask:"+result);
            // If the activity finished while the request ran, the result is dropped and the view
            // is not touched.
            if (!CommonUtils.isActivityFinished(ClearSysActivity.this)) {
                DialogUtil.dismissDialog();
                // An empty response or a response without a data object leaves the screen
                // unchanged.
                if (!StringUtils.isEmpty(result)) {
                    MerchantBaseInfo mMerchantBaseInfo = FastJsonUtil.model(result,MerchantBaseInfo.class);
                    MerchantBaseInfo.DataBean mDataBean = mMerchantBaseInfo.getData();

                    if (mDataBean != null){
                        initBaseData(mDataBean);
                    }
                }
            }
        }
    }

    /**
     * First step of the load chain, run on every initData call.
     */
    class getPhoneIsValidTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtil.showDialog(mContext, "加载中...");
        }

        @Override
        protected String doInBackground(Void... params) {
            // Sends the master key to a fixed endpoint that reports whether a mobile number is
            // bound.
            String result = OkHttpUtilMerchant.getPhoneIsValid("https://api.merchant-service.example/rest/ApiLiquidationHXE/isMasterBoundMobile",userinfo.getMaster_key());
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            LogUtil.d(tag,"getPhoneIsValidTask:"+result);
            // mContext is cast to Activity here, so this check assumes it refers to this activity.
            if (!CommonUtils.isActivityFinished((Activity) mContext)) {
                DialogUtil.dismissDialog();
                if (!StringUtils.isEmpty(result)) {
                    PhoneIsValid mPhoneIsValid = FastJsonUtil.model(result,PhoneIsValid.class);
                    // If the response has no data object, phoneValid keeps its previous value and
                    // nothing else happens.
                    if (mPhoneIsValid.getData() != null){
                        phoneValid = mPhoneIsValid.getData().isValidate();
                        if (phoneValid){
                            new getBaseInfoTask().execute();
                        }else{
                            tv_merchant_name.setText(PreferenceUtils.getPrefString(mContext, "emrchantName", ""));
                            ToastUtil.showToast(mContext,R.string.merchant_tip4);
                        }
                    }

                }
            }
        }
    }

    /**
     * Applies one base-info response: authentication state and name styling from merchant info,
     * card state from customer info, and the cash amount; a missing sub-object skips only its own
     * part.
     */
    public void initBaseData(MerchantBaseInfo.DataBean mDataBean){
        MerchantBaseInfo.DataBean.MerchantInfoBean mMerchantInfoBean = mDataBean.getMerchant_info();
        String withdraw_cash = mDataBean.getWithdraw_cash();
        MerchantBaseInfo.DataBean.CustomerInfoBean mCustomerInfoBean = mDataBean.getCustomer_info();

        if (mMerchantInfoBean != null){
            // When merchant info is missing, authValid keeps its previous value.
            authValid = mMerchantInfoBean.isValidate();
            String flag = mMerchantInfoBean.getExamine_flag();

            // An authenticated merchant shows the customer name with orange styling and the
            // failure banner is hidden.
            if (authValid){
                if (mCustomerInfoBean != null){
                    tv_merchant_name.setText(mCustomerInfoBean.getName());
                }
                tv_merchant_name.setBackgroundResource(R.drawable.btn_bg_rec_orange);
                tv_merchant_v.setTextColor(getResources().getColor(R.color.no39_orange));
                rv_merchant_failed.setVisibility(View.GONE);
            }else{
                // Only flag "2" shows the banner; any other flag leaves its visibility as it was.
                if (MERCHANT_AUTH_FAILED.equalsIgnoreCase(flag)){
                    rv_merchant_failed.setVisibility(View.VISIBLE);
                }
                tv_merchant_name.setText(mMerchantInfoBean.getName());

                tv_merchant_name.setBackgroundResource(R.drawable.btn_bg_rec_grey);
                tv_merchant_v.setTextColor(getResources().getColor(R.color.no12_gray));
                // The V badge and the failure banner both reopen merchant verification with
                // request code 16, so its return also triggers a reload.
                tv_merchant_v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivityForResult(new Intent(mContext,MerchantValidActivity.class),16);
                    }
                });
                rv_merchant_failed.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivityForResult(new Intent(mContext,MerchantValidActivity.class),16);
                    }
                });
            }
        }

        // Runs after authValid has been set, because the bound-card case reads it.
        if (mCustomerInfoBean != null){
            initbindCardStatus(mCustomerInfoBean);
        }

        // The amount is shown exactly as received after the yen sign, with no number formatting.
        tv_merchant_money.setText("￥"+withdraw_cash);
    }

    /**
     * Stores the account flag and configures the bind-card and withdrawal rows for it; unbound
     * states share bindCardListener, and the pending states open MerchantBindValid with request
     * code 14.
     */
    private void initbindCardStatus(MerchantBaseInfo.DataBean.CustomerInfoBean mCustomerInfoBean) {
        bindCardStatus = mCustomerInfoBean.getAccount_flag();
        switch (bindCardStatus) {
            case BIND_CARD_NONE:
                tv_merchant_bindcard.setText("绑卡");
                lv_merchant_bindcard.setOnClickListener(bindCardListener);
                break;
            case BIND_CARD_OK:
                // A bound card enables withdrawal only for an authenticated merchant; otherwise
                // the bind row stays visible with whichever listener it already has.
                if (authValid){
                    lv_merchant_bindcard.setVisibility(View.GONE);
                    lv_merchant_withdraw.setVisibility(View.VISIBLE);
                    lv_merchant_withdraw_record.setVisibility(View.VISIBLE);

                    lv_merchant_withdraw.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Withdrawal and its record screen both use withdraw type "2" and
                            // request code 17.
                            startActivityForResult(new Intent(mContext,WithdrawActivity.class).putExtra("EXTRA_WITHDRAW_TYPE","2"),17);
                        }
                    });

                    lv_merchant_withdraw_record.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivityForResult(new Intent(mContext,WithDrawRecordActivity.class).putExtra("EXTRA_WITHDRAW_TYPE","2"),17);
                        }
                    });

                }else{
                    lv_merchant_bindcard.setVisibility(View.VISIBLE);
                    lv_merchant_withdraw.setVisibility(View.GONE);
                    lv_merchant_withdraw_record.setVisibility(View.GONE);
                }
                break;
            case BIND_CARD_UNBINDED:
                tv_merchant_bindcard.setText("绑卡");
                lv_merchant_bindcard.setOnClickListener(bindCardListener);
                break;
            // Status 5 opens MerchantBindValid with bind type "0" to confirm the verification
            // deposit, passing an empty log number.
            case BIND_CARD_MONEY_GET:
                tv_merchant_bindcard.setText("确认验证款");
                lv_merchant_bindcard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivityForResult(new Intent(mContext,MerchantBindValid.class).putExtra("EXTRA_LOG_NO","").putExtra("EXTRA_MERCHANT_BINDTYPE","0"),14);
                    }
                });
                break;
            // Status 6 opens the same screen with bind type "3" to confirm the SMS code.
            case BIND_CARD_SMS_SEDNED:
                tv_merchant_bindcard.setText("确认验证码");
                lv_merchant_bindcard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivityForResult(new Intent(mContext,MerchantBindValid.class).putExtra("EXTRA_LOG_NO","").putExtra("EXTRA_MERCHANT_BINDTYPE","3"),14);
                    }
                });
                break;
        }
    }
}
