/*
 * Lets a staff member (type "1") or a merchant (any other type) request a cash withdrawal. On
 * create, and again after returning from BankBindingActivity, it starts parallel AsyncTasks that
 * load the usable bank card, the fee settings and, for merchants, the withdrawable balance. Each
 * task's onPostExecute writes fields such as bindCard, charge_percent and max_money, which later
 * steps read. A TextWatcher on the amount field enables submit only for a positive number no
 * larger than max_money. Submitting computes the fee and net amount, asks for confirmation, and
 * posts the request; a reply with data opens WithDrawSuccessActivity with the new record id and
 * finishes this screen.
 */
package com.bellator.order.activity.home.withdraw;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.bellator.order.R;
import com.bellator.order.activity.home.clearsys.data.CashCanGet;
import com.bellator.order.data.withdraw.BankCanUse;
import com.bellator.order.data.withdraw.WithDrawExtra;
import com.bellator.order.data.withdraw.WithDrawSubmit;
import com.bellator.order.util.CollectionUtils;
import com.bellator.order.util.CommonUtils;
import com.bellator.order.util.DialogUtil;
import com.bellator.order.util.FastJsonUtil;
import com.bellator.order.util.LogUtil;
import com.bellator.order.util.MathUtil;
import com.bellator.order.util.NumberValidationUtils;
import com.bellator.order.util.StringUtils;
import com.bellator.order.util.ToastUtil;
import com.bellator.order.util.okhttp3.OkHttpUtilRed;
import com.bellator.order.util.okhttp3.OkHttpUtilUsage;

import java.util.List;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.util.NetworkUtils;

