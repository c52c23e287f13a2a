/*
 * Checks table combining against the LAN test server. Tables 101 and 102 are opened with dishes,
 * and CSeatActivity is started with seat_type 3 and seat_active 2. With one row checked, next only
 * toasts and starts nothing. With both rows checked, next starts SureCSeatActivity listing the two
 * seats, and its confirm finishes it. The result is read back from the server's roomSeat reply for
 * active 2, where both seats carry combine_id 101.
 */
package com.bellator.order.activity.home.combine_seat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.bellator.order.AppTestSupport;
import com.bellator.order.LanSetup;
import com.bellator.order.R;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Combining open tables (tile 1 → CSeatActivity → SureCSeatActivity). */
@RunWith(RobolectricTestRunner.class)
public class CSeatActivityTest extends AppTestSupport {

    @Test
    public void twoOpenTablesAreCombinedAndOneAloneIsRefused() throws Exception {
        LanSetup.openWithDishes(lan, "101", "11");
        LanSetup.openWithDishes(lan, "102", "21");
        loginAs("8002", "888888");
        CSeatActivity activity = Robolectric.buildActivity(CSeatActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CSeatActivity.class)
                        .putExtra("seat_type", 3).putExtra("seat_active", "2")).setup().get();
        ListView list = activity.findViewById(R.id.lv_cseat);
        // The list should hold exactly the two opened tables; waiting on the adapter also covers
        // its asynchronous load.
        waitUntil("the open tables", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

        list.setItemChecked(0, true);
        activity.findViewById(R.id.btn_cseat_next).performClick();
        assertEquals("请至少选择两个桌位", ShadowToast.getTextOfLatestToast());
        // No started activity shows that the two-table rule is checked before any navigation.
        assertNull(shadowOf(activity).getNextStartedActivity());

        list.setItemChecked(1, true);
        activity.findViewById(R.id.btn_cseat_next).performClick();
        // The intent CSeatActivity started, carrying the chosen seats, is used to build the
        // confirm screen.
        SureCSeatActivity sure = Robolectric.buildActivity(SureCSeatActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals(2, ((ListView) sure.findViewById(R.id.lv_cseat)).getAdapter().getCount());
        sure.findViewById(R.id.btn_cseat_sure).performClick();
        waitUntil("the combine", sure::isFinishing);
        assertEquals("并台成功", ShadowToast.getTextOfLatestToast());
        // CSeat is taken from the first entry of seat_list, and its two entries are expected to be
        // the two combined tables.
        JSONArray hall = LanSetup.post(lan, "/android_app/Seat/roomSeat", "active", "2")
                .getJSONObject("data").getJSONArray("seat_list").getJSONObject(0).getJSONArray("CSeat");
        assertEquals("101", hall.getJSONObject(0).getString("combine_id"));
        assertEquals("101", hall.getJSONObject(1).getString("combine_id"));
    }
}
