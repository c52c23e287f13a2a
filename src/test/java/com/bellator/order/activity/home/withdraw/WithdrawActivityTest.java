/*
 * Covers the staff withdrawal flow against the simulated cloud. withdrawIntentFromMine logs in,
 * waits for the Mine tab's balance and returns the withdraw screen's intent. The first test
 * submits a withdrawal, checks the cloud's cash record and balance, opens the record list and its
 * detail, and confirms by SMS code. The second test checks three refusals: an amount above the
 * balance, an amount the cloud refuses, and a wallet with no card. staffWallet reads the shared
 * cloud data on every call, and finally blocks put back the balance, cash list and card status
 * that the tests change.
 */
package com.bellator.order.activity.home.withdraw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bellator.order.CloudTestSupport;
import com.bellator.order.LanSetup;
import com.bellator.order.R;
import com.bellator.order.activity.HomePageActivity;
import com.bellator.order.activity.home.redpacket.RedPacketActivityTest;
import com.bellator.order.util.DialogUtil;
import com.bellator.order.view.stickylistheaders.StickyListHeadersListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A staff member withdraws part of the Mine tab's balance to the bound card, sees it listed and
 * dated, and confirms it by SMS code from its detail.
 */
@RunWith(RobolectricTestRunner.class)
public class WithdrawActivityTest extends CloudTestSupport {

    /**
     * The wallet is read again on each call, so it always reflects the cloud's latest writes.
     */
    private JSONObject staffWallet() {
        return cloud.getCloud().data().getJSONArray("merchants").getJSONObject(0)
                .getJSONObject("wallets").getJSONObject("staff");
    }

    private Intent withdrawIntentFromMine() throws Exception {
        HomePageActivity home = cloudHome("1001", "8001", "123456");
        home.findViewById(R.id.main_tab_mine).performClick();
        // The balance shows as the wallet value prefixed with ￥; for example "100.00" shows as
        // "￥100.00".
        String balance = "￥" + staffWallet().getString("balance");
        waitUntil("the balance", () -> home.findViewById(R.id.tv_mine_balance) != null
                && balance.equals(((TextView) home.findViewById(R.id.tv_mine_balance)).getText().toString()));
        // Empties the started-activity queue, so the next intent read is the one the withdraw
        // click starts.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // drop the screens the home page opened on its own
        }
        home.findViewById(R.id.tv_mine_withdraw).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void staffWithdrawalIsRecordedListedAndConfirmedBySmsCode() throws Exception {
        // The balance is kept as the cloud's own string, so the finally block can put it back
        // exactly.
        String before = staffWallet().getString("balance");
        Intent intent = withdrawIntentFromMine();
        assertEquals(WithdrawActivity.class.getName(), intent.getComponent().getClassName());
        WithdrawActivity form = Robolectric.buildActivity(WithdrawActivity.class, intent).setup().get();
        TextView card = form.findViewById(R.id.tv_bind_bankcard_no);
        // The card label is "尾号" followed by the bound card's last four digits.
        waitUntil("the bound card", () -> "尾号3445".equals(card.getText().toString()));
        try {
            ((TextView) form.findViewById(R.id.et_withdraw_money)).setText("12");
            form.findViewById(R.id.withdraw_submit_order).performClick();
            LanSetup.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
            // Peeking leaves the intent in the queue for the get on the next line.
            waitUntil("the success screen", () -> shadowOf(form).peekNextStartedActivity() != null);
            Intent done = shadowOf(form).getNextStartedActivity();
            assertEquals(WithDrawSuccessActivity.class.getName(), done.getComponent().getClassName());
            JSONArray cash = staffWallet().getJSONArray("cash");
            // The newest cash entry is the last one, and its amount is stored with two decimals:
            // "12" becomes "12.00".
            assertEquals("12.00", cash.getJSONObject(cash.size() - 1).getString("request_amount"));
            // The balance must drop by exactly 12, to within 0.001.
            assertEquals(Double.parseDouble(before) - 12, staffWallet().getDoubleValue("balance"), 0.001);

            WithDrawRecordActivity list = Robolectric.buildActivity(WithDrawRecordActivity.class,
                    new Intent().putExtra("EXTRA_WITHDRAW_TYPE", "1")).setup().get();
            StickyListHeadersListView records = list.findViewById(R.id.ll_withdraw_list);
            // The list is ready once it has one row for each cash entry in the cloud.
            waitUntil("the record list", () -> records.getAdapter() != null && records.getAdapter().getCount() == cash.size());
            View row = records.getAdapter().getView(0, null, records);
            assertTrue(((TextView) row.findViewById(R.id.tv_withdraw_time)).getText().toString().matches(RedPacketActivityTest.DATE));

            records.performItemClick(row, 0, 0);
            WithDrawRecordDetail detail = Robolectric.buildActivity(WithDrawRecordDetail.class,
                    shadowOf(list).getNextStartedActivity()).setup().get();
            TextView created = detail.findViewById(R.id.withdraw_create_time);
            waitUntil("the detail", () -> created.getText().toString().matches(RedPacketActivityTest.DATE));
            // The detail offers SMS confirmation for this record.
            assertEquals(View.VISIBLE, detail.findViewById(R.id.bank_sms_valide).getVisibility());
            detail.findViewById(R.id.bank_sms_valide).performClick();
            MessageValideActivity sms = Robolectric.buildActivity(MessageValideActivity.class,
                    shadowOf(detail).getNextStartedActivity()).setup().get();
            sms.findViewById(R.id.bt_get_code).performClick();
            // The cloud keys the code it sends as "cash:" plus the record id.
            String id = cash.getJSONObject(0).getString("id");
            waitUntil("the code sent", () -> cloud.getCloud().lastSmsCode("cash:" + id) != null);
            ((TextView) sms.findViewById(R.id.et_bank_code)).setText(cloud.getCloud().lastSmsCode("cash:" + id));
            sms.findViewById(R.id.bt_submit_withdraw).performClick();
            // A confirmed withdrawal has its flag set to "1" in the cloud data.
            waitUntil("the confirmation", () -> "1".equals(cash.getJSONObject(0).getString("flag")));
        } finally {
            staffWallet().put("balance", before);
            // Clears every cash record, so the other test's empty-list checks hold.
            staffWallet().put("cash", new JSONArray());
        }
    }

