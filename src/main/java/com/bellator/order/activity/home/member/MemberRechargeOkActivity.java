/*
 * Shows the outcome of a member recharge and closes on the OK button. Its data is the
 * MemberChargeOk and pay-type label that MemberRechargeActivity puts in the
 * "EXTRA_MEMBER_CHARGEINFO" bundle.
 */
package com.bellator.order.activity.home.member;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bellator.order.R;
import com.bellator.order.data.member.MemberChargeOk;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;

public class MemberRechargeOkActivity extends BaseActivity {
    @InjectView(id = R.id.tv_member_account)
    TextView tv_member_account;
    @InjectView(id = R.id.tv_member_paymoney)
    TextView tv_member_paymoney;
    @InjectView(id = R.id.tv_member_realmoney)
    TextView tv_member_realmoney;
    @InjectView(id = R.id.tv_member_remain)
    TextView tv_member_remain;

    @InjectView(id = R.id.tv_member_paytype)
    TextView tv_member_paytype;
    private MemberChargeOk bean;

    @InjectView(id = R.id.bt_member_charge_ok)
    Button bt_member_charge_ok;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_membercharge_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        // The result object and the pay-type label are both read from this one bundle.
        Bundle bd = getIntent().getBundleExtra("EXTRA_MEMBER_CHARGEINFO");
        bean = (MemberChargeOk) bd.getSerializable("EXTRA_MEMBER_CHARGEOK");

        MemberChargeOk.DataBean data = bean.getData();
        // Shows the paid amount, credited amount and resulting balance as text. Without data these
        // views keep their layout text, while the pay type is still shown below.
        if (data != null) {
            tv_member_account.setText(data.getName());
            tv_member_paymoney.setText(data.getActual_amount() + "");
            tv_member_realmoney.setText(data.getCredited_amount() + "");
            tv_member_remain.setText(data.getAccount_amount() + "");
        }
        tv_member_paytype.setText(bd.getString("EXTRA_MEMBER_PAYTYPE"));
        // The button only finishes this screen; the recharge form already finished itself when it
        // started this one.
        bt_member_charge_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