public class WithdrawActivity extends BaseActivity implements View.OnClickListener{
    @InjectView(id =R.id.withdraw_listimg)
    ImageView withdraw_listimg;
    @InjectView(id = R.id.withdraw_submit_order)
    Button withdraw_submit_order;
    @InjectView(id = R.id.withdraw_all)
    Button withdraw_all;
    @InjectView(id =R.id.et_withdraw_money)
    EditText et_withdraw_money;
    @InjectView(id =R.id.tv_money_withdraw)
    TextView tv_money_withdraw;
    @InjectView(id =R.id.et_withdraw_mark)
    EditText et_withdraw_mark;
    @InjectView(id =R.id.tv_bind_bankcard)
    TextView tv_bind_bankcard;
    @InjectView(id =R.id.tv_bind_bankcard_no)
    TextView tv_bind_bankcard_no;
    @InjectView(id =R.id.tv_min_withdraw_money)
    TextView tv_min_withdraw_money;//提现超过阈值
    @InjectView(id =R.id.tv_withdraw_charge)
    TextView tv_withdraw_charge;//提现手续费
    @InjectView(id =R.id.tv_withdraw_limit)
    TextView tv_withdraw_limit;
    private String tag="WithdrawActivity";
    /**
     * Available balance as text. It starts as the Intent extra "max_money" and is replaced by the
     * merchant balance response. The amount watcher parses it as a double, and "withdraw all"
     * copies it into the amount field.
     */
    private String max_money;
    /**
     * Percent value taken from cash_hand_fee in handleGetCheckBindInfo; it stays 0 until that
     * response arrives.
     */
    private double charge_percent;//费线比例(百分比值)
    private double withdraw_limit;//当提现金额达到withdraw_limit时不扣手续费哦
    /**
     * Written by caculateMoney immediately before the confirmation text reads it, together with
     * receipt.
     */
    private double charge;//手续费金额
    private double receipt;//实际到账金额
    /**
     * Set true only when handleBankCanUse receives at least one usable card; only the staff submit
     * path checks it.
     */
    private boolean bindCard;
    /**
     * Read from the Intent inside initView, which onCreate calls before choosing endpoints, so
     * initView has to run first.
     */
    private String withdraw_type;
    private AlertView withdraw_submit_confirm;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_withdraw;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
        // Card and fee lookups are started for both types; only merchants fetch the balance, while
        // staff keep the max_money passed in the Intent.
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtil.showToast(this, R.string.tip_nonet);
        }else{
            //1员工2商户
            if("1".equalsIgnoreCase(withdraw_type)){
                new GetBankCanUseAsync().execute("liquidation.HXEStaffCustomerAccountController.getUsableCard");
                new GetCheckBindInfoAsync().execute("liquidation.HXEStaffCustomerSettlementInfoController.getCustomerSettlementInfo");
            }else{
                new GetBankCanUseAsync().execute("liquidation.HXEMerchantCustomerAccountController.getUsableCard");
                new GetCheckBindInfoAsync().execute("liquidation.HXEMerchantCustomerSettlementInfoController.getCustomerSettlementInfo");

                new MechantGetMoney().execute("liquidation.HXEMerchantCashController.getCountCanWithdrawCash");
            }
        }
    }
    private void initView(){
        tv_bind_bankcard.setOnClickListener(this);
        withdraw_all.setOnClickListener(this);
        withdraw_all.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        withdraw_all.getPaint().setAntiAlias(true);//抗锯齿
        withdraw_submit_order.setOnClickListener(this);
        withdraw_listimg.setOnClickListener(this);

        withdraw_type=getIntent().getStringExtra("EXTRA_WITHDRAW_TYPE");
        max_money=getIntent().getStringExtra("max_money");
        if(!StringUtils.isEmpty(max_money)){
            tv_money_withdraw.setText("可提现余额"+max_money+"元");
        }

        //监听提现金额输入
        et_withdraw_money.addTextChangedListener(new TextWatcher(){

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                LogUtil.d(tag,"s:"+s.toString());
                // Only text that isRealNumber accepts is parsed. Any other text disables submit,
                // greys the button and hides the hint.
                if(NumberValidationUtils.isRealNumber(s.toString())){
                    double withdraw_money= Double.parseDouble(s.toString());
                    double avalable_money= Double.parseDouble(max_money);

                    // The accepted range is (0, max_money]. For example, with max_money "100", an
                    // amount of 100 enables the button, while 0 or 100.01 disables it and shows
                    // the over-limit hint.
                    if(!(withdraw_money>0 && withdraw_money<=avalable_money)){
                        tv_min_withdraw_money.setText("提现金额超过了可提金额");
                        tv_min_withdraw_money.setVisibility(View.VISIBLE);
                        withdraw_submit_order.setEnabled(false);
                        withdraw_submit_order.setBackgroundResource(R.color.no12_gray);
                    }else{
                        tv_min_withdraw_money.setText("手动提现每笔2元手续费，不限金额大小");
                        withdraw_submit_order.setBackgroundResource(R.color.no1_blue);
                        withdraw_submit_order.setEnabled(true);
                        tv_min_withdraw_money.setVisibility(View.GONE);
                    }
                }else{
                    withdraw_submit_order.setEnabled(false);
                    withdraw_submit_order.setBackgroundResource(R.color.no12_gray);
                    tv_min_withdraw_money.setVisibility(View.GONE);
                }
            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.withdraw_listimg:
                startActivity(new Intent(mContext,WithDrawRecordActivity.class).putExtra("EXTRA_WITHDRAW_TYPE",withdraw_type));
                break;
            case R.id.tv_bind_bankcard:
                // Request code 6. onActivityResult reloads on any request or result code, so
                // returning from binding refreshes the card, the fees and the balance.
                startActivityForResult(new Intent(mContext,BankBindingActivity.class),6);
                break;
            case R.id.withdraw_all:
                //全部提现
                handleWithDrawAll();
                break;
            case R.id.withdraw_submit_order:
                // Recomputes charge and receipt from the current input so the dialog shows
                // up-to-date values rounded to two decimals.
                caculateMoney();
                String alert_content="实际到账"+MathUtil.getBigDecimalScale(receipt,2)+"元(提现手续费"+ MathUtil.getBigDecimalScale(charge,2)+"元),确认提现么?";
                withdraw_submit_confirm = new AlertView("重要提示",alert_content, "取消",
                        new String[]{"确定"}, null, this, AlertView.Style.Alert, new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        // Position 0 is the single "确定" button, and only that choice sends the
                        // request.
                        if(position == 0){
                            submitWithDraw();
                        }
                    }
                }).setCancelable(true);
                withdraw_submit_confirm.show();
                break;
        }
    }
    //试算实际到账金额
    private void caculateMoney(){
        // Empty input counts as 0. For example, with charge_percent 0.5 and input 200, the charge
        // is 1.0 and the receipt is 199.0.
        String s_withdraw_money=et_withdraw_money.getEditableText().toString();
        if(StringUtils.isEmpty(s_withdraw_money)){
            s_withdraw_money="0";
        }
        double withdraw_money= Double.parseDouble(s_withdraw_money);
        charge=withdraw_money*(charge_percent/100d);
        // Sets a minimum fee of 0.01. For example, input 1 at 0.5% gives 0.005, which is raised to
        // 0.01, so the receipt is 0.99.
        charge=charge<=0.01?0.01:charge;
        receipt=withdraw_money-charge;
    }
    //确认提现
    private void submitWithDraw(){
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtil.showToast(mContext, R.string.tip_nonet);
        }else{
            // Staff submission is blocked until a usable card was found; the merchant branch
            // submits without checking bindCard.
            if("1".equalsIgnoreCase(withdraw_type)){
                if(!bindCard){
                    ToastUtil.showToast(mContext,"尚未绑卡");
                }else{
                    // The arguments are the endpoint, the amount text and the remark text,
                    // matching params[0], params[1] and params[2] in doInBackground.
                    new WithDrawSubmitAsync().execute("liquidation.HXEStaffCashController.cashRequest",et_withdraw_money.getEditableText().toString(),
                            et_withdraw_mark.getEditableText().toString());
                }
            }else{
                new WithDrawSubmitAsync().execute("liquidation.HXEMerchantCashController.cashRequest",et_withdraw_money.getEditableText().toString(),
                        et_withdraw_mark.getEditableText().toString());
            }
        }
    }
    //全部提现
    private void handleWithDrawAll(){
        et_withdraw_money.setText(max_money);
    }
    //绑卡返回
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtil.showToast(mContext, R.string.tip_nonet);
        }else{
            //1员工2商户
            if("1".equalsIgnoreCase(withdraw_type)){
                new GetBankCanUseAsync().execute("liquidation.HXEStaffCustomerAccountController.getUsableCard");
                new GetCheckBindInfoAsync().execute("liquidation.HXEStaffCustomerSettlementInfoController.getCustomerSettlementInfo");
            }else{
                new GetBankCanUseAsync().execute("liquidation.HXEMerchantCustomerAccountController.getUsableCard");
                new GetCheckBindInfoAsync().execute("liquidation.HXEMerchantCustomerSettlementInfoController.getCustomerSettlementInfo");

                new MechantGetMoney().execute("liquidation.HXEMerchantCashController.getCountCanWithdrawCash");
            }
        }
    }
    class WithDrawSubmitAsync extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtil.showDialog(mContext,"正在提交申请请稍等...");
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs on the background thread; the returned string is handed to onPostExecute on the
            // UI thread.
            return OkHttpUtilRed.withdrawSubmit(mContext,params[0],params[1],params[2]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            DialogUtil.dismissDialog();
            LogUtil.d(tag,"WithDrawSubmitAsync:"+result);
            // An empty or null reply only closes the progress dialog and shows no message.
            if(!StringUtils.isEmpty(result)){
                handleWithDrawSubmit(result);
            }
        }
    }
    //提现申请提交后
    public void handleWithDrawSubmit(String jsonStr){
        // Skipped once the activity is finishing, since the reply can arrive after the user has
        // left the screen.
        if (!CommonUtils.isActivityFinished((Activity)mContext)){
            WithDrawSubmit mWithDrawSubmit=FastJsonUtil.model(jsonStr,WithDrawSubmit.class);
            // Moves on only when data is present, passing the new record's id and the withdrawal
            // type to the success screen; otherwise nothing happens.
            if(mWithDrawSubmit.getData()!=null){
                startActivityForResult(new Intent(mContext,WithDrawSuccessActivity.class).putExtra("id",mWithDrawSubmit.getData().getId()).putExtra("EXTRA_WITHDRAW_TYPE",withdraw_type),6);
                finish();
            }
        }
    }
    //获取可用绑定银行卡
    class GetBankCanUseAsync extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Fetches the endpoint named in params[0] on the background thread; the reply is
            // parsed in handleBankCanUse.
            return OkHttpUtilUsage.getDataCustom(mContext,params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Each task dismisses the shared progress dialog on completion, whichever of the
            // parallel tasks finishes first.
            DialogUtil.dismissDialog();
            if(!StringUtils.isEmpty(result)){
                handleBankCanUse(result);
            }
        }
    }

    //查询绑卡及费率
    class GetCheckBindInfoAsync extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Same request helper as the card lookup, but its reply goes to
            // handleGetCheckBindInfo.
            return OkHttpUtilUsage.getDataCustom(mContext,params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            DialogUtil.dismissDialog();
            if(!StringUtils.isEmpty(result)){
                handleGetCheckBindInfo(result);
            }
        }
    }

    //获取可用绑定银行卡后
    public void handleBankCanUse(String jsonStr){
        if (!CommonUtils.isActivityFinished((Activity)mContext)){
            BankCanUse mBankCanUse=FastJsonUtil.model(jsonStr,BankCanUse.class);
            // An empty list marks the card as unbound and makes the label tappable to start
            // binding; otherwise only the first card is shown.
            List<BankCanUse.DataBean> bankCanUseList=mBankCanUse.getData();
            if(CollectionUtils.isEmpty(bankCanUseList)){
                tv_bind_bankcard.setClickable(true);
                tv_bind_bankcard.setText("尚未绑卡");
                bindCard=false;
            }else{
                bindCard=true;
                tv_bind_bankcard.setClickable(false);
                tv_bind_bankcard.setText(bankCanUseList.get(0).getBank_name());
                String acct_no=bankCanUseList.get(0).getAcct_no();
                // Shows the last four digits, e.g. "6222001234" becomes "尾号1234"; a number of four
                // or fewer characters is shown whole.
                if(!StringUtils.isEmpty(acct_no)&&acct_no.length()>4){
                    tv_bind_bankcard_no.setText("尾号"+acct_no.substring(acct_no.length()-4));
                }else{
                    tv_bind_bankcard_no.setText("尾号"+acct_no);
                }
            }
        }
    }
    //查询绑卡及费率后
    public void handleGetCheckBindInfo(String result){
        if (!CommonUtils.isActivityFinished((Activity)mContext)){
            WithDrawExtra mWithDrawExtra=FastJsonUtil.model(result,WithDrawExtra.class);
            WithDrawExtra.DataBean mDataBean=mWithDrawExtra.getData();
            if(mDataBean!=null){
                // Stored as a percentage, so "0.6" means 0.6% when caculateMoney divides it by
                // 100.
                charge_percent=Double.parseDouble(mDataBean.getCash_hand_fee());
                // min_cash_money is kept in withdraw_limit and also shown in the fee note below.
                withdraw_limit=Double.parseDouble(mDataBean.getMin_cash_money());
                tv_withdraw_charge.setText("2.手动提现，每笔扣"+mDataBean.getMin_hand_fee()+"元提现手续费；大于或等于"+mDataBean.getMin_cash_money()+"时，支持自动提现且不扣提现手续费！");
                tv_withdraw_limit.setText("3.手动提现申请审核通过，还需要到提现记录中，发送验证码才能提现成功");
            }
        }
    }
    //获取商户账户余额等
    class MechantGetMoney extends AsyncTask<String, Void,String > {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... params) {
            // Requests the merchant balance on the background thread for the endpoint in
            // params[0].
            return OkHttpUtilUsage.getDataCustom(mContext,params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            DialogUtil.dismissDialog();
            if (!CommonUtils.isActivityFinished((Activity)mContext)){
                LogUtil.d(tag,"MechantGetMoney:"+result);
                if(!StringUtils.isEmpty(result)){
                    CashCanGet mCashCanGet = FastJsonUtil.model(result, CashCanGet.class);
                    // If data is missing the balance becomes "0", so the amount watcher then
                    // rejects every positive amount.
                    if(mCashCanGet.getData()!=null){
                        max_money=mCashCanGet.getData().getCan_cash_amount();
                    }else{
                        max_money="0";
                    }
                    tv_money_withdraw.setText("可提现余额"+max_money+"元");
                }
            }
        }
    }
}
