/*
 * Covers crossing off served dishes on CrossFoodActivity against the LAN test server. Table 101 is
 * opened with dishes 11 and 21. OpenSeatActivity is started with seat_type 14, and clicking seat
 * A1 must start CrossFoodActivity. Each tap on a row's state label toggles it between 未上 and 已上.
 * Every toggle is checked both on screen and in the server's is_huacai flag for the first dish.
 */
package com.bellator.order.activity.home.crossfood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.bellator.order.AppTestSupport;
import com.bellator.order.LanSetup;
import com.bellator.order.R;
import com.bellator.order.activity.home.open_seat.OpenSeatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Crossing off (and un-crossing) served dishes, reached from the seat list (tile 4, seat_type 14). */
@RunWith(RobolectricTestRunner.class)
public class CrossFoodActivityTest extends AppTestSupport {

    /**
     * Builds a new row view from the adapter on each call, so the text follows the adapter's
     * current data and not an old view.
     */
    private static String state(ListView list, int row) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.tv_cross_state)).getText().toString();
    }

    @Test
    public void tappingADishMarksItServedAndTappingAgainUndoesIt() throws Exception {
        LanSetup.openWithDishes(lan, "101", "11", "21");
        loginAs("8001", "123456");
        OpenSeatActivity seats = Robolectric.buildActivity(OpenSeatActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OpenSeatActivity.class)
                        .putExtra("seat_type", 14).putExtra("seat_active", "2")).setup().get();
        LanSetup.clickSeat(seats, "A1");
        Intent next = shadowOf(seats).getNextStartedActivity();
        assertEquals(CrossFoodActivity.class.getName(), next.getComponent().getClassName());

        CrossFoodActivity activity = Robolectric.buildActivity(CrossFoodActivity.class, next).setup().get();
        ListView list = activity.findViewById(R.id.lv_cross_list);
        waitUntil("the dishes", () -> list.getAdapter().getCount() == 2);
        // Two dishes, one of each, give 总计:2份.
        assertEquals("总计:2份", ((TextView) activity.findViewById(R.id.tv_goods_total)).getText().toString());
        assertEquals("未上", state(list, 0));

        // Taps the state label on a freshly built view of row 0; its click listener comes from the
        // adapter, so it acts on that row's dish.
        list.getAdapter().getView(0, null, list).findViewById(R.id.tv_cross_state).performClick();
        waitUntil("served", () -> "已上".equals(state(list, 0)));
        assertTrue(LanSetup.dishes(lan, "101").getJSONObject(0).getBoolean("is_huacai"));
        // Only the tapped dish changes; row 1 is still 未上.
        assertEquals("未上", state(list, 1));

        // A second tap on the same row reverts it on screen and on the server.
        list.getAdapter().getView(0, null, list).findViewById(R.id.tv_cross_state).performClick();
        waitUntil("unserved", () -> "未上".equals(state(list, 0)));
        assertFalse(LanSetup.dishes(lan, "101").getJSONObject(0).getBoolean("is_huacai"));
    }
}
