/*
 * Drives the return-and-give screen against the LAN server: a table opened with two dishes is
 * reached from the open-table list, the waiter's role is loaded, then one dish is returned and the
 * other given. Each step presses a row button, confirms in the dialog and waits for the success
 * toast before checking which list the dish moved to. The server's remaining dishes for the table
 * are checked last.
 */
package com.bellator.order.activity.home.remove_goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.bellator.order.AppTestSupport;
import com.bellator.order.LanSetup;
import com.bellator.order.R;
import com.bellator.order.activity.home.open_seat.OpenSeatActivity;
import com.bellator.order.event.login.RolePriviligeEvnet;
import com.bellator.order.util.PreferenceUtils;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Returning and giving a table's dishes (tile 5, seat_type 5 → RGoodListActivity). */
@RunWith(RobolectricTestRunner.class)
public class RGoodListActivityTest extends AppTestSupport {

    @Test
    public void returnAndGiveADishMoveItToTheLowerLists() throws Exception {
        // Table 101 starts open with dishes 11 and 21, so the returnable list should fill with two
        // rows.
        LanSetup.openWithDishes(lan, "101", "11", "21");
        // The waiter is granted return (25) and give (202) on the server; the app loads its role below.
        lan.getShop().getData().getJSONArray("staff").getJSONObject(1).getJSONObject("features").fluentPut("25", "1").fluentPut("202", "1");
        // Login comes after the grant, so the waiter's staff record already carries both features
        // when the app asks for it.
        loginAs("8002", "888888");
        // Seat type 5 with seat_active 2 lists the open tables; clicking A1 starts the return
        // screen, which is built from that started intent.
        OpenSeatActivity seats = Robolectric.buildActivity(OpenSeatActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OpenSeatActivity.class)
                        .putExtra("seat_type", 5).putExtra("seat_active", "2")).setup().get();
        LanSetup.clickSeat(seats, "A1");
        RGoodListActivity activity = Robolectric.buildActivity(RGoodListActivity.class,
                shadowOf(seats).getNextStartedActivity()).setup().get();
        // The role fetch is started by hand and awaited through the cached role preference, so it
        // has landed before any row button is pressed.
        new RolePriviligeEvnet(activity).getRolePriviligeList();
        waitUntil("the role", () -> PreferenceUtils.readObject(activity, "role", "") != null);
        ListView sub = activity.findViewById(R.id.lv_sub_goods);
        ListView give = activity.findViewById(R.id.lv_give_goods);
        // Both dishes must have arrived before row 0 is read, or getView(0) would work on a short
        // or empty adapter.
        waitUntil("the dishes", () -> activity.adapter.getCount() == 2);

        activity.adapter.getView(0, null, null).findViewById(R.id.back_btn1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sureb).performClick();
        waitUntil("the return", () -> "成功退菜".equals(ShadowToast.getTextOfLatestToast()));
        // One dish is left to return and the returned list holds one row.
        assertEquals(1, activity.adapter.getCount());
        assertEquals(1, sub.getAdapter().getCount());

        // Row 0 is now the remaining dish, 21, which is given.
        activity.adapter.getView(0, null, null).findViewById(R.id.give_btn1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sureb).performClick();
        waitUntil("the gift", () -> "成功赠菜".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, give.getAdapter().getCount());
        // On the server, table 101 keeps only dish 21, flagged as given: the return removed dish
        // 11 and the gift kept its row.
        JSONArray left = LanSetup.dishes(lan, "101");
        assertEquals(1, left.length());
        assertEquals("21", left.getJSONObject(0).getString("goods_id"));
        assertTrue(left.getJSONObject(0).getBoolean("is_give"));
    }
}
