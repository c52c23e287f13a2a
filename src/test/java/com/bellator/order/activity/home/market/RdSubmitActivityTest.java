/*
 * Drives the recommendation form end to end against the in-process cloud. It logs in, asks for an
 * SMS code for a mobile, submits once with a spoiled code and once with the real one, then checks
 * the waiter's stored recommendations and the list screen. The code is read back from the cloud's
 * record keyed "recommend:" plus the mobile, so the send must finish before either submit. The
 * finally block strips what the submit wrote, so later tests see the seeded cloud data again.
 */
package com.bellator.order.activity.home.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bellator.order.CloudTestSupport;
import com.bellator.order.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** A waiter verifies a customer's mobile by SMS code, recommends the customer and sees the recommendation listed. */
@RunWith(RobolectricTestRunner.class)
public class RdSubmitActivityTest extends CloudTestSupport {

    @Test
    public void recommendationIsVerifiedSubmittedAndListed() throws Exception {
        String mobile = "13911112222";
        // This is a live reference into the cloud's data rather than a snapshot, so
        // recommendations the cloud appends later are visible through it.
        JSONObject waiter = cloud.getCloud().data().getJSONArray("merchants").getJSONObject(0).getJSONArray("staff").getJSONObject(2);
        cloudLogin("1001", "8002", "888888");
        ActivityController<RdSubmitActivity> controller = Robolectric.buildActivity(RdSubmitActivity.class).setup();
        RdSubmitActivity form = controller.get();
        try {
            ((TextView) form.findViewById(R.id.submit_phone)).setText(mobile);
            form.findViewById(R.id.submit_send_code).performClick();
            // The toast masks the middle four digits: 13911112222 shows as 139****2222.
            waitUntil("the code sent", () -> ("验证码已发送至" + "139****2222").equals(ShadowToast.getTextOfLatestToast()));
            ((TextView) form.findViewById(R.id.submit_merchant)).setText("新客小馆");
            ((TextView) form.findViewById(R.id.submit_principal)).setText("赵老板");
            ((TextView) form.findViewById(R.id.submit_principal_phone)).setText("13933334444");
            ((TextView) form.findViewById(R.id.submit_principal_address)).setText("天河路1号");

            ((TextView) form.findViewById(R.id.submit_code)).setText("x" + cloud.getCloud().lastSmsCode("recommend:" + mobile));
            // The "x" prefix makes the code wrong whatever its value. Every other field is already
            // filled, so the refusal can only come from the code check.
            form.findViewById(R.id.tv_sure_submit).performClick();
            waitUntil("the wrong code refused", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
            // A wrong code leaves the form open for another try rather than closing it.
            assertFalse(form.isFinishing());

            ((TextView) form.findViewById(R.id.submit_code)).setText(cloud.getCloud().lastSmsCode("recommend:" + mobile));
            form.findViewById(R.id.tv_sure_submit).performClick();
            waitUntil("the recommendation accepted", form::isFinishing);
            JSONArray recs = waiter.getJSONArray("recommends");
            // The new recommendation is expected last in the array, after any seeded ones.
            assertEquals(mobile, recs.getJSONObject(recs.size() - 1).getString("re_mobile"));
            assertEquals("新客小馆", recs.getJSONObject(recs.size() - 1).getString("m_name"));

            RdRewardActivity list = Robolectric.buildActivity(RdRewardActivity.class).setup().get();
            ListView people = list.findViewById(R.id.lv_recommend_list);
            // The list must show every recommendation the waiter has, not just the new one.
            waitUntil("the recommend list", () -> people.getAdapter() != null && people.getAdapter().getCount() == recs.size());
        } finally {
            // The screen is torn down before the data is reset, so no late callback writes into
            // the cleaned state.
            controller.pause().stop().destroy();
            waiter.remove("recommends");
            waiter.remove("verified_mobile");
            // The verified mobile is recorded both on the waiter and in the shared
            // "verified_mobiles" map, so both places are cleared.
            cloud.getCloud().data().getJSONObject("verified_mobiles").remove(mobile);
        }
    }
}
