/*
 * Shows the logged-in user's worker number, name and phone, read once in onCreate from the
 * UserInfo held by OrderApplication into three injected text views.
 */
package com.bellator.order.activity.home.setting;

import android.os.Bundle;
import android.widget.TextView;

import com.bellator.order.OrderApplication;
import com.bellator.order.R;
import com.bellator.order.data.login.UserInfo;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;

//账号信息
public class AccountActivity extends BaseActivity{

    @InjectView(id = R.id.tv_accountno_id)
    TextView tv_accountNo;//工号
    @InjectView(id = R.id.tv_accountno_name)
    TextView tv_name;//名字
    @InjectView(id = R.id.tv_accountno_phone)
    TextView tv_phone;//电话号码
    UserInfo userinfo = null;


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_accountno;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setData();
    }

    private void setData() {
        userinfo = ((OrderApplication) this.getApplication()).getUserInfo();
        // With no stored UserInfo nothing is set, so all three views keep the text the layout
        // gives them.
        if (userinfo != null) {
            tv_accountNo.setText(userinfo.getWorker_num());
            // A null name shows the anonymous placeholder and a null phone the not-bound text; the
            // worker number has no such fallback and is passed to setText as it is.
            tv_name.setText(userinfo.getUser_name() == null ? "匿名" : userinfo.getUser_name());
            tv_phone.setText(userinfo.getPhone_num() == null ? "未绑定手机号" : userinfo.getPhone_num());
        }
    }
}
