/*
 * Logs a staff member in either through the public REST endpoint or through a LAN server reached
 * by IP, and looks up a merchant's name. Each method sets params and URL on the shared event
 * state, fires a NetTask, and reports the outcome back to the LoginActivity passed in. On success,
 * the staff record is read from the "CStaff" object in the response data and turned into a
 * UserInfo.
 */
package com.bellator.order.event.login;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.bellator.order.activity.login.LoginActivity;
import com.bellator.order.data.UrlConfig;
import com.bellator.order.data.login.UserInfo;
import com.bellator.order.event.BaseEvent;
import com.bellator.order.util.CommonUtils;
import com.bellator.order.util.DialogUtil;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.NetworkUtils;

import org.json.JSONObject;

public class LoginEvent extends BaseEvent {

	public LoginEvent(BaseActivity activity) {
		super(activity);
	}

	/**
	 * Shows a "logging in" dialog that the callbacks here do not dismiss, except in onErray.
	 */
	public void login(final LoginActivity activity, Bundle params) {
		if (!NetworkUtils.isNetworkAvailable()) {
			Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
			return;
		}

		setParams(params);
		setUrl("https://api.shop.example/rest/AndroidApp/login");

        DialogUtil.showDialog(activity, "正在登录...");
		onEventOccured(new NetTask(activity) {

			@Override
			public void doInUI(Response response, Integer transfer) {
				Log.d("LoginEvent", "response:" + response.jSON().toString());
				if (response.success) {
					JSONObject dataJson = response.jSONFromData().optJSONObject("CStaff");
					// The empty second argument marks a login through the public server;
					// loginIntranet passes the LAN IP here instead.
					UserInfo userInfo = CommonUtils.getUserInfoFromJson(dataJson, "");
					activity.loginResult(true, userInfo, response.getMsg());
				} else {
					activity.loginResult(false, null, response.getMsg());
				}
			}

			@Override
			public void onErray(Response response) {
				super.onErray(response);
				DialogUtil.dismissDialog();
				Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Makes no network check and shows no dialog. It defines no error callback, so only doInUI
	 * reports back to the activity.
	 */
	public void getMerchant(final LoginActivity activity, Bundle params) {
		setParams(params);
		setUrl("https://api.shop.example/rest/AndroidApp/searchMerchant");

		onEventOccured(new NetTask(activity) {

			@Override
			public void doInUI(Response response, Integer transfer) {
				if (response.success) {
					JSONObject dataJson = response.jSONFromData();
					// When the data has no "name" key, the name falls back to "".
					activity.setMerchantName(true, dataJson.optString("name", ""));
				} else {
					activity.setMerchantName(false, response.msg);
				}
			}
		});
	}

	public void loginIntranet(final String ip, final LoginActivity activity, Bundle params) {
		final String url = "http://" + ip + ":6380" + UrlConfig.INTRANET_USER_LOGIN;
		setParams(params);
		setUrl(url);

		DialogUtil.showDialog(activity, "正在登录...");
		onEventOccured(new NetTask(activity) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				Log.d("LoginEvent", "response:" + response.jSON().toString());
				if (response.success) {
					JSONObject dataJson = response.jSONFromData().optJSONObject("CStaff");
					// Passing the ip keeps the LAN address in the resulting UserInfo.
					UserInfo userInfo = CommonUtils.getUserInfoFromJson(dataJson, ip);
					activity.loginResult(true, userInfo, response.getMsg());
				} else {
					activity.loginResult(false, null, response.getMsg());
				}
			}

			@Override
			public void onErray(Response response) {
				super.onErray(response);
				DialogUtil.dismissDialog();
				Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
			}
		});
	}

}
