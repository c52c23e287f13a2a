/*
 * onCreate wires the clicks and builds both pickers over lists that are filled later. When the
 * network is up it also runs BindInitTask to prefill the name, the ID number and the two ID image
 * references. Each lookup runs an AsyncTask that shows a loading dialog, calls OkHttpUtilRed in
 * the background and hands the JSON to a handler on the main thread; the handler refills the
 * paired lists and opens the picker. Bank, city and branch are linked: picking a new bank or city
 * clears the picked branch. The city returns under request code 4 and the SMS outcome under 7.
 */
package com.bellator.order.activity.home.withdraw;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bellator.order.R;
import com.bellator.order.activity.home.clearsys.data.BindSubmit;
import com.bellator.order.data.HaowaRestful;
import com.bellator.order.data.withdraw.AddressBean;
import com.bellator.order.data.withdraw.BankBean;
import com.bellator.order.data.withdraw.BindInit;
import com.bellator.order.util.CommonUtils;
import com.bellator.order.util.DialogUtil;
import com.bellator.order.util.FastJsonUtil;
import com.bellator.order.util.LogUtil;
import com.bellator.order.util.StringUtils;
import com.bellator.order.util.ToastUtil;
import com.bellator.order.util.okhttp3.OkHttpUtilRed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.util.NetworkUtils;

/**
 * Staff bank card binding form. The holder's identity comes from bindInit; the staff picks bank,
 * city and branch and types card number and phone. A successful submit returns log_no, and the SMS
 * check goes on in BankBindSureActivity, which closes this screen when done.
 */
public class BankBindingActivity extends BaseActivity implements View.OnClickListener {

    @InjectView(id = R.id.et_bind_name)
    EditText et_bind_name;
    @InjectView(id = R.id.et_bind_idcard)
    EditText et_bind_idcard;
    @InjectView(id = R.id.tv_bind_bank)
    TextView tv_bind_bank;
    @InjectView(id = R.id.tv_bind_city)
    TextView tv_bind_city;
    @InjectView(id = R.id.et_bind_branch)
    EditText et_bind_branch;
    @InjectView(id = R.id.tv_bind_branch_search)
    TextView tv_bind_branch_search;
    @InjectView(id = R.id.et_bind_bankcard)
    EditText et_bind_bankcard;
    @InjectView(id = R.id.et_bind_telephone)
    EditText et_bind_telephone;
    @InjectView(id = R.id.bt_bind_submit)
    Button bt_bind_submit;

    private String tag = "BankBindingActivity";

    /**
     * The picked bank. Its code feeds the branch search, while the submit sends the bank name
     * shown in tv_bind_bank.
     */
    private BankBean mBankBean;
    /**
     * Set only by the branch picker and nulled whenever the bank or city changes, so a branch
     * found in an older search cannot be submitted. Typing in et_bind_branch does not set it.
     */
    private BankBean mBankBeanBranch;
    private AddressBean province;
    private AddressBean city;
    /**
     * Both references are taken from BindInitTask. They stay null if the init call failed or
     * returned no customer_info, and are then passed to bindBankCard as null.
     */
    private String idcard_img_front;
    private String idcard_img_end;

