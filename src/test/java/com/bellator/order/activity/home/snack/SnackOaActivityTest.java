/*
 * Uses cloud login rather than the LAN server: the OA entry on ManageActivity starts
 * SnackOaActivity, which loads the office page for worker 8001, or for 8002 shows the not-opened
 * panel and hides the title's right image. openOffice checks the started intent's class before
 * building the screen from it.
 */
package com.bellator.order.activity.home.snack;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.bellator.order.CloudTestSupport;
import com.bellator.order.R;
import com.bellator.order.activity.home.setting.ManageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** ManageActivity's OA entry opens SnackOaActivity, whose mobLogin check shows the office page. */
@RunWith(RobolectricTestRunner.class)
public class SnackOaActivityTest extends CloudTestSupport {

    private SnackOaActivity openOffice() {
        ManageActivity manage = Robolectric.buildActivity(ManageActivity.class).setup().get();
        manage.findViewById(R.id.tv_oa).performClick();
        Intent next = shadowOf(manage).getNextStartedActivity();
        assertEquals(SnackOaActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(SnackOaActivity.class, next).setup().get();
    }

    @Test
    public void officePageIsLoadedForAnOfficeStaff() throws Exception {
        // The expected URL carries these login values as master_id and worker_num.
        cloudLogin("1001", "8001", "123456");
        SnackOaActivity oa = openOffice();
        WebView page = oa.findViewById(R.id.pwv_oa);
        String expected = "https://api.ordersvc.example/rest/AndroidApp/browser?master_id=1001&worker_num=8001";
        // The page loads only after the check answers, so the WebView's last URL is polled.
        waitUntil("the office page", () -> expected.equals(shadowOf(page).getLastLoadedUrl()));
        assertEquals(View.GONE, oa.findViewById(R.id.rl_oa_no_use).getVisibility());
    }

    @Test
    public void staffWithoutOfficeSeesTheNotOpenedPanel() throws Exception {
        cloudLogin("1001", "8002", "888888");
        SnackOaActivity oa = openOffice();
        // For 8002 the panel appears instead of the page.
        waitUntil("the refusal", () -> oa.findViewById(R.id.rl_oa_no_use).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, oa.findViewById(R.id.img_title_right).getVisibility());
    }
}