    @Test
    public void withdrawalIsRefusedOverBalanceBelowMinimumAndWithoutCard() throws Exception {
        Intent intent = withdrawIntentFromMine();
        WithdrawActivity form = Robolectric.buildActivity(WithdrawActivity.class, intent).setup().get();
        TextView card = form.findViewById(R.id.tv_bind_bankcard_no);
        waitUntil("the bound card", () -> "尾号3445".equals(card.getText().toString()));
        TextView money = form.findViewById(R.id.et_withdraw_money);
        // The form checks the amount as it is typed, with no click needed: an amount above the
        // balance shows the over-limit message and disables submit.
        money.setText("100000");
        assertEquals("提现金额超过了可提金额", ((TextView) form.findViewById(R.id.tv_min_withdraw_money)).getText().toString());
        assertFalse(form.findViewById(R.id.withdraw_submit_order).isEnabled());

        money.setText("5");
        // 5 passes the form's own check, but the confirmed request is refused.
        form.findViewById(R.id.withdraw_submit_order).performClick();
        LanSetup.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        // The refusal closes the loading dialog without starting any screen or adding a cash
        // record.
        waitUntil("the refusal", () -> !DialogUtil.isShowing());
        assertEquals(null, shadowOf(form).getNextStartedActivity());
        assertEquals(0, staffWallet().getJSONArray("cash").size());

        JSONObject bound = staffWallet().getJSONArray("cards").getJSONObject(0);
        // Marks the card unbound; the finally block restores it.
        bound.put("status", "0");
        try {
            // The same intent builds a fresh form, which now loads the wallet without a card.
            WithdrawActivity noCard = Robolectric.buildActivity(WithdrawActivity.class, intent).setup().get();
            TextView bank = noCard.findViewById(R.id.tv_bind_bankcard);
            waitUntil("the missing card", () -> "尚未绑卡".equals(bank.getText().toString()));
            ((TextView) noCard.findViewById(R.id.et_withdraw_money)).setText("12");
            noCard.findViewById(R.id.withdraw_submit_order).performClick();
            LanSetup.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
            // With no card, the submit is stopped by a toast and no cash record is added.
            assertEquals("尚未绑卡", ShadowToast.getTextOfLatestToast());
            assertEquals(0, staffWallet().getJSONArray("cash").size());
        } finally {
            bound.put("status", "1");
        }
    }
}
