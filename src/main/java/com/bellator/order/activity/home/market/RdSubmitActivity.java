/*
 * Collects a recommended merchant's details from the user and passes them to a
 * RecommendRewardEvent. The user's own name and phone are prefilled from userinfo. When the
 * verified-mobile value is "0", those two fields stay editable and a code must be sent and
 * validated; otherwise they are locked and submit goes straight to submitInfo. sendCode starts a
 * one-second countdown on the send button through a Handler and a self-reposting Runnable.
 * EventInjectUtil is attached in onResume and detached in onPause.
 */
package com.bellator.order.activity.home.market;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bellator.order.OrderApplication;
import com.bellator.order.R;
import com.bellator.order.event.market.RecommendRewardEvent;
import com.bellator.order.util.LogUtil;
import com.bellator.order.util.StringUtils;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.eventbus.EventInjectUtil;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.util.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：推荐奖励提交
 */
public class RdSubmitActivity extends BaseActivity {

	@InjectView(id = R.id.submit_name)
	EditText submit_name;
	@InjectView(id = R.id.submit_phone)
	EditText submit_phone;
	@InjectView(id = R.id.submit_code)
	EditText submit_code;
	@InjectView(id = R.id.tv_sure_submit)
	TextView tv_sure_submit;
	@InjectView(id = R.id.submit_send_code)
	TextView submit_send_code;
	@InjectView(id = R.id.submit_merchant)
	EditText submit_merchant;
	@InjectView(id = R.id.submit_principal)
	EditText submit_principal;
	@InjectView(id = R.id.submit_principal_phone)
	EditText submit_principal_phone;
	@InjectView(id = R.id.submit_principal_address)
	EditText submit_principal_address;
	private OrderApplication application;
	private RecommendRewardEvent event;
	/**
	 * Seconds left on the send-code countdown; set back to 90 when a countdown reaches zero.
	 */
	private int time=90;
	private String tag="RdSubmitActivity";

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_recommend_submit;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		event=new RecommendRewardEvent(this);
		application = (OrderApplication) getApplication();
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any queued countdown tick so it cannot run against this destroyed activity's
		// views.
		handler.removeCallbacks(timeRunable);
	}

	private void initData() {
		// A value of exactly "0" keeps name and phone editable and the send-code button visible;
		// any other value, including null, hides the button and locks both fields.
		if("0".equals(userinfo.getVerified_mobile())){
			submit_phone.setEnabled(true);
			submit_name.setEnabled(true);
		}else{
			submit_send_code.setVisibility(View.GONE);
			submit_name.setEnabled(false);
			submit_phone.setEnabled(false);
		}
		

		// Filled in both branches, so an editable form still starts with the stored name and
		// phone.
		submit_phone.setText(userinfo.getTel());
		submit_name.setText(userinfo.getUser_name());
	
	}

	/** 返回 */
	public void back(View v) {
		finish();
	}

	/** 分享 */
	public void toShare(View v) {
	}

	private Handler handler = new Handler();
	/**
	 * 发送验证码
	 */
	public void sendCode(View v) {
		 LogUtil.d(tag, "sendCode");
		if (!NetworkUtils.isNetworkAvailable()) {
			Toast.makeText(this, "网络不可用", Toast.LENGTH_SHORT).show();
		}else if(StringUtils.isEmpty(submit_phone.getEditableText().toString())){
			Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
		} else {
			// The first tick runs at once: 90 becomes 89, the button shows "89s" and becomes
			// unclickable, and it then reposts every 1000 ms until 0.
			handler.post(timeRunable);
			// The emptiness check above uses the untrimmed text, while the request gets the
			// trimmed text.
			event.sendCode(submit_phone.getEditableText().toString().trim(), true);
		}
	}

	/**
	 * 提交
	 */
	public void submit(View v) {
		// This branch only asks the event to check the code and does not call submitInfo itself.
		if ("0".equals(userinfo.getVerified_mobile())) {
			if (StringUtils.isEmpty(submit_code.getEditableText().toString())) {
				Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
			} else {
				// 验证手机验证码
				event.validCode(submit_phone.getEditableText().toString().trim(), submit_code.getEditableText().toString().trim());
			}
		} else {
			try {
				submitInfo();
			} catch (JSONException e) {
				// A JSON failure is only printed and the user gets no message.
				e.printStackTrace();
			}
		}
	}

	/**
	 * 提交商家信息
	 */
	public void submitInfo() throws JSONException {
		// Fields are checked in form order, and only the first empty one gets a toast.
		if (StringUtils.isEmpty(submit_name.getEditableText().toString())) {
			Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show();
		}else if(StringUtils.isEmpty(submit_phone.getEditableText().toString())){
			Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
		} else if (StringUtils.isEmpty(submit_merchant.getEditableText().toString())) {
			Toast.makeText(this, "请输入商家名", Toast.LENGTH_SHORT).show();
		} else if (StringUtils.isEmpty(submit_principal.getEditableText().toString())) {
			Toast.makeText(this, "请输入负责人", Toast.LENGTH_SHORT).show();
		} else if (StringUtils.isEmpty(submit_principal_phone.getEditableText().toString())) {
			Toast.makeText(this, "请输入负责人手机号", Toast.LENGTH_SHORT).show();
		} else if (StringUtils.isEmpty(submit_principal_address.getEditableText().toString())) {
			Toast.makeText(this, "请输入负责人地址", Toast.LENGTH_SHORT).show();
		} else {
			// The keys are the field names sent in the JSON string, and each value is trimmed.
			JSONObject jsondata=new JSONObject();
			jsondata.put("re_name", submit_name.getEditableText().toString().trim());
			jsondata.put("re_mobile", submit_phone.getEditableText().toString().trim());
			jsondata.put("m_name", submit_merchant.getEditableText().toString().trim());
			jsondata.put("m_person", submit_principal.getEditableText().toString().trim());
			jsondata.put("m_moblie", submit_principal_phone.getEditableText().toString().trim());
			jsondata.put("m_address", submit_principal_address.getEditableText().toString().trim());
			 //提交商家信息
			event.submitRecommendInfo(jsondata.toString());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with unInject in onPause, so injection covers only the time the screen is in the
		// foreground.
		EventInjectUtil.inject(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		EventInjectUtil.unInject(this);
	}
	
	private Runnable timeRunable=new Runnable() {
		
		@Override
		public void run() {
			// When it reaches zero, the tick restores the button's text and clickability and
			// resets time for the next send, and it does not repost.
			if(time==0){
				submit_send_code.setClickable(true);
				time=90;
				submit_send_code.setText("发送验证码");
				handler.removeCallbacks(this);
			}else{
				submit_send_code.setClickable(false);
				--time;
				submit_send_code.setText(time+"s");
				//每隔1秒循环执行run方法
                   handler.postDelayed(this, 1000);
			}
			 
		}
	};
	

	/**最终成功后调用的方法*/
	public void finishActivity() {
		// Stores the trimmed phone as the verified-mobile value, so that value no longer equals
		// "0" unless the phone itself is "0". The updated user info is then given to the
		// application before returning RESULT_OK.
		userinfo.setVerified_mobile((submit_phone.getEditableText().toString().trim()));
		application.setUserInfo(userinfo);
		setResult(Activity.RESULT_OK);
		finish();
	}


	
}
