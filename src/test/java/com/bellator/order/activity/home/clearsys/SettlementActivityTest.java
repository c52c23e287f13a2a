package com.bellator.order.activity.home.clearsys;

import static com.bellator.order.activity.home.withdraw.BankBindingActivityTest.confirmPicker;
import static com.bellator.order.activity.home.withdraw.BankBindingActivityTest.pickGuangzhou;
import static com.bellator.order.activity.home.withdraw.BankBindingActivityTest.startedBy;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bellator.order.CloudTestSupport;
import com.bellator.order.R;
import com.bellator.order.util.DialogUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 26: the boss binds a company settlement card (BindCardLeft with the gateway's bank, city and
 * branch pickers), then confirms it with the small test payment; a wrong amount is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class SettlementActivityTest extends CloudTestSupport {

    /** Opens the check as ClearSysActivity does for "确认验证款"; the bank pays in first; a null amount types what it paid. */
    private MerchantBindValid confirm(String amount) throws Exception {
        MerchantBindValid valid = Robolectric.buildActivity(MerchantBindValid.class,
                new Intent().putExtra("EXTRA_LOG_NO", "").putExtra("EXTRA_MERCHANT_BINDTYPE", "0")).setup().get();
        waitUntil("the last bind", () -> !DialogUtil.isShowing());
        valid.findViewById(R.id.bt_get_code).performClick();
        waitUntil("the payment", () -> !DialogUtil.isShowing());
        ((TextView) valid.findViewById(R.id.et_valid_text)).setText(amount != null ? amount
                : cloud.getCloud().lastSmsCode("money:1001"));
        valid.findViewById(R.id.bt_submit_valid).performClick();
        waitUntil("the check", valid::isFinishing);
        return valid;
    }

    @Test
    public void companyCardIsBoundAfterTheTestPayment() throws Exception {
        JSONObject merchant = cloud.getCloud().data().getJSONArray("merchants").getJSONObject(0);
        JSONArray cards = merchant.getJSONObject("wallets").getJSONObject("merchant").getJSONArray("cards");
        cloudHome("1001", "000", "000000");
        SettlementActivity settle = Robolectric.buildActivity(SettlementActivity.class,
                new Intent().putExtra("EXTRA_BIND_STATE", "0")).setup().get();
        settle.findViewById(R.id.check_box_public).performClick();
        settle.findViewById(R.id.next_step).performClick();
        Intent toForm = shadowOf(settle).getNextStartedActivity();
        MerchantBindCardActivity form = Robolectric.buildActivity(MerchantBindCardActivity.class, toForm).setup().get();
        TextView name = form.findViewById(R.id.tv_bind_name);
        waitUntil("the company name", () -> "好味小馆".equals(name.getText().toString()));
        form.findViewById(R.id.img_shouqi1).performClick();
        confirmPicker("选择银行");
        form.findViewById(R.id.img_shouqi2).performClick();
        pickGuangzhou(form);
        form.findViewById(R.id.img_shouqi3).performClick();
        confirmPicker("选择支行");
        ((TextView) form.findViewById(R.id.et_bind_bankcard)).setText("6222020200115556667");
        ((TextView) form.findViewById(R.id.et_bind_telephone)).setText("13800000001");
        form.findViewById(R.id.next_step).performClick();
        startedBy(form, PubBindResultActivity.class);
        try {
            confirm("0.00");
            assertEquals("打款金额不正确", ShadowToast.getTextOfLatestToast());
            assertEquals(0, cards.size());

            confirm(null);
            assertEquals("验证成功", ShadowToast.getTextOfLatestToast());
            assertEquals("6222020200115556667", cards.getJSONObject(0).getString("acct_no"));
            assertEquals("1", merchant.getJSONObject("customer").getString("account_flag"));
        } finally {
            cards.clear();
            merchant.getJSONObject("customer").put("account_flag", "0");
            merchant.getJSONObject("customer").put("account_type", "");
        }
    }
}
