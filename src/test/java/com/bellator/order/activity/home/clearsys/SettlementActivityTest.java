/*
 * Exercises settlement-card binding from the clearing screen against the test cloud, for merchant
 * index 0 logged in as 1001. fillCardForm goes from ClearSysActivity through SettlementActivity to
 * a filled MerchantBindCardActivity, using the picker helpers shared with BankBindingActivityTest.
 * confirm reopens MerchantBindValid from the clearing screen for the test-payment check. After
 * each child screen the helpers hand its outcome back to the clearing screen with receiveResult,
 * so it reacts as though that screen had returned. Both tests write to the merchant's cards array
 * and customer fields in the live cloud data, and they reset them in finally.
 */
package com.bellator.order.activity.home.clearsys;

import static com.bellator.order.activity.home.withdraw.BankBindingActivityTest.confirmPicker;
import static com.bellator.order.activity.home.withdraw.BankBindingActivityTest.pickGuangzhou;
import static com.bellator.order.activity.home.withdraw.BankBindingActivityTest.startedBy;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bellator.order.CloudTestSupport;
import com.bellator.order.R;
import com.bellator.order.activity.home.withdraw.WithdrawActivity;
import com.bellator.order.util.DialogUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * From 清机 the boss binds a company settlement card (BindCardLeft with the gateway's bank, city
 * and branch pickers), confirms it with the small test payment under 确认验证款 (a wrong amount is
 * refused), and then withdraws to it. A personal card is bound by its SMS code, a wrong one refused.
 */
@RunWith(RobolectricTestRunner.class)
public class SettlementActivityTest extends CloudTestSupport {

    /** 确认验证款 on the clearing screen and the check it opens, until it shows reply; a null amount types what the bank paid in. */
    private MerchantBindValid confirm(ClearSysActivity clear, String amount, String reply) throws Exception {
        TextView state = clear.findViewById(R.id.tv_merchant_bindcard);
        // The bind-card row must read 确认验证款 before the tap, so that the tap opens the payment
        // check and not the card form.
        waitUntil("确认验证款", () -> "确认验证款".equals(state.getText().toString()));
        clear.findViewById(R.id.lv_merchant_bindcard).performClick();
        Intent toValid = startedBy(clear, MerchantBindValid.class);
        MerchantBindValid valid = Robolectric.buildActivity(MerchantBindValid.class, toValid).setup().get();
        // Waits until DialogUtil reports no dialog showing before the amount is typed.
        waitUntil("the last bind", () -> !DialogUtil.isShowing());
        ((TextView) valid.findViewById(R.id.et_valid_text)).setText(amount != null ? amount
                : cloud.getCloud().lastSmsCode("money:1001"));
        // By now the field holds either the given amount or, for null, the value the cloud
        // recorded under money:1001.
        valid.findViewById(R.id.bt_submit_valid).performClick();
        waitUntil(reply, () -> reply.equals(ShadowToast.getTextOfLatestToast()));
        // Hands MerchantBindValid's result code back to the clearing screen, so the clearing
        // screen handles the check's outcome as if it had returned.
        shadowOf(clear).receiveResult(toValid, shadowOf(valid).getResultCode(), null);
        return valid;
    }

    /** The settlement-card form of the given type, filled with the first bank, 广州, its first branch and the card and phone. */
    private MerchantBindCardActivity fillCardForm(ClearSysActivity clear, int type, String cardNo) throws Exception {
        clear.findViewById(R.id.lv_merchant_bindcard).performClick();
        Intent toSettle = startedBy(clear, SettlementActivity.class);
        SettlementActivity settle = Robolectric.buildActivity(SettlementActivity.class, toSettle).setup().get();
        // type is the view id of a checkbox, check_box_personal or check_box_public, and it is
        // ticked before next_step to choose the kind of card.
        settle.findViewById(type).performClick();
        settle.findViewById(R.id.next_step).performClick();
        Intent toForm = shadowOf(settle).getNextStartedActivity();
        MerchantBindCardActivity form = Robolectric.buildActivity(MerchantBindCardActivity.class, toForm).setup().get();
        TextView name = form.findViewById(R.id.tv_bind_name);
        // The holder's name is filled in asynchronously, and the test waits for it before opening
        // any picker.
        waitUntil("the holder's name", () -> name.getText().length() > 0);
        form.findViewById(R.id.img_shouqi1).performClick();
        // The three expand buttons are used in order: bank, then city, then branch.
        confirmPicker("选择银行");
        form.findViewById(R.id.img_shouqi2).performClick();
        pickGuangzhou(form);
        form.findViewById(R.id.img_shouqi3).performClick();
        confirmPicker("选择支行");
        ((TextView) form.findViewById(R.id.et_bind_bankcard)).setText(cardNo);
        ((TextView) form.findViewById(R.id.et_bind_telephone)).setText("13800000001");
        // SettlementActivity is reported back as cancelled, while the form built from it stays
        // with the caller to be submitted.
        shadowOf(clear).receiveResult(toSettle, Activity.RESULT_CANCELED, null);
        return form;
    }

