package com.bellator.order.activity.home.redpacket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.bellator.order.CloudTestSupport;
import com.bellator.order.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 24: a staff member takes the merchant's red packet; a second take is refused. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketActivityTest extends CloudTestSupport {

    @Test
    public void redPacketIsTakenOnceAndThenShownAsTaken() throws Exception {
        cloudHome("1001", "8001", "123456");
        RedPacketActivity first = Robolectric.buildActivity(RedPacketActivity.class).setup().get();
        View open = first.findViewById(R.id.red_packect_btn);
        waitUntil("a red packet to take", open::isClickable);

        open.performClick();
        TextView money = first.findViewById(R.id.red_packect_money);
        waitUntil("the amount", () -> "红包详情".equals(((TextView) first.findViewById(R.id.redpacket_title)).getText().toString()));
        assertEquals(View.VISIBLE, first.findViewById(R.id.red_packect_money_layout).getVisibility());
        String amount = money.getText().toString();
        assertTrue(Double.parseDouble(amount) > 0);

        RedPacketActivity second = Robolectric.buildActivity(RedPacketActivity.class).setup().get();
        View again = second.findViewById(R.id.red_packect_btn);
        waitUntil("the status", again::isClickable);
        again.performClick();
        TextView refusal = second.findViewById(R.id.red_packect_tip1);
        waitUntil("the refusal", () -> "红包详情".equals(((TextView) second.findViewById(R.id.redpacket_title)).getText().toString()));
        assertEquals("您已领取过该红包", refusal.getText().toString());
        assertEquals(View.GONE, second.findViewById(R.id.red_packect_money_layout).getVisibility());
    }
}
