/*
 * Shows a guide screen with one clickable text. Tapping it places a phone call when CALL_PHONE is
 * already granted, and otherwise asks for that permission through EasyPermissions, with request
 * code 2 and a rationale message.
 */
package com.bellator.order.activity.home.paihao;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bellator.order.R;
import com.bellator.order.util.CommonUtils;
import com.bellator.order.util.ToastUtil;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 排号打印指引
 */
public class PaiHaoPrintGuide extends BaseActivity {



	@InjectView(id = R.id.title_text)
	TextView title_text;

	@InjectView(id=R.id.tv_print_comsume)
	TextView tv_print_comsume;

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_print_guid;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		title_text.setText("指引");

		tv_print_comsume.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The permission is checked on every tap, so a call is placed only on a tap made
				// while the grant is held.
				if(EasyPermissions.hasPermissions(mContext, Manifest.permission.CALL_PHONE)) {
					// Any exception from placing the call is caught and reported with the no-call
					// toast instead.
					try {
						CommonUtils.callPhone((Activity) mContext, "400-000-0000");
					} catch (Exception e) {
						e.printStackTrace();
						ToastUtil.showToast(mContext, R.string.no_call_support);
					}
				}else{
					EasyPermissions.requestPermissions(((BaseActivity) mContext), mContext.getResources().getString(R.string.str_request_phone_message),
							2, Manifest.permission.CALL_PHONE);
				}

			}
		});
	}

}