    private OptionsPickerView<String> mOpBank;
    private OptionsPickerView<String> mOpBankBranch;
    /**
     * Display names and beans are kept at the same index: each handler clears and adds to both
     * lists of a pair together, so a picker index selects the matching bean.
     */
    private ArrayList<String> mListBanks = new ArrayList<String>();
    private ArrayList<String> mListBankBranchs = new ArrayList<String>();
    private List<BankBean> mBankBeans = new ArrayList<BankBean>();
    private List<BankBean> mBankBeanBranchs = new ArrayList<BankBean>();

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_bank_binding;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_bind_bank.setOnClickListener(this);
        tv_bind_city.setOnClickListener(this);
        tv_bind_branch_search.setOnClickListener(this);
        bt_bind_submit.setOnClickListener(this);
        initDialogBank();
        initDialogBankBranch();
        // Without a network the init call is not retried later, so the holder's name and ID number
        // must be typed by hand.
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtil.showToast(mContext, R.string.tip_nonet);
        } else {
            new BindInitTask().execute();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Only RESULT_OK results with these two request codes are acted on; any other result
            // is ignored.
            if (4 == requestCode) {
                province = (AddressBean) data.getSerializableExtra("province");
                city = (AddressBean) data.getSerializableExtra("city");
                // A new city invalidates the branch found for the old one.
                mBankBeanBranch = null;
                // The province and city names are joined with no separator, e.g. "A" and "B" give
                // "AB".
                tv_bind_city.setText(province.getName() + city.getName());
            } else if (7 == requestCode) {
                // The SMS check passed: the withdraw screen reloads its card.
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_bind_bank:
                // The bank list is fetched again on every tap, and each load replaces the previous
                // entries.
                if (NetworkUtils.isNetworkAvailable()) {
                    new BankListTask().execute();
                } else {
                    ToastUtil.showToast(mContext, R.string.tip_nonet);
                }
                break;
            case R.id.tv_bind_city:
                startActivityForResult(new Intent(mContext, BankAddressActivity.class), 4);
                break;
            case R.id.tv_bind_branch_search:
                // The branch query needs both the bank code and the city code. They are checked in
                // that order, and only the first one missing is reported.
                if (null == mBankBean) {
                    ToastUtil.showToast(mContext, "请选择开户银行");
                } else if (null == city) {
                    ToastUtil.showToast(mContext, "请选择开户行城市");
                } else if (NetworkUtils.isNetworkAvailable()) {
                    new BankBranchTask().execute(HaowaRestful.METHOD_BANDS_BRANCHES, city.getCode(), mBankBean.getBankcode(),
                            et_bind_branch.getEditableText().toString());
                } else {
                    ToastUtil.showToast(mContext, R.string.tip_nonet);
                }
                break;
            case R.id.bt_bind_submit:
                if (!NetworkUtils.isNetworkAvailable()) {
                    ToastUtil.showToast(mContext, R.string.tip_nonet);
                } else if (checkInputData()) {
                    new BankBindTask().execute();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The checks run top to bottom and only the first failing field is reported. The branch check
     * also fails when text was typed but no branch was picked from the list, since the submit
     * needs mBankBeanBranch's code.
     */
    private boolean checkInputData() {
        if (StringUtils.isEmpty(et_bind_name.getText().toString())) {
            ToastUtil.showToast(mContext, R.string.bank_user_empty);
        } else if (StringUtils.isEmpty(et_bind_idcard.getText().toString())) {
            ToastUtil.showToast(mContext, "请输入身份证号");
        } else if (StringUtils.isEmpty(tv_bind_bank.getText().toString())) {
            ToastUtil.showToast(mContext, R.string.bank_name_empty);
        } else if (StringUtils.isEmpty(tv_bind_city.getText().toString())) {
            ToastUtil.showToast(mContext, R.string.bank_address_empty);
        } else if (StringUtils.isEmpty(et_bind_branch.getText().toString()) || mBankBeanBranch == null) {
            ToastUtil.showToast(mContext, R.string.bank_branch_empty);
        } else if (StringUtils.isEmpty(et_bind_bankcard.getText().toString())) {
            ToastUtil.showToast(mContext, R.string.bank_cardno_empty);
        } else if (StringUtils.isEmpty(et_bind_telephone.getText().toString())) {
            ToastUtil.showToast(mContext, R.string.bank_phone_empty);
        } else {
            return true;
        }
        return false;
    }

    private void initDialogBank() {
        mOpBank = new OptionsPickerView<String>(mContext);
        mOpBank.setTitle("选择银行");
        mOpBank.setPicker(mListBanks);
        mOpBank.setCyclic(false);
        // Starts the picker on the first entry.
        mOpBank.setSelectOptions(0);
        mOpBank.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // options1 indexes mBankBeans directly, which holds because handleBankData adds to
                // mBankBeans and mListBanks in step.
                mBankBean = mBankBeans.get(options1);
                // The branch text stays in its field, but with mBankBeanBranch null checkInputData
                // forces a new branch pick.
                mBankBeanBranch = null;
                tv_bind_bank.setText(mListBanks.get(options1));
            }
        });
    }

    private void initDialogBankBranch() {
        mOpBankBranch = new OptionsPickerView<String>(mContext);
        mOpBankBranch.setTitle("选择支行");
        mOpBankBranch.setPicker(mListBankBranchs);
        mOpBankBranch.setCyclic(false);
        mOpBankBranch.setSelectOptions(0);
        mOpBankBranch.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                mBankBeanBranch = mBankBeanBranchs.get(options1);
                // Puts the branch name into the editable field; editing the text afterwards does
                // not change mBankBeanBranch.
                et_bind_branch.setText(mListBankBranchs.get(options1));
            }
        });
    }

    /**
     * "data" maps keys to [bank code, bank name] arrays, kept in server order.
     */
    private void handleBankData(String jsonStr) {
        JSONObject data = JSON.parseObject(jsonStr).getJSONObject("data");
        if (data == null) {
            ToastUtil.showToast(mContext, R.string.data_null);
            return;
        }
        mListBanks.clear();
        mBankBeans.clear();
        // Re-parsed into a LinkedHashMap so the picker keeps the reply's key order. Each value is
        // read as the text of a JSON array: a value ["X01","Name"] gives bankcode X01 and bankname
        // Name, and Name is added to mListBanks.
        LinkedHashMap<String, String> jsonDataMap = JSON.parseObject(data.toJSONString(),
                new TypeReference<LinkedHashMap<String, String>>() {
                });
        for (Map.Entry<String, String> entry : jsonDataMap.entrySet()) {
            JSONArray array = JSON.parseArray(entry.getValue());
            BankBean bean = new BankBean();
            bean.setBankcode(array.getString(0));
            bean.setBankname(array.getString(1));
            mBankBeans.add(bean);
            mListBanks.add(array.getString(1));
        }
        mOpBank.show();
    }

    private void handleBankBranchData(String jsonStr) {
        JSONArray array = JSON.parseObject(jsonStr).getJSONArray("data");
        // An empty reply only shows a toast and keeps the previous branch lists untouched.
        if (array == null || array.size() == 0) {
            ToastUtil.showToast(mContext, "没有相关开户支行");
        } else {
            mListBankBranchs.clear();
            mBankBeanBranchs.clear();
            for (int i = 0; i < array.size(); i++) {
                JSONObject data = array.getJSONObject(i);
                BankBean bean = new BankBean();
                // Each branch keeps its bank_code, which is the value the submit sends for the
                // branch.
                bean.setBankcode(data.getString("bank_code"));
                bean.setBankname(data.getString("bank_name"));
                mListBankBranchs.add(data.getString("bank_name"));
                mBankBeanBranchs.add(bean);
            }
            mOpBankBranch.show();
        }
    }

    /**
     * 绑卡初始化: fills the holder's name and ID number and keeps the ID images for the submit.
     */
    class BindInitTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtil.showDialog(mContext, "加载中...");
        }

        @Override
        protected String doInBackground(Void... voids) {
            return OkHttpUtilRed.getBankBindInfo(mContext, HaowaRestful.METHOD_CARD_BINDINFO);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            DialogUtil.dismissDialog();
            LogUtil.d(tag, "BindInitTask:" + result);
            // Returns before touching any view if the screen closed during the request. The dialog
            // is dismissed first in either case.
            if (CommonUtils.isActivityFinished(BankBindingActivity.this) || StringUtils.isEmpty(result)) {
                return;
            }
            BindInit mBindInit = FastJsonUtil.model(result, BindInit.class);
            // Without customer_info the name and ID fields stay empty for manual entry, and the
            // image references stay null.
            if (mBindInit.getData() != null && mBindInit.getData().getCustomer_info() != null) {
                BindInit.DataBean.CustomerInfoBean info = mBindInit.getData().getCustomer_info();
                et_bind_name.setText(info.getThird_name());
                et_bind_idcard.setText(info.getThird_idcard_no());
                idcard_img_front = info.getThird_idcard_img_front();
                idcard_img_end = info.getThird_idcard_img_end();
            }
        }
    }

    class BankListTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtil.showDialog(mContext, "加载中...");
        }

        @Override
        protected String doInBackground(Void... params) {
            return OkHttpUtilRed.getDepositBanks(HaowaRestful.METHOD_BANDS);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            DialogUtil.dismissDialog();
            LogUtil.d(tag, "BankListTask:" + result);
            if (!CommonUtils.isActivityFinished(BankBindingActivity.this) && !StringUtils.isEmpty(result)) {
                handleBankData(result);
            }
        }
    }

    class BankBranchTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtil.showDialog(mContext, "加载中...");
        }

        @Override
        protected String doInBackground(String... params) {
            // The parameters arrive in the order built in onClick: method, city code, bank code,
            // then the text currently in the branch field.
            return OkHttpUtilRed.getDepositBranchs(params[0], params[1], params[2], params[3]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            DialogUtil.dismissDialog();
            LogUtil.d(tag, "BankBranchTask:" + result);
            if (!CommonUtils.isActivityFinished(BankBindingActivity.this) && !StringUtils.isEmpty(result)) {
                handleBankBranchData(result);
            }
        }
    }

    /**
     * 绑定银行卡: the bank goes by its name, the branch by the code of the picked branch.
     */
    class BankBindTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtil.showDialog(mContext, "绑卡中...");
        }

        @Override
        protected String doInBackground(Void... voids) {
            // mBankBeanBranch is non-null here because checkInputData requires it. Card number,
            // phone, name and ID are trimmed, and the bank name is sent exactly as shown.
            return OkHttpUtilRed.bindBankCard(mContext, HaowaRestful.METHOD_CARD_BIND,
                    et_bind_bankcard.getText().toString().trim(), tv_bind_bank.getText().toString(),
                    mBankBeanBranch.getBankcode(), et_bind_telephone.getText().toString().trim(),
                    et_bind_name.getText().toString().trim(), et_bind_idcard.getText().toString().trim(),
                    idcard_img_front, idcard_img_end);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (CommonUtils.isActivityFinished(BankBindingActivity.this)) {
                return;
            }
            DialogUtil.dismissDialog();
            LogUtil.d(tag, "BankBindTask:" + result);
            if (StringUtils.isEmpty(result)) {
                return;
            }
            BindSubmit mBindSubmit = FastJsonUtil.model(result, BindSubmit.class);
            // A non-null data object counts as success: its log_no goes to BankBindSureActivity,
            // and request code 7 brings that screen's result back to onActivityResult. Otherwise
            // result_msg is shown, or the generic data_null text when it is empty, and the form
            // stays open for another try.
            if (mBindSubmit.getData() != null) {
                ToastUtil.showToast(mContext, mBindSubmit.getResult_msg());
                startActivityForResult(new Intent(mContext, BankBindSureActivity.class)
                        .putExtra("log_no", mBindSubmit.getData().getLog_no()), 7);
            } else {
                ToastUtil.showToast(mContext, StringUtils.isEmpty(mBindSubmit.getResult_msg())
                        ? getString(R.string.data_null) : mBindSubmit.getResult_msg());
            }
        }
    }
}