    @Test
    public void personalCardIsBoundBySmsCodeAfterAWrongOne() throws Exception {
        JSONObject merchant = cloud.getCloud().data().getJSONArray("merchants").getJSONObject(0);
        JSONArray cards = merchant.getJSONObject("wallets").getJSONObject("merchant").getJSONArray("cards");
        merchant.getJSONObject("customer").put("legal_person", "张好味");   // the card is in the legal person's name
        cloudHome("1001", "000", "000000");
        ClearSysActivity clear = Robolectric.buildActivity(ClearSysActivity.class).setup().get();
        // A non-empty balance shows that the clearing screen has loaded the merchant before the
        // bind-card row is tapped.
        waitUntil("the merchant's balance", () -> ((TextView) clear.findViewById(R.id.tv_merchant_money)).getText().length() > 0);
        try {
            MerchantBindCardActivity form = fillCardForm(clear, R.id.check_box_personal, "6222020200115557778");
            form.findViewById(R.id.next_step).performClick();
            Intent toValid = startedBy(form, MerchantBindValid.class);
            MerchantBindValid valid = Robolectric.buildActivity(MerchantBindValid.class, toValid).setup().get();
            TextView code = valid.findViewById(R.id.et_valid_text);
            code.setText("000000x");
            valid.findViewById(R.id.bt_submit_valid).performClick();
            waitUntil("the refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(valid.isFinishing());   // a wrong code can be typed again

            // The right code is the one the cloud keyed as bind: plus the EXTRA_LOG_NO that the
            // form passed to MerchantBindValid.
            code.setText(cloud.getCloud().lastSmsCode("bind:" + toValid.getStringExtra("EXTRA_LOG_NO")));
            valid.findViewById(R.id.bt_submit_valid).performClick();
            waitUntil("the binding", valid::isFinishing);
            // The bound card is the first entry of the merchant wallet's cards array.
            assertEquals("6222020200115557778", cards.getJSONObject(0).getString("acct_no"));
        } finally {
            // Undoes this test's changes: the legal_person set above, the bound card, and the
            // account_flag and account_type fields.
            merchant.getJSONObject("customer").remove("legal_person");
            cards.clear();
            merchant.getJSONObject("customer").put("account_flag", "0");
            merchant.getJSONObject("customer").put("account_type", "");
        }
    }

    @Test
    public void companyCardBoundFromClearSysIsConfirmedByTheTestPaymentAndWithdrawnTo() throws Exception {
        JSONObject merchant = cloud.getCloud().data().getJSONArray("merchants").getJSONObject(0);
        JSONArray cards = merchant.getJSONObject("wallets").getJSONObject("merchant").getJSONArray("cards");
        cloudHome("1001", "000", "000000");
        ClearSysActivity clear = Robolectric.buildActivity(ClearSysActivity.class).setup().get();
        waitUntil("the merchant's balance", () -> ((TextView) clear.findViewById(R.id.tv_merchant_money)).getText().length() > 0);
        MerchantBindCardActivity form = fillCardForm(clear, R.id.check_box_public, "6222020200115556667");
        // A company form shows the merchant's own name as the holder once it has loaded.
        assertEquals("好味小馆", ((TextView) form.findViewById(R.id.tv_bind_name)).getText().toString());
        form.findViewById(R.id.next_step).performClick();
        // A company card leads to PubBindResultActivity and not to an SMS check; the test payment
        // below completes the binding.
        startedBy(form, PubBindResultActivity.class);
        try {
            assertFalse(confirm(clear, "0.00", "打款金额不正确").isFinishing());   // a wrong amount can be typed again
            // A refused amount leaves no card bound.
            assertEquals(0, cards.size());

            assertTrue(confirm(clear, null, "验证成功").isFinishing());
            assertEquals("6222020200115556667", cards.getJSONObject(0).getString("acct_no"));
            // The 提现 row is waited for after the successful check, which shows that the clearing
            // screen took in the result that confirm passed back.
            waitUntil("提现", () -> clear.findViewById(R.id.lv_merchant_withdraw).getVisibility() == View.VISIBLE);
            clear.findViewById(R.id.lv_merchant_withdraw).performClick();
            Intent toWithdraw = startedBy(clear, WithdrawActivity.class);
            WithdrawActivity withdraw = Robolectric.buildActivity(WithdrawActivity.class, toWithdraw).setup().get();
            TextView card = withdraw.findViewById(R.id.tv_bind_bankcard_no);
            // The withdraw screen shows the card as 尾号 plus its last four digits, 6667 from
            // 6222020200115556667.
            waitUntil("the bound card", () -> "尾号6667".equals(card.getText().toString()));
        } finally {
            cards.clear();
            merchant.getJSONObject("customer").put("account_flag", "0");
            merchant.getJSONObject("customer").put("account_type", "");
        }
    }
}
