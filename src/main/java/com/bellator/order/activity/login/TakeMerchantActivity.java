/*
 * A screen whose layout depends on the int extra "flag": 0, the default, gives the merchant-number
 * layout and any other value the work-number layout. Its back action simply finishes it.
 */
package com.bellator.order.activity.login;

import android.os.Bundle;
import android.view.View;

import com.bellator.order.R;

import net.duohuo.dhroid.activity.BaseActivity;

public class TakeMerchantActivity extends BaseActivity {

    @Override
    protected int getLayoutResId() {
        int flag = getIntent()
                .getIntExtra("flag", 0);
        // 0:通过商家号登录页面
        return flag == 0 ? R.layout.activity_take_merchant : R.layout.activity_work_num;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onBack(View v) {
        finish();
    }
}
