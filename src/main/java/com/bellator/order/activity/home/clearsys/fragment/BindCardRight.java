/*
 * Drives the bank card form for a third-party holder and submits it. The bank list and the branch
 * list are each loaded by their own AsyncTask into a pair of lists, and an OptionsPickerView shows
 * each pair. BankAddressActivity supplies the city through onActivityResult with request code 4.
 * The branch search needs the chosen bank and city first, and a bank choice clears any chosen
 * branch. The host calls initBindCardData, which stores the holder's images. It later calls
 * submitPersonElegalData, which validates the fields and runs BankBindTask; when the reply has
 * data, BankBindTask opens MerchantBindValid and finishes the host activity.
 */
package com.bellator.order.activity.home.clearsys.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bellator.order.R;
import com.bellator.order.activity.BaseFragment;
import com.bellator.order.activity.home.clearsys.MerchantBindValid;
import com.bellator.order.activity.home.clearsys.data.BindSubmit;
import com.bellator.order.activity.home.clearsys.data.MechantBindInit;
import com.bellator.order.activity.home.withdraw.BankAddressActivity;
import com.bellator.order.data.HaowaRestful;
import com.bellator.order.data.withdraw.AddressBean;
import com.bellator.order.data.withdraw.BankBean;
import com.bellator.order.util.CommonUtils;
import com.bellator.order.util.DialogUtil;
import com.bellator.order.util.FastJsonUtil;
import com.bellator.order.util.LogUtil;
import com.bellator.order.util.StringUtils;
import com.bellator.order.util.ToastUtil;
import com.bellator.order.util.okhttp3.OkHttpUtilMerchant;
import com.bellator.order.util.okhttp3.OkHttpUtilRed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.util.NetworkUtils;

/**
 * Personal settlement account held by someone other than the legal person (account type "2").
 * The holder's name and ID number are typed here; the ID and authorisation images are the ones
 * already on file from bindInit. A successful submit goes on to MerchantBindValid with log_no.
 */
public class BindCardRight extends BaseFragment implements View.OnClickListener {

    private EditText et_bind_name;
    private EditText et_bind_idcard;
    private TextView tv_bind_bank;
    private TextView tv_bind_city;
    private EditText et_bind_branch;
    private TextView tv_bind_branch_search;
    private EditText et_bind_bankcard;
    private EditText et_bind_telephone;

    private String bindType;
    private String bindCardStatus;

    /**
     * Set by the bank picker; its bank code keys the branch search.
     */
    private BankBean mBankBean;
    /**
     * The branch picked from the picker, not the typed text; its bank code is what the bind
     * request sends as the branch.
     */
    private BankBean mBankBeanBranch;
    /**
     * Both come from BankAddressActivity; only city's code is sent, in the branch search.
     */
    private AddressBean province;
    private AddressBean city;

    /**
     * Set only by initBindCardData and passed to the bind request unchanged; they stay null if
     * that method was never called.
     */
    private String idcard_img_front;
    private String idcard_img_end;
    private String idcard_img_hand;
    private String legal_authorize_img;

    private OptionsPickerView<String> mOpBank;
    private OptionsPickerView<String> mOpBankBranch;
    /**
     * Parallel pairs: the picker row index options1 selects both the shown name and the bean at
     * the same position. Each pair is therefore filled in the same order and cleared together, and
     * the lists are refilled in place rather than replaced, so the instances given to setPicker
     * stay in use.
     */
    private ArrayList<String> mListBanks = new ArrayList<String>();
    private ArrayList<String> mListBankBranchs = new ArrayList<String>();
    private List<BankBean> mBankBeans = new ArrayList<BankBean>();
    private List<BankBean> mBankBeanBranchs = new ArrayList<BankBean>();

    private String tag = "BindCardRight";

