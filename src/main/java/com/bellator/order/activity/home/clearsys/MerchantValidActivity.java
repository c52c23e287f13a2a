/*
 * Introduces merchant verification. Four labels each open a sample-image fragment, and the submit
 * button opens MerchantValidDetail and closes this screen. The bind state read from the launching
 * intent is passed on to the detail screen under the same extra key.
 */
package com.bellator.order.activity.home.clearsys;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.bellator.order.R;
import com.bellator.order.activity.fragment.ShowCaseFragment1;
import com.bellator.order.activity.fragment.ShowCaseFragment2;
import com.bellator.order.activity.fragment.ShowCaseFragment3;
import com.bellator.order.activity.fragment.ShowCaseFragment4;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;

/**
 * 介绍商户信息认证的界面
 */
public class MerchantValidActivity extends BaseActivity {

    /**
     * Label numbers do not match fragment numbers: labels 1, 5, 7 and 9 open ShowCaseFragment1 to
     * 4 in that order.
     */
    @InjectView(id = R.id.tv_layout_1, click = "onShowImage1")
    TextView tv_layout_1;

    @InjectView(id = R.id.tv_layout_5, click = "onShowImage5")
    TextView tv_layout_5;

    @InjectView(id = R.id.tv_layout_7, click = "onShowImage7")
    TextView tv_layout_7;

    @InjectView(id = R.id.tv_layout_9, click = "onShowImage9")
    TextView tv_layout_9;

    @InjectView(id = R.id.bt_submit_valid, click = "onSubmitValid")
    Button bt_submit_valid;

    /**
     * Read from EXTRA_BIND_STATE in onCreate and forwarded unchanged; it is null if the launching
     * intent had no such extra.
     */
    private String bindCardStatus;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_merchant_valid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //接收传入的绑定状态
        bindCardStatus = getIntent().getStringExtra("EXTRA_BIND_STATE");
    }

    /**
     * 显示示例图1
     */
    public void onShowImage1() {
        //显示图片
        ShowCaseFragment1.show(this);
    }

    /**
     * 显示示例图5
     */
    public void onShowImage5() {
        //显示图片
        ShowCaseFragment2.show(this);
    }

    /**
     * 显示示例图7
     */
    public void onShowImage7() {
        //显示图片
        ShowCaseFragment3.show(this);
    }

    /**
     * 显示示例图9
     */
    public void onShowImage9() {
        //显示图片
        ShowCaseFragment4.show(this);
    }

    /**
     * 提交验证该商户信息
     */
    public void onSubmitValid() {
        //跳转到商户认证详情页面
        startActivity(new Intent(mContext, MerchantValidDetail.class)
                .putExtra("EXTRA_BIND_STATE", bindCardStatus));
        // Finishing here means that going back from the detail screen skips this introduction.
        finish();
    }

}
