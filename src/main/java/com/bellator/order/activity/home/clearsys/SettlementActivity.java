/*
 * Lets the merchant choose one settlement card type, public or personal, and passes that choice
 * with the incoming bind state to MerchantBindCardActivity. initView reads the bind state, builds
 * the reminder dialog and links the two checkboxes so that checking one clears the other. When the
 * bind state is "2", BindCardInitTask fetches the account in the background and forwards the
 * server's account_type in place of a manual choice. Otherwise nextStep forwards the checked type.
 * Both paths finish this screen after starting the next one.
 */
package com.bellator.order.activity.home.clearsys;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bellator.order.R;
import com.bellator.order.activity.home.clearsys.data.MechantBindInit;
import com.bellator.order.util.CommonUtils;
import com.bellator.order.util.DialogUtil;
import com.bellator.order.util.FastJsonUtil;
import com.bellator.order.util.LogUtil;
import com.bellator.order.util.StringUtils;
import com.bellator.order.util.okhttp3.OkHttpUtilUsage;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;

public class SettlementActivity extends BaseActivity
{

	/**
	 * The click attribute names nextStep as a string, so renaming that method means changing this
	 * string too.
	 */
	@InjectView(id = R.id.next_step, click = "nextStep")
	TextView next_step;
	@InjectView(id = R.id.check_box_public)
	CheckBox check_box_public;
	@InjectView(id = R.id.check_box_personal)
	CheckBox check_box_personal;

	private AlertView mTip;
	/**
	 * Taken from EXTRA_BIND_STATE and may be null if the caller left it out; both paths forward it
	 * unchanged to the next screen.
	 */
	private String bindCardStatus;
	private String tag = SettlementActivity.class.getSimpleName();

	@Override
	protected int getLayoutResId()
	{
		return R.layout.activity_merchant_settle;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initView();

	}

	private void initView()
	{
		bindCardStatus = getIntent().getStringExtra("EXTRA_BIND_STATE");
		mTip = new AlertView("提示", "请选择你需要结算的银行卡类型", null, new String[]{"确认"}, null, mContext, AlertView
				.Style.Alert, null);
		// The two card types are mutually exclusive
		check_box_public.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// Unchecking the other box fires that box's listener as well, but its both-checked
				// test is already false there, so the two listeners never bounce back and forth.
				if(check_box_public.isChecked() && check_box_personal.isChecked())
				{
					check_box_personal.setChecked(false);
				}
			}
		});
		check_box_personal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if(check_box_personal.isChecked() && check_box_public.isChecked())
				{
					check_box_public.setChecked(false);
				}
			}
		});

		// Only "2" starts the server lookup; null or any other value leaves the user to choose by
		// hand.
		if("2".equalsIgnoreCase(bindCardStatus))
		{
			new BindCardInitTask().execute();
		}
	}

	public void nextStep()
	{
		if(!check_box_public.isChecked() && !check_box_personal.isChecked())
		{
			mTip.show();
		}
		else
		{
			// Public maps to "0" and otherwise "1"; the guard above ensures at least one box is
			// checked, and the listeners ensure at most one.
			startActivityForResult(new Intent(mContext, MerchantBindCardActivity.class).putExtra(
					"EXTRA_MERCHANT_BINDTYPE", check_box_public.isChecked() ? "0" : "1").putExtra(
					"EXTRA_BIND_STATE", bindCardStatus), 13);
			finish();
		}
	}

	class BindCardInitTask extends AsyncTask<Void, Void, String>
	{

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			DialogUtil.showDialog(mContext, "加载中...");
		}

		@Override
		protected String doInBackground(Void... params)
		{
			return OkHttpUtilUsage.getDataCustom(mContext, "liquidation.HXEMerchantCustomerAccountController" +
					".bindInit");
		}

		@Override
		protected void onPostExecute(String s)
		{
			super.onPostExecute(s);
			// The request can outlive the screen, so dialog handling and navigation are skipped
			// once the activity has finished.
			if(!CommonUtils.isActivityFinished((Activity) mContext))
			{
				DialogUtil.dismissDialog();
				LogUtil.d(tag, "BindCardInitTask:" + s);
				// A null or empty response leaves the user on the selection screen with the dialog
				// dismissed.
				if(!StringUtils.isEmpty(s))
				{
					handleBindCardInit(s);
				}
			}
		}

		public void handleBindCardInit(String result)
		{
			MechantBindInit mMechantBindInit = FastJsonUtil.model(result, MechantBindInit.class);
			MechantBindInit.DataBean mDataBean = mMechantBindInit.getData();
			if(mDataBean != null)
			{
				MechantBindInit.DataBean.CustomerInfoBean mCustomerInfoBean = mDataBean.getCustomer_info();
				if(mCustomerInfoBean != null)
				{
					String accounType = mCustomerInfoBean.getAccount_type();
					// account_type is forwarded unchecked, so the next screen gets whatever code
					// the server sent, not the "0"/"1" that nextStep would set.
					startActivity(new Intent(mContext, MerchantBindCardActivity.class).putExtra
							("EXTRA_MERCHANT_BINDTYPE", accounType).putExtra
							("EXTRA_BIND_STATE", bindCardStatus));
					finish();
				}
			}

		}
	}
}
