/*
 * Opens a table with two dishes on the LAN, then opens the seat screen in hurry mode and taps the
 * table twice. The first tap must mark the first dish as reminded on the server. The second tap,
 * within the same five minutes, must only show a local error and leave the server unchanged.
 */
package com.bellator.order.activity.home.open_seat;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.bellator.order.AppTestSupport;
import com.bellator.order.LanSetup;
import com.bellator.order.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Hurrying an open table's dishes from the seat list (tile 11, seat_type 16), once per 5 minutes. */
@RunWith(RobolectricTestRunner.class)
public class HurryDishesTest extends AppTestSupport {

    @Test
    public void hurryRemindsTheKitchenAndIsThrottledForFiveMinutes() throws Exception {
        // Seat 101 is opened with dishes 11 and 21, so it appears as an open table named A1.
        LanSetup.openWithDishes(lan, "101", "11", "21");
        loginAs("8001", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OpenSeatActivity.class)
                .putExtra("seat_type", 16).putExtra("seat_active", "2");
        OpenSeatActivity activity = Robolectric.buildActivity(OpenSeatActivity.class, intent).setup().get();
        // The title confirms that seat_type 16 put the screen in hurry mode.
        assertEquals("催菜", ((TextView) activity.findViewById(R.id.tv_title_name)).getText().toString());

        LanSetup.clickSeat(activity, "A1");
        waitUntil("the hurry reply", () -> "催菜成功".equals(ShadowToast.getTextOfLatestToast()));
        // The server records the reminder on the first dish as reminder_status 1.
        assertEquals(1, LanSetup.dishes(lan, "101").getJSONObject(0).getInt("reminder_status"));

        // A second hurry within five minutes is refused on the device and never reaches the server.
        LanSetup.clickSeat(activity, "A1");
        // The error toast is checked at once, with no wait, because the throttle check runs on the
        // device.
        assertEquals(activity.getString(R.string.push_time_error), ShadowToast.getTextOfLatestToast());
        // An always-true wait is used only to let pending work run, so a stray request would reach
        // the server before the next check.
        waitUntil("pending work", () -> true);
        assertEquals(1, LanSetup.dishes(lan, "101").getJSONObject(0).getInt("reminder_status"));
    }
}