    /**
     * The values travel in the arguments Bundle, which the framework restores when it recreates
     * the fragment.
     */
    public static BindCardRight newInstance(String bindType, String bindCardStatus) {
        BindCardRight f = new BindCardRight();
        Bundle args = new Bundle();
        args.putString("bindType", bindType);
        args.putString("bindCardStatus", bindCardStatus);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is non-null only when the fragment was built through newInstance.
        bindType = getArguments().getString("bindType");
        bindCardStatus = getArguments().getString("bindCardStatus");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bindcard_right, container, false);
        et_bind_name = (EditText) view.findViewById(R.id.et_bind_name);
        et_bind_idcard = (EditText) view.findViewById(R.id.et_bind_idcard);
        tv_bind_bank = (TextView) view.findViewById(R.id.tv_bind_bank);
        tv_bind_city = (TextView) view.findViewById(R.id.tv_bind_city);
        et_bind_branch = (EditText) view.findViewById(R.id.et_bind_branch);
        tv_bind_branch_search = (TextView) view.findViewById(R.id.tv_bind_branch_search);
        et_bind_bankcard = (EditText) view.findViewById(R.id.et_bind_bankcard);
        et_bind_telephone = (EditText) view.findViewById(R.id.et_bind_telephone);
        tv_bind_bank.setOnClickListener(this);
        tv_bind_city.setOnClickListener(this);
        tv_bind_branch_search.setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initDialogBank();
        initDialogBankBranch();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 4 matches the startActivityForResult call for the city field. The label is
        // the province name followed straight by the city name, with no separator.
        if (resultCode == Activity.RESULT_OK && 4 == requestCode) {
            province = (AddressBean) data.getSerializableExtra("province");
            city = (AddressBean) data.getSerializableExtra("city");
            tv_bind_city.setText(province.getName() + city.getName());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_bind_bank:
                // The bank list is fetched again on every tap, so the picker always shows the
                // latest server list.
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
                // The checks run in order: bank, then city, then network. The branch task receives
                // the method, the city code, the bank code and the current text of the branch
                // field as params[0] to params[3].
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
            default:
                break;
        }
    }

    /**
     * Fills the holder and keeps the images on file for the submit.
     */
    public void initBindCardData(MechantBindInit.DataBean.CustomerInfoBean mCustomerInfoBean) {
        // Writes into the views, so it must run after onCreateView has bound them.
        et_bind_name.setText(mCustomerInfoBean.getThird_name());
        et_bind_idcard.setText(mCustomerInfoBean.getThird_idcard_no());
        idcard_img_front = mCustomerInfoBean.getThird_idcard_img_front();
        idcard_img_end = mCustomerInfoBean.getThird_idcard_img_end();
        idcard_img_hand = mCustomerInfoBean.getThird_idcard_img_hand();
        legal_authorize_img = mCustomerInfoBean.getLegal_authorize_img();
    }

    /**
     * Checks the network before validating, so with no network no field toast is shown; the
     * account type is handed on to BankBindTask.
     */
    public void submitPersonElegalData(String acountType) {
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtil.showToast(mContext, R.string.tip_nonet);
        } else if (checkInputData()) {
            new BankBindTask().execute(acountType);
        }
    }

    /**
     * Shows a toast for the first empty field only and returns false; the submit goes ahead only
     * when every field passes.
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

    /**
     * Built once in onActivityCreated with the still-empty list; handleBankData fills that list
     * before it calls show().
     */
    private void initDialogBank() {
        mOpBank = new OptionsPickerView<String>(mContext);
        mOpBank.setTitle("选择银行");
        mOpBank.setPicker(mListBanks);
        mOpBank.setCyclic(false);
        mOpBank.setSelectOptions(0);
        mOpBank.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                mBankBean = mBankBeans.get(options1);
                // A branch belongs to one bank, so changing the bank drops the earlier branch and
                // checkInputData then asks for a new one.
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
                et_bind_branch.setText(mListBankBranchs.get(options1));
            }
        });
    }

    /**
     * "data" maps keys to [bank code, bank name] arrays, kept in server order.
     */
    private void handleBankData(String jsonStr) {
        // With no data object it returns before clearing, so the previous bank list and picker
        // stay as they were.
        JSONObject data = JSON.parseObject(jsonStr).getJSONObject("data");
        if (data == null) {
            ToastUtil.showToast(mContext, R.string.data_null);
            return;
        }
        mListBanks.clear();
        mBankBeans.clear();
        // Parsing again into a LinkedHashMap keeps the server's key order, which becomes the
        // picker's row order.
        LinkedHashMap<String, String> jsonDataMap = JSON.parseObject(data.toJSONString(),
                new TypeReference<LinkedHashMap<String, String>>() {
                });
        for (Map.Entry<String, String> entry : jsonDataMap.entrySet()) {
            // Each value is itself a JSON array: index 0 is the code and index 1 the name. For
            // example, ["001","Some Bank"] gives a bean with code 001 and a picker row reading
            // "Some Bank".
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
        // A missing or empty array leaves the earlier branch list untouched and shows a toast
        // instead of the picker.
        JSONArray array = JSON.parseObject(jsonStr).getJSONArray("data");
        if (array == null || array.size() == 0) {
            ToastUtil.showToast(mContext, "没有相关开户支行");
        } else {
            mListBankBranchs.clear();
            mBankBeanBranchs.clear();
            // Both lists gain one entry per array element, in the same order, so picker row i maps
            // to mBankBeanBranchs.get(i).
            for (int i = 0; i < array.size(); i++) {
                JSONObject data = array.getJSONObject(i);
                BankBean bean = new BankBean();
                bean.setBankcode(data.getString("bank_code"));
                bean.setBankname(data.getString("bank_name"));
                mListBankBranchs.add(data.getString("bank_name"));
                mBankBeanBranchs.add(bean);
            }
            mOpBankBranch.show();
        }
    }

    /**
     * The loading dialog opens on the UI thread and the request runs in the background. The dialog
     * is dismissed before any check, and the result is parsed only if the host activity is still
     * alive and the body is not empty.
     */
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
            // Casts mContext to Activity, so the fragment must be hosted by an Activity.
            if (!CommonUtils.isActivityFinished((Activity) mContext) && !StringUtils.isEmpty(result)) {
                handleBankData(result);
            }
        }
    }

    /**
     * Works like BankListTask, except that the four click-time strings are passed straight to the
     * branch request.
     */
    class BankBranchTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtil.showDialog(mContext, "加载中...");
        }

        @Override
        protected String doInBackground(String... params) {
            return OkHttpUtilMerchant.getDepositBranchs(params[0], params[1], params[2], params[3]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            DialogUtil.dismissDialog();
            LogUtil.d(tag, "BankBranchTask:" + result);
            if (!CommonUtils.isActivityFinished((Activity) mContext) && !StringUtils.isEmpty(result)) {
                handleBankBranchData(result);
            }
        }
    }

    /**
     * 绑定银行卡 (personal, third-party holder); params[0] is the account type.
     */
    class BankBindTask extends AsyncTask<String, Void, String> {
        /**
         * Kept from params[0] so onPostExecute can forward the same account type to
         * MerchantBindValid.
         */
        private String acountType;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtil.showDialog(mContext, "绑卡中...");
        }

        @Override
        protected String doInBackground(String... params) {
            acountType = params[0];
            // Sends the bank as its displayed name but the branch as the picked branch's code;
            // card number, phone, name and ID are trimmed first. checkInputData has already
            // ensured that mBankBeanBranch is not null.
            return OkHttpUtilMerchant.bindPerBankElegalCard(mContext, HaowaRestful.METHOD_BINDCARD_PERSONAL,
                    et_bind_bankcard.getText().toString().trim(), tv_bind_bank.getText().toString(),
                    mBankBeanBranch.getBankcode(), et_bind_telephone.getText().toString().trim(), acountType,
                    et_bind_name.getText().toString().trim(), et_bind_idcard.getText().toString().trim(),
                    idcard_img_front, idcard_img_end, idcard_img_hand, legal_authorize_img);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            DialogUtil.dismissDialog();
            // If the host has finished, it stops here after closing the dialog, so no toast or
            // navigation runs on a dead activity.
            if (CommonUtils.isActivityFinished((Activity) mContext)) {
                return;
            }
            LogUtil.d(tag, "BankBindTask:" + result);
            if (StringUtils.isEmpty(result)) {
                return;
            }
            BindSubmit mBindSubmit = FastJsonUtil.model(result, BindSubmit.class);
            // A data object marks success: log_no and the account type go to MerchantBindValid,
            // and the host is finished so Back does not return to the form. Otherwise the server
            // message is shown, or a fallback string when that message is empty.
            if (mBindSubmit.getData() != null) {
                startActivity(new Intent(mContext, MerchantBindValid.class)
                        .putExtra("EXTRA_LOG_NO", mBindSubmit.getData().getLog_no())
                        .putExtra("EXTRA_MERCHANT_BINDTYPE", acountType));
                ToastUtil.showToast(mContext, mBindSubmit.getResult_msg());
                getActivity().finish();
            } else {
                ToastUtil.showToast(mContext, StringUtils.isEmpty(mBindSubmit.getResult_msg())
                        ? getString(R.string.data_null) : mBindSubmit.getResult_msg());
            }
        }
    }
}
