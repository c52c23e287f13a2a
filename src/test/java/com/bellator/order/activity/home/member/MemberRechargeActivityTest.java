/*
 * Follows one member across both backends. The cloud search and detail screens find the member and
 * show the card balance. The recharge screen then adds money on the LAN server, and returning to
 * the detail screen reloads the raised balance from the cloud. Before any screen opens, the staff
 * features from the LAN are parsed into a RolePrivilge and saved under the "role" preference key.
 * Each screen is built from the intent its predecessor started, so the member's identity flows
 * along the chain as the app passes it.
 */
package com.bellator.order.activity.home.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bellator.order.AppTestSupport;
import com.bellator.order.LanSetup;
import com.bellator.order.R;
import com.bellator.order.data.login.RolePrivilge;
import com.bellator.order.util.FastJsonUtil;
import com.bellator.order.util.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * LAN part: a member found by the (cloud) member search is recharged on the LAN with another pay type, which
 * credits the card on the server and shows the result screen; the member's card then shows the new balance.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberRechargeActivityTest extends AppTestSupport {

    /**
     * Walks the view tree depth first and clicks the first TextView whose text equals text
     * exactly. It returns performClick's result, so true means a click listener ran; it returns
     * false when no view matches. This lets the test press dialog buttons by their label.
     */
    private static boolean clickText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v.performClick();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (clickText(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void aMemberFoundBySearchIsRechargedInCashAndTheResultShown() throws Exception {
        loginAs("8001", "123456");
        // The features of staff_id "1" are posted to the LAN and stored before the screens read
        // them.
        PreferenceUtils.saveObject(RuntimeEnvironment.getApplication(), FastJsonUtil.model(LanSetup.post(lan,
                "/android_app/Staff/staffFeature", "staff_id", "1").toString(), RolePrivilge.class), "role");
        MemBerSearchActivity search = Robolectric.buildActivity(MemBerSearchActivity.class,   // the cloud's member service
                new Intent().putExtra("EXTRA_SEARCHA_CONTENT", "张三")).setup().get();
        ListView found = search.findViewById(R.id.lv_membersearch_list);
        waitUntil("the member found", () -> found.getAdapter().getCount() == 1);
        found.performItemClick(null, 0, 0);
        ActivityController<MemBerDetailActivity> detailScreen = Robolectric.buildActivity(MemBerDetailActivity.class,
                shadowOf(search).getNextStartedActivity()).setup();
        MemBerDetailActivity detail = detailScreen.get();
        // The seeded card balance is 320.50; it also shows the detail finished loading.
        waitUntil("the member's card", () -> "320.50".contentEquals(((TextView) detail.findViewById(R.id.tv_member_balance)).getText()));
        detail.findViewById(R.id.tv_member_recharge).performClick();
        MemberRechargeActivity activity = Robolectric.buildActivity(MemberRechargeActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();   // asks the LAN for a recharge order of the member
        // The remaining field joins the member's name with the balance at two decimals.
        assertEquals("张三(￥320.50)", ((TextView) activity.findViewById(R.id.tv_member_remaining)).getText().toString());

        // no amount: refused before any request
        activity.findViewById(R.id.tv_byothers).performClick();
        // The empty-amount toast appears synchronously, with no wait, since no request is made.
        assertEquals(activity.getString(R.string.charge_money_empty), ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.et_member_money)).setText("100");
        activity.findViewById(R.id.tv_byothers).performClick();
        // Any added fragment is taken as the pay type list having appeared.
        waitUntil("the pay type list", () -> !activity.getSupportFragmentManager().getFragments().isEmpty());
        // The selection callback is called directly, as the list would call it when "现金" is
        // tapped.
        activity.onListItemSelected("现金", 0, 1);
        // Pressing "确定" in the confirmation dialog sends the recharge.
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));

        waitUntil("the result screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MemberRechargeOkActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("现金", next.getBundleExtra("EXTRA_MEMBER_CHARGEINFO").getString("EXTRA_MEMBER_PAYTYPE"));
        // 320.50 plus the 100 entered gives 420.5 on the first seeded LAN member.
        assertEquals(420.5, lan.getShop().getData().getJSONArray("members").getJSONObject(0).getDoubleValue("account"), 0.001);
        MemberRechargeOkActivity ok = Robolectric.buildActivity(MemberRechargeOkActivity.class, next).setup().get();
        // The result screen formats the new balance with two decimals.
        assertEquals("420.50", ((TextView) ok.findViewById(R.id.tv_member_remain)).getText().toString());

        // Running the lifecycle through restart and resume makes the detail screen reload its
        // data, as it would when the user comes back to it.
        detailScreen.pause().stop().restart().start().resume();   // back on the member's card, reloaded from the cloud
        waitUntil("the recharged balance", () -> "420.50".contentEquals(((TextView) detail.findViewById(R.id.tv_member_balance)).getText()));
    }
}
