/*
 * Runs the card-binding flow end to end against the simulated cloud. The staff wallet's card is
 * marked unbound, so the withdraw screen offers binding. The form's bank, city and branch pickers
 * are then filled, and the SMS screen first refuses a wrong code and then accepts the code the
 * cloud recorded. Each screen is built separately, so results are passed back by hand: first from
 * the SMS screen to the form, then from the form to the withdraw screen. The finally block puts
 * the shared cloud data back for later tests.
 */
package com.bellator.order.activity.home.withdraw;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bellator.order.CloudTestSupport;
import com.bellator.order.LanSetup;
import com.bellator.order.R;
import com.bellator.order.util.DialogUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A staff member without a card binds one by SMS code, and the withdraw screen then shows it. */
@RunWith(RobolectricTestRunner.class)
public class BankBindingActivityTest extends CloudTestSupport {

    /** Waits for the picker (bank or branch list from the gateway) and confirms its first row. */
    public static void confirmPicker(String title) throws InterruptedException {
        // A dialog left over from an earlier step lacks the title, so waiting for the title keeps
        // the wrong dialog from being confirmed.
        waitUntil(title, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && LanSetup.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), title) != null);
        LanSetup.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
    }

    /** Picks 广东省 / 广州市 on the BankAddressActivity that `from` started and hands its result back. */
    public static void pickGuangzhou(Activity from) throws InterruptedException {
        // Takes the intent that `from` started for the address screen and builds that screen from
        // it.
        Intent started = waitForStarted("the city screen", BankAddressActivity.class);
        BankAddressActivity address = Robolectric.buildActivity(BankAddressActivity.class, started).setup().get();
        // A one-element array lets the lambda below swap in the list view found again after the
        // province click; a plain local could not be reassigned inside the lambda.
        ListView[] list = {address.findViewById(R.id.lv_bank_address)};
        waitUntil("the provinces", () -> list[0].getAdapter().getCount() > 0);
        list[0].performItemClick(null, 1, 1); // by code: 11 北京市, 44 广东省
        // The wait also covers the loading dialog closing, because until then the list may still
        // be the province list.
        waitUntil("the cities", () -> (list[0] = address.findViewById(R.id.lv_bank_address)).getAdapter().getCount() > 0
                && !DialogUtil.isShowing());
        list[0].performItemClick(null, 0, 0);
        // Delivers the address screen's result intent to `from` as RESULT_OK, which is what
        // Android would do when that screen finishes.
        shadowOf(from).receiveResult(started, Activity.RESULT_OK, shadowOf(address).getResultIntent());
    }

    /** The next screen `from` started, passing over its permission requests. */
    public static Intent startedBy(Activity from, Class<?> screen) throws InterruptedException {
        // Uses the same array trick, so the lambda can store the intent it finds.
        Intent[] found = {null};
        waitUntil("the " + screen.getSimpleName(), () -> {
            // Drains started intents until one has a component; intents without one (the
            // permission requests) are skipped.
            for (Intent next; found[0] == null && (next = shadowOf(from).getNextStartedActivity()) != null; ) {
                found[0] = next.getComponent() == null ? null : next;
            }
            return found[0] != null;
        });
        // Fails if the first explicit screen started is not the expected one.
        assertEquals(screen.getName(), found[0].getComponent().getClassName());
        return found[0];
    }

    @Test
    public void staffBindsCardBySmsCodeAndWithdrawShowsIt() throws Exception {
        // The wallet is part of the shared cloud data, so edits here change what the cloud
        // answers.
        JSONObject staff = cloud.getCloud().data().getJSONArray("merchants").getJSONObject(0)
                .getJSONObject("wallets").getJSONObject("staff");
        JSONArray cards = staff.getJSONArray("cards");
        cards.getJSONObject(0).put("status", "0");
        try {
            cloudHome("1001", "8001", "123456");
            WithdrawActivity withdraw = Robolectric.buildActivity(WithdrawActivity.class,
                    new Intent().putExtra("EXTRA_WITHDRAW_TYPE", "1")).setup().get();
            TextView bank = withdraw.findViewById(R.id.tv_bind_bankcard);
            waitUntil("no card", () -> "尚未绑卡".equals(bank.getText().toString()));
            bank.performClick();
            // The click only records the binding screen's intent; it is kept so the result can be
            // delivered back later.
            Intent toBind = shadowOf(withdraw).getNextStartedActivity();
            BankBindingActivity form = Robolectric.buildActivity(BankBindingActivity.class, toBind).setup().get();
            form.findViewById(R.id.tv_bind_bank).performClick();
            confirmPicker("选择银行"); // bindInit (no card on file: no holder) has answered before the bank list
            ((TextView) form.findViewById(R.id.et_bind_name)).setText("李服务员");
            ((TextView) form.findViewById(R.id.et_bind_idcard)).setText("440101199001011234");
            form.findViewById(R.id.tv_bind_city).performClick();
            pickGuangzhou(form);
            form.findViewById(R.id.tv_bind_branch_search).performClick();
            confirmPicker("选择支行");
            assertEquals("中国工商银行广州分行营业部", ((TextView) form.findViewById(R.id.et_bind_branch)).getText().toString());
            ((TextView) form.findViewById(R.id.et_bind_bankcard)).setText("6222020200119998887");
            ((TextView) form.findViewById(R.id.et_bind_telephone)).setText("13800000002");
            form.findViewById(R.id.bt_bind_submit).performClick();
            // The submit may first raise permission requests, so startedBy skips past them.
            Intent toSure = startedBy(form, BankBindSureActivity.class);

            BankBindSureActivity sure = Robolectric.buildActivity(BankBindSureActivity.class, toSure).setup().get();
            TextView code = sure.findViewById(R.id.et_bank_code);
            code.setText("1");
            sure.findViewById(R.id.bt_submit_bankbind).performClick();
            waitUntil("the refusal", () -> LanSetup.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "验证码错误") != null);
            // A refused code must not add a card.
            assertEquals(1, cards.size());

            // The cloud keys the sent code as "bind:" plus the log_no handed to the confirmation
            // screen.
            code.setText(cloud.getCloud().lastSmsCode("bind:" + toSure.getStringExtra("log_no")));
            sure.findViewById(R.id.bt_submit_bankbind).performClick();
            waitUntil("the success", () -> LanSetup.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "尾号:8887银行卡绑定成功") != null);
            LanSetup.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认").performClick();
            // Results go back inner screen first, so the form can finish before the withdraw
            // screen reloads.
            shadowOf(form).receiveResult(toSure, shadowOf(sure).getResultCode(), null);
            shadowOf(withdraw).receiveResult(toBind, shadowOf(form).getResultCode(), null);
            TextView no = withdraw.findViewById(R.id.tv_bind_bankcard_no);
            // The label shows the last four digits of the number typed above.
            waitUntil("the new card", () -> "尾号8887".equals(no.getText().toString()));
            assertEquals("6222020200119998887", cards.getJSONObject(1).getString("acct_no"));
            assertEquals("1", cards.getJSONObject(1).getString("status"));
        } finally {
            // Removes every card the test added, even on failure, so only the original remains.
            while (cards.size() > 1) {
                cards.remove(1);
            }
            cards.getJSONObject(0).put("status", "1");
        }
    }
}
