/*
 * Drives the clearing screen of merchant 2002, logged in with worker 000, into phone validation
 * and checks both a refused and an accepted SMS code against the test cloud. validate builds a
 * fresh MerchantPhoneValidActivity for each attempt, asks for a code, and submits either the typed
 * code or the one the cloud recorded under master:2002:13800000009. It then waits for the expected
 * toast. The test writes to the cloud's live merchant JSON, so mobile_validated is put back to
 * false in finally for later tests.
 */
package com.bellator.order.activity.home.clearsys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bellator.order.CloudTestSupport;
import com.bellator.order.LanSetup;
import com.bellator.order.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The clearing screen of a merchant whose mobile is not validated sends the boss to phone
 * validation, where a wrong SMS code is refused and the right one validates the mobile.
 */
@RunWith(RobolectricTestRunner.class)
public class ClearSysActivityTest extends CloudTestSupport {

    /** Validation with this code (null: the one sent), until the screen shows reply. */
    private MerchantPhoneValidActivity validate(String code, String reply) throws Exception {
        MerchantPhoneValidActivity screen = Robolectric.buildActivity(MerchantPhoneValidActivity.class).setup().get();
        ((TextView) screen.findViewById(R.id.et_valid_phone)).setText("13800000009");
        screen.findViewById(R.id.bt_get_code).performClick();
        // The get-code button turning disabled is the test's sign that sending has finished, so
        // lastSmsCode is read only after it.
        waitUntil("the code sent", () -> !screen.findViewById(R.id.bt_get_code).isEnabled());
        String sent = cloud.getCloud().lastSmsCode("master:2002:13800000009");
        ((TextView) screen.findViewById(R.id.et_valid_code)).setText(code == null ? sent : code);
        screen.findViewById(R.id.bt_submit_valid).performClick();
        waitUntil(reply, () -> reply.equals(ShadowToast.getTextOfLatestToast()));
        return screen;
    }

    @Test
    public void unvalidatedMerchantValidatesItsMobileBySmsCode() throws Exception {
        // The test takes index 1 of merchants to be the merchant logged in below and reads its
        // mobile_validated flag straight from this live object.
        JSONObject merchant = cloud.getCloud().data().getJSONArray("merchants").getJSONObject(1);
        cloudLogin("2002", "000", "000000");
        ClearSysActivity clear = Robolectric.buildActivity(ClearSysActivity.class).setup().get();
        // The clearing screen is expected to toast merchant_tip4 after its phone check; waiting
        // for it makes sure the bind-card tap below finds that state.
        waitUntil("the phone check", () -> clear.getString(R.string.merchant_tip4).equals(ShadowToast.getTextOfLatestToast()));
        clear.findViewById(R.id.lv_merchant_bindcard).performClick();
        // The phone-validation screen is started by tapping 知道了 in the latest dialog, and the next
        // started activity confirms it.
        LanSetup.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "知道了").performClick();
        Intent next = shadowOf(clear).getNextStartedActivity();
        assertEquals(MerchantPhoneValidActivity.class.getName(), next.getComponent().getClassName());
        try {
            assertFalse(validate("000000x", "验证码错误").isFinishing());   // a refused code can be typed again
            assertFalse(merchant.getBooleanValue("mobile_validated"));

            // A null code submits the one the cloud sent; a successful validation finishes the
            // screen.
            assertTrue(validate(null, "验证成功").isFinishing());
            assertTrue(merchant.getBooleanValue("mobile_validated"));
        } finally {
            // Runs even when an assertion fails, so the shared fixture is restored.
            merchant.put("mobile_validated", false);
        }
    }
}
