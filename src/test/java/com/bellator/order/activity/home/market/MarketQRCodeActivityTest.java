/*
 * Tests MarketQRCodeActivity against the test cloud. open first sets the preference keyed
 * master_worker_type to an empty string, then starts the screen with that market_type. For master
 * 1001 and worker 8001, the card ticket is fetched, stored under that key and drawn as a QR code,
 * which is read back with CheckOutQrPayTest.qrText. For master 2002, a card code is refused with
 * the failure panel and nothing is stored. The reward screen shows the not-yet-opened panel.
 */
package com.bellator.order.activity.home.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.bellator.order.CloudTestSupport;
import com.bellator.order.R;
import com.bellator.order.activity.home.checkout.CheckOutQrPayTest;
import com.bellator.order.util.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The staff's QR code screen as MarketingFragment opens it (market_type 1 card, 0 reward); the ticket's image is its QR code. */
@RunWith(RobolectricTestRunner.class)
public class MarketQRCodeActivityTest extends CloudTestSupport {

    private ActivityController<MarketQRCodeActivity> open(String master, String worker, int type) {
        // The key is master_worker_type, for example 1001_8001_1; blanking it means the later wait
        // can only be met by a ticket stored during this run.
        PreferenceUtils.setPrefString(RuntimeEnvironment.getApplication(), master + "_" + worker + "_" + type, "");
        return Robolectric.buildActivity(MarketQRCodeActivity.class, new Intent().putExtra("market_type", type)).setup();
    }

    @Test
    public void cardCodeTicketIsFetchedKeptAndDrawn() throws Exception {
        cloudLogin("1001", "8001", "123456");
        ActivityController<MarketQRCodeActivity> c = open("1001", "8001", 1);
        MarketQRCodeActivity screen = c.get();
        waitUntil("the ticket", () -> !PreferenceUtils.getPrefString(screen, "1001_8001_1", "").isEmpty());

        // The test takes staff index 1 to be worker 8001, and its newest ticket to be the last in
        // tickets.
        JSONArray tickets = cloud.getCloud().data().getJSONArray("merchants").getJSONObject(0)
                .getJSONArray("staff").getJSONObject(1).getJSONArray("tickets");
        assertEquals(tickets.getJSONObject(tickets.size() - 1).getString("ticket"),
                PreferenceUtils.getPrefString(screen, "1001_8001_1", ""));
        assertEquals("王店长的办卡推广码", ((TextView) screen.findViewById(R.id.market_qrcode_title)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.market_qrcode_liner1).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.market_qrcode_liner4).getVisibility());
        // replaceFirst with the greedy pattern strips everything up to the last ticket=, and only
        // the rest is compared with the drawn code.
        String ticket = tickets.getJSONObject(tickets.size() - 1).getString("ticket").replaceFirst(".*ticket=", "");
        ImageView code = screen.findViewById(R.id.market_qrcode);
        // qrText throws while the image cannot be decoded yet; that counts as not drawn, and the
        // wait tries again.
        waitUntil("the QR code drawn", () -> {
            try {
                return ticket.equals(CheckOutQrPayTest.qrText(code));
            } catch (Exception notYet) {
                return false;
            }
        });
        c.destroy();
    }

    @Test
    public void refusedCardCodeAndUnopenedRewardArePanelsNotCodes() throws Exception {
        cloudLogin("2002", "000", "000000");
        ActivityController<MarketQRCodeActivity> c = open("2002", "000", 1);
        MarketQRCodeActivity card = c.get();
        // The failure panel liner4 shows and the code panel liner1 hides, the reverse of the
        // success case.
        waitUntil("the failure panel", () -> card.findViewById(R.id.market_qrcode_liner4).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, card.findViewById(R.id.market_qrcode_liner1).getVisibility());
        assertEquals("商家暂无可发放的卡券", ShadowToast.getTextOfLatestToast());
        // A refusal stores no ticket, so the key stays as open left it.
        assertEquals("", PreferenceUtils.getPrefString(card, "2002_000_1", ""));
        c.destroy();

        // The reward screen is checked on a new controller right after setup, with no wait, unlike
        // the card case.
        ActivityController<MarketQRCodeActivity> r = open("2002", "000", 0);
        assertEquals(View.VISIBLE, r.get().findViewById(R.id.market_qrcode_liner2).getVisibility());
        assertTrue(((TextView) r.get().findViewById(R.id.market_qrcode_text2)).getText().toString().contains("尚未开通"));
        r.destroy();
    }
}
