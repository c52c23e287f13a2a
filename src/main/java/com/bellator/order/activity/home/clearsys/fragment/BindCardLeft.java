/*
 * Runs a bank-card binding form. The user picks a bank from a list fetched from the server, then a
 * province and city from BankAddressActivity, then a branch fetched by city code, bank code and
 * the typed branch text, and finally types a card number and phone. Each pick is kept in a shared
 * field (mBankBean, province, city, mBankBeanBranch) that later steps read, and checks in onClick
 * and checkInputData enforce the order bank, city, branch, submit. The host calls initBindCardData
 * to fill the name and submitBindData to validate and send. A bindType of "0" shows a title, uses
 * the customer name and opens PubBindResultActivity on success; any other value uses the legal
 * person and opens MerchantBindValid with the returned log number.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bellator.order.R;
import com.bellator.order.activity.BaseFragment;
import com.bellator.order.activity.home.clearsys.MerchantBindValid;
import com.bellator.order.activity.home.clearsys.PubBindResultActivity;
import com.bellator.order.activity.home.clearsys.data.BindSubmit;
import com.bellator.order.activity.home.clearsys.data.MechantBindInit;
import com.bellator.order.activity.home.withdraw.BankAddressActivity;
import com.bellator.order.data.withdraw.AddressBean;
import com.bellator.order.data.withdraw.BankBean;
import com.bellator.order.util.CommonUtils;
import com.bellator.order.util.DialogUtil;
import com.bellator.order.util.FastJsonUtil;
import com.bellator.order.util.LogUtil;
import com.bellator.order.util.StringUtils;
import com.bellator.order.util.ToastUtil;
import com.bellator.order.util.okhttp3.OkHttpUtilMerchant;
import com.bellator.order.util.okhttp3.OkHttpUtilUsage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.util.NetworkUtils;

public class BindCardLeft extends BaseFragment implements View.OnClickListener {

	private TextView tv_bind_name;
	private EditText et_bind_bankcard;
	private EditText et_bind_telephone;
	private TextView tv_bind_city;

	private TextView tv_bind_bank;
	private EditText et_bind_branch;

	private TextView tv_pub_title;

	/**
	 * Read from the arguments in onCreate. "0", compared case-insensitively, selects the first
	 * flow in initView, initBindCardData and BankBindTask; every other value, null included,
	 * selects the second.
	 */
	private String bindType;

	/**
	 * Bank chosen in the bank picker. It stays null until a pick is made, and the branch query
	 * cannot be sent while it is null.
	 */
	private BankBean mBankBean;

	/**
	 * Branch chosen in the branch picker; it is reset to null whenever a new bank is chosen.
	 * submitBindData sends its bank code, so checkInputData must reject null before that call.
	 */
	private BankBean mBankBeanBranch;

	private ImageView img_question;
	private AlertView mAlertViewTip;
	
	private ImageView img_shouqi1;
	private ImageView img_shouqi2;
	private ImageView img_shouqi3;
	
	private String tag = "BindCardLeft";
	/**
	 * Passes bindType through the argument bundle, where onCreate reads it back.
	 */
	public static BindCardLeft newInstance(String bindType) {
		BindCardLeft f = new BindCardLeft();
		Bundle args = new Bundle();
		args.putString("bindType", bindType);
		f.setArguments(args);
		return f;
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            // Request code 4 is the one onClick uses for BankAddressActivity. The result carries
            // both the province and the city, and the label shows their names joined with no
            // separator.
            if(4 == requestCode){
                province = (AddressBean) data.getSerializableExtra("province");
                city = (AddressBean) data.getSerializableExtra("city");
                tv_bind_city.setText(province.getName() + city.getName());
           }
        }
    }


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d(tag, "onCreate");
		// Requires the fragment to be built through newInstance; without an arguments bundle,
		// getArguments returns null.
		bindType = getArguments().getString("bindType");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.d(tag, "onCreateView");
		return inflater.inflate(R.layout.fragment_bindcard_left, container,
				false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// initView runs here rather than in onCreateView because it finds views through getView(),
		// which is set only after onCreateView has returned.
		initView();
		// The pickers are given mListBanks and mListBankBranchs while those lists are still empty.
		// handleBankData and handleBankBranchData refill the same list objects before showing the
		// pickers.
		initDialogBank();
		initDialogBankBranch();
		initAlertView();
	}

	private void initAlertView() {
			initAlertViewTip();
	}

	private void initAlertViewTip() {
		mAlertViewTip = new AlertView("说明", getString(R.string.bank_bind_tip1), null,
				new String[]{"知道了"}, null, mContext, AlertView.Style.Alert, null);
	}

	/**
	 * Builds a new one-button alert for each message, so each failed check in checkInputData shows
	 * its own text.
	 */
	public void showErrorAlertTip(String content) {
		 AlertView error_tip = new AlertView("提示", content, null,
                 new String[]{"确认"}, null, mContext, AlertView.Style.Alert, null);
		 error_tip.show();
	}

	private void initView() {

		View view = getView();

		tv_bind_name = (TextView) view.findViewById(R.id.tv_bind_name);
		et_bind_branch = (EditText) view.findViewById(R.id.et_bind_branch);
		et_bind_bankcard = (EditText) view.findViewById(R.id.et_bind_bankcard);
		et_bind_telephone = (EditText) view
				.findViewById(R.id.et_bind_telephone);

		tv_bind_bank = (TextView) view.findViewById(R.id.tv_bind_bank);
		tv_bind_city = (TextView) view.findViewById(R.id.tv_bind_city);

		img_question = (ImageView) view.findViewById(R.id.img_question);
		img_shouqi1 = (ImageView) view.findViewById(R.id.img_shouqi1);
		img_shouqi2 = (ImageView) view.findViewById(R.id.img_shouqi2);
		img_shouqi3 = (ImageView) view.findViewById(R.id.img_shouqi3);
		
		tv_pub_title = (TextView) view.findViewById(R.id.tv_pub_title);

		if ("0".equalsIgnoreCase(bindType)) {
			tv_pub_title.setVisibility(View.VISIBLE);
		} else {
			tv_pub_title.setVisibility(View.GONE);
		}

		 img_shouqi1.setOnClickListener(this);
	   img_shouqi2.setOnClickListener(this);
	   img_shouqi3.setOnClickListener(this);
	   img_question.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

        // Dispatches the four clickable icons: bank list, city picker, branch list and the help
        // alert.
        switch (v.getId()) {
            case R.id.img_shouqi1:
                // The bank list is fetched again on every tap, and handleBankData clears the old
                // entries before adding the new ones.
                if (NetworkUtils.isNetworkAvailable()) {
                    new BankListTask().execute();
                } else {
                    ToastUtil.showToast(mContext, R.string.tip_nonet);
                }
                break;
            case R.id.img_shouqi2:
                // Opens the address screen; its province and city come back in onActivityResult
                // under request code 4.
                startActivityForResult(new Intent(mContext, BankAddressActivity.class),4);
                break;
            case R.id.img_shouqi3:
                // 开户支行
                if (null == mBankBean) {
                    ToastUtil.showToast(mContext, "请选择开户银行");
                } else if (null == province) {
                    ToastUtil.showToast(mContext, "请选择开户行城市");
                } else {
                    if (NetworkUtils.isNetworkAvailable()) {
                        // 市级地区码、银行行号、支行名称
                        new BankBranchTask().execute("liquidation.PubPayBankInfos.getBankDotList", city.getCode(), mBankBean.getBankcode(),et_bind_branch.getEditableText().toString());
                    } else {
                        ToastUtil.showToast(mContext, R.string.tip_nonet);
                    }
                }
                break;
            case R.id.img_question:
                mAlertViewTip.show();
                break;
        }

	}

	private ArrayList<String> mListBanks = new ArrayList<String>();

	/**
	 * Expects a "data" object in which each value is a JSON array with the bank code at index 0
	 * and the bank name at index 1. For example, a value ["B1","Bank One"] adds code B1 with the
	 * label Bank One. Keys are ignored, and LinkedHashMap keeps the server's order, so picker
	 * index i matches mBankBeans index i.
	 */
	public void handleBankData(String jsonStr) {
        // Drops a response that arrives after the host activity has finished, so no picker or
        // toast is shown on a finished window.
        if (CommonUtils.isActivityFinished((Activity) mContext)) {
            return;
        }
         JSONObject data = JSON.parseObject(jsonStr).getJSONObject("data");
         if (data == null) {
             ToastUtil.showToast(mContext, R.string.data_null);
             return;
         }
			// This local hides the field of the same name, so loading the list does not change the
			// bank already chosen.
			BankBean mBankBean;
            // The lists are cleared only after the null check, so a response without data keeps
            // the previous list.
            clearOpBank();
			LinkedHashMap<String, String> jsonDataMap = JSON.parseObject(
					data.toJSONString(),
					new TypeReference<LinkedHashMap<String, String>>() {
					}
			);
			for (Map.Entry<String, String> entry : jsonDataMap.entrySet()) {
				String value = entry.getValue();
				JSONArray array = JSON.parseArray(value);
				mBankBean = new BankBean();
				mBankBean.setBankcode(array.getString(0));
                mBankBean.setBankname(array.getString(1));
                mBankBeans.add(mBankBean);
                mListBanks.add(array.getString(1));
			}
            mOpBank.show();
	}
    private ArrayList<String> mListBankBranchs = new ArrayList<String>();

    /**
     * Expects "data" to be an array of objects with bank_code and bank_name. The names feed the
     * picker, and the bean at the same index supplies the code that is sent on submit.
     */
    public void handleBankBranchData(String jsonStr) {

        if (CommonUtils.isActivityFinished((Activity) mContext)) {
            return;
        }
        // This local hides the bank field, so parsing branches never changes the chosen bank.
        BankBean mBankBean;

        JSONArray array = JSON.parseObject(jsonStr).getJSONArray("data");
        // With an empty or missing array, the old branch list and the chosen branch stay as they
        // were and only a toast is shown.
        if (array == null || array.size() == 0) {
            ToastUtil.showToast(mContext,"没有相关开户支行");
        } else {
            clearOpBankBranch();
            for (int i = 0; i < array.size(); i++) {
                JSONObject data = array.getJSONObject(i);
                mBankBean = new BankBean();
                mBankBean.setBankcode(data.getString("bank_code"));
                mBankBean.setBankname(data.getString("bank_name"));

                mListBankBranchs.add(data.getString("bank_name"));
                mBankBeanBranchs.add(mBankBean);

            }
            mOpBankBranch.show();
        }

    }

    /**
     * Both lists are cleared together to keep the label list and the bean list aligned by index.
     */
    public void clearOpBank() {
        mListBanks.clear();
        mBankBeans.clear();
    }
    public void clearOpBankBranch() {
        mListBankBranchs.clear();
        mBankBeanBranchs.clear();
    }

	// 银行
	private OptionsPickerView<String> mOpBank;

    /**
     * Parallel to mListBanks: entry i holds the code and name for label i. mBankBeanBranchs pairs
     * with mListBankBranchs in the same way.
     */
    private List<BankBean> mBankBeans = new ArrayList<BankBean>();
    private List<BankBean> mBankBeanBranchs = new ArrayList<BankBean>();

    private void initDialogBank() {
		mOpBank = new OptionsPickerView<String>(mContext);
		mOpBank.setTitle("选择银行");
		mOpBank.setPicker(mListBanks);
		mOpBank.setCyclic(false);
		mOpBank.setSelectOptions(0);
		mOpBank.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3) {
				// options1 indexes both parallel lists. Choosing a new bank clears a branch that
				// was picked earlier.
				mBankBean = mBankBeans.get(options1);
				mBankBeanBranch = null;
				tv_bind_bank.setText(mListBanks.get(options1));
			}
		});
	}
	
	// 开户行
	private OptionsPickerView<String> mOpBankBranch;

	private void initDialogBankBranch() {
		mOpBankBranch = new OptionsPickerView<String>(mContext);
		mOpBankBranch.setTitle("选择支行");
		mOpBankBranch.setPicker(mListBankBranchs);
		mOpBankBranch.setCyclic(false);
		mOpBankBranch.setSelectOptions(0);
		mOpBankBranch
				.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
					@Override
					public void onOptionsSelect(int options1, int option2,
							int options3) {
						// The branch name goes into the editable branch field. Editing that text
						// afterward does not change mBankBeanBranch, whose code is the value that
						// gets submitted.
						mBankBeanBranch = mBankBeanBranchs.get(options1);
						et_bind_branch.setText(mListBankBranchs.get(options1));
					}
				});
	}

	/**
	 * Sends six positional strings to BankBindTask: the method, the card number, the bank label
	 * text rather than the bank code, the branch's bank code, the phone and acountType. The branch
	 * code is read only after checkInputData has passed, so mBankBeanBranch is non-null at that
	 * point.
	 */
	public void submitBindData(String method,String acountType) {
		if (NetworkUtils.isNetworkAvailable()) {
            if (checkInputData()) {
				new BankBindTask().execute(method,et_bind_bankcard.getText().toString(),tv_bind_bank.getText().toString(),mBankBeanBranch.getBankcode(),et_bind_telephone.getText().toString(),acountType);
            }
        } else {
            ToastUtil.showToast(mContext, R.string.tip_nonet);
        }

	}

	/**
	 * Checks fields in on-screen order and stops at the first failure, so each call shows at most
	 * one alert. For example, with an empty bank and an empty card number, only the bank message
	 * appears.
	 */
	public boolean checkInputData() {
		boolean _checkInputData = false;
		if (StringUtils.isEmpty(tv_bind_name.getText().toString())) {
			showErrorAlertTip(getString(R.string.bank_user_empty));
		} else if (StringUtils.isEmpty(tv_bind_bank.getText().toString())) {
			showErrorAlertTip(getString(R.string.bank_name_empty));
		} else if (StringUtils.isEmpty(tv_bind_city.getText().toString())) {
			showErrorAlertTip(getString(R.string.bank_address_empty));
		} else if (StringUtils.isEmpty(et_bind_branch.getText().toString()) || mBankBeanBranch == null) {
			showErrorAlertTip(getString(R.string.bank_branch_empty));
		} else if (StringUtils.isEmpty(et_bind_bankcard.getText().toString())) {
			showErrorAlertTip(getString(R.string.bank_cardno_empty));
		} else if (StringUtils.isEmpty(et_bind_telephone.getText().toString())) {
			showErrorAlertTip(getString(R.string.bank_phone_empty));
		} else {
			_checkInputData = true;
		}
		return _checkInputData;
	}
	
	/**
	 * Set only by onActivityResult; the city's code is the area argument of the branch query.
	 */
	private AddressBean province;
	private AddressBean city;

    /**
     * 绑定银行卡
     */
    class BankBindTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtil.showDialog(mContext, "绑卡中...");
        }

        @Override
        protected String doInBackground(String... params) {
            // The six params arrive in the order submitBindData built them.
            return OkHttpUtilMerchant.bindBankCard(mContext, params[0],
					params[1], params[2], params[3],params[4],params[5]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // When the host activity has finished, this returns right after the progress dialog
            // is dismissed.
            DialogUtil.dismissDialog();
            if (CommonUtils.isActivityFinished((Activity) mContext)) {
                return;
            }

            LogUtil.d(tag, "onPostExecute:" + result);

            // An empty result leaves the form open and shows no message.
            if (!StringUtils.isEmpty(result)) {
                BindSubmit mBindSubmit = FastJsonUtil.model(result, BindSubmit.class);

                // For bindType "0", the result activity opens whether or not the response has
                // data. Other types need the log number in data to continue to MerchantBindValid,
                // so a response without data only shows a toast and keeps the form open.
                if ("0".equalsIgnoreCase(bindType)) {
                    // 跳转到结果界面
                    BindCardLeft.this.startActivity(new Intent(mContext,PubBindResultActivity.class));
                    ToastUtil.showToast(mContext,mBindSubmit.getResult_msg());
                    getActivity().finish();
                } else {
                    if (mBindSubmit.getData() != null) {
                        BindCardLeft.this.startActivity(new Intent(mContext,MerchantBindValid.class).putExtra("EXTRA_LOG_NO", mBindSubmit.getData().getLog_no())
                                                                                                     .putExtra("EXTRA_MERCHANT_BINDTYPE",bindType));
                        ToastUtil.showToast(mContext,mBindSubmit.getResult_msg());
                        getActivity().finish();
                    } else {
                        ToastUtil.showToast(mContext,R.string.data_null);
                    }
                }
            }
        }
    }

	/**
	 * Fills the name label that checkInputData requires. It must be called after
	 * onActivityCreated, since tv_bind_name is found in initView.
	 */
	public void initBindCardData(MechantBindInit.DataBean.CustomerInfoBean mCustomerInfoBean) {
		if ("0".equalsIgnoreCase(bindType)) {
			tv_bind_name.setText(mCustomerInfoBean.getName());
		} else {
			tv_bind_name.setText(mCustomerInfoBean.getLegal_person());
		}
	}

    /**
     * 开户支行
     */
    class BankBranchTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtil.showDialog(mContext, "加载中...");
        }

        @Override
        protected String doInBackground(String... params) {
            // The arguments are the method name, city code, bank code and branch text that onClick
            // passed in.
            return OkHttpUtilMerchant.getDepositBranchs(params[0],params[1], params[2], params[3]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            LogUtil.d(tag, "BankBranchTask:" + result);
            DialogUtil.dismissDialog();
            // Unlike BankBindTask, this task leaves the finished-activity check to
            // handleBankBranchData, which runs it before touching any views.
            if (!StringUtils.isEmpty(result)) {
                handleBankBranchData(result);
            }
        }
    }

    /**
     * 银行类别
     */
    class BankListTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtil.showDialog(mContext, "加载中...");
        }

        @Override
        protected String doInBackground(Void... params) {
            return OkHttpUtilUsage.getDataCustomNoToken(mContext,"liquidation.PubPayBankCodes.getCommonList");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            LogUtil.d(tag, "BankListTask:" + result);
            DialogUtil.dismissDialog();
            // An empty result only dismisses the dialog, so the bank picker is not shown and the
            // previous list stays.
            if (!StringUtils.isEmpty(result)) {
                handleBankData(result);
            }
        }
    }



}
