package com.bellator.order.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.bellator.order.CloudTestSupport;
import com.bellator.order.R;
import com.bellator.order.activity.HomePageActivity;
import com.bellator.order.activity.home.market.MarketQRCodeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The marketing tab lists the merchant's vouchers (after a cloud or a LAN login), shows 推荐有奖 to 示例商户 and opens the staff card QR screen. */
@RunWith(RobolectricTestRunner.class)
public class MarketingFragmentTest extends CloudTestSupport {

    /** Opens the home's marketing tab and waits for the merchant's two vouchers. */
    private HomePageActivity homeShowingTheVouchers() throws InterruptedException {
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        home.findViewById(R.id.main_tab_market).performClick();
        waitUntil("the marketing tab", () -> home.findViewById(R.id.lv_market_list) != null);
        ListView list = home.findViewById(R.id.lv_market_list);
        waitUntil("the voucher list", () -> list.getAdapter().getCount() - list.getFooterViewsCount() > 0);
        assertEquals(2, list.getAdapter().getCount() - list.getFooterViewsCount() - list.getHeaderViewsCount());
        return home;
    }

    @Test
    public void marketingTabListsVouchersAndOpensTheCardQrCode() throws Exception {
        cloudLogin("1001", "8001", "123456");
        HomePageActivity home = homeShowingTheVouchers();
        assertEquals(View.VISIBLE, home.findViewById(R.id.recommended_btn).getVisibility());

        while (shadowOf(home).getNextStartedActivity() != null) {
            // drop the screens the home page opened on its own
        }
        home.findViewById(R.id.card_layout).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(MarketQRCodeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("market_type", -1));
    }

    @Test
    public void theCloudTakesTheTokenOfALanLogin() throws Exception {
        loginAs("8001", "123456");
        homeShowingTheVouchers();
    }
}
