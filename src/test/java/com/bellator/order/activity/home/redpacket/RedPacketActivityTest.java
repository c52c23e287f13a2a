/*
 * Uses the cloud to take the merchant's red packet twice as the same staff member. The first take
 * shows a positive amount. The record list then shows that amount with a timestamp matching DATE.
 * A second packet screen offers the take again, but gets the already-taken message with the amount
 * section hidden. Each screen becomes actionable only after its status loads, so the test waits
 * for the button to become clickable before clicking.
 */
package com.bellator.order.activity.home.redpacket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bellator.order.CloudTestSupport;
import com.bellator.order.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A staff member takes the merchant's red packet and sees it dated in the records; a second take is refused. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketActivityTest extends CloudTestSupport {

    /** How the record screens show a time. */
    public static final String DATE = "\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d";

    @Test
    public void redPacketIsTakenOnceAndThenShownAsTaken() throws Exception {
        // cloudHome is used here rather than cloudLogin.
        cloudHome("1001", "8001", "123456");
        RedPacketActivity first = Robolectric.buildActivity(RedPacketActivity.class).setup().get();
        View open = first.findViewById(R.id.red_packect_btn);
        // The button becomes clickable only once the packet's status has loaded.
        waitUntil("a red packet to take", open::isClickable);

        open.performClick();
        TextView money = first.findViewById(R.id.red_packect_money);
        // The title switching to "红包详情" marks the result as shown, for both a successful take and
        // a refusal.
        waitUntil("the amount", () -> "红包详情".equals(((TextView) first.findViewById(R.id.redpacket_title)).getText().toString()));
        assertEquals(View.VISIBLE, first.findViewById(R.id.red_packect_money_layout).getVisibility());
        String amount = money.getText().toString();
        assertTrue(Double.parseDouble(amount) > 0);

        RedPacketRecordList records = Robolectric.buildActivity(RedPacketRecordList.class).setup().get();
        ListView list = records.findViewById(R.id.lv_redpacket_list);
        // The adapter counts footer views too, so a count above the footer count means at least
        // one record row.
        waitUntil("the records", () -> list.getAdapter().getCount() > list.getFooterViewsCount());
        View row = list.getAdapter().getView(0, null, list);
        // Row 0 is expected to be the packet just taken, shown with the ￥ sign before the same
        // amount.
        assertEquals("￥" + amount, ((TextView) row.findViewById(R.id.red_packet_rdmoney)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.red_packet_rdtime)).getText().toString().matches(DATE));

        // A fresh screen reloads the status from the cloud instead of reusing the first screen's
        // state.
        RedPacketActivity second = Robolectric.buildActivity(RedPacketActivity.class).setup().get();
        View again = second.findViewById(R.id.red_packect_btn);
        waitUntil("the status", again::isClickable);
        again.performClick();
        TextView refusal = second.findViewById(R.id.red_packect_tip1);
        waitUntil("the refusal", () -> "红包详情".equals(((TextView) second.findViewById(R.id.redpacket_title)).getText().toString()));
        assertEquals("您已领取过该红包", refusal.getText().toString());
        // A refused take hides the amount section entirely.
        assertEquals(View.GONE, second.findViewById(R.id.red_packect_money_layout).getVisibility());
    }
}
