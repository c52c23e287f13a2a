/*
 * Checks the whole-table transfer on the simulated LAN. Two tables are opened with dishes, and the
 * seat screen is started in transfer mode. Clicking seat A1 leads to TurnTableActivity, whose
 * move-all button goes through a seat picker and then a confirmation dialog. The steps must run in
 * this order: the dish list has to load before the move, and the picker has to be showing before
 * its views are looked up. The test checks both the screen (empty list, empty view shown) and the
 * LAN data (dish counts on both tables).
 */
package com.bellator.order.activity.home.turntable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.bellator.order.AppTestSupport;
import com.bellator.order.LanSetup;
import com.bellator.order.R;
import com.bellator.order.activity.home.open_seat.OpenSeatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Moving all of a table's dishes to another open table (tile 12, seat_type 13 → TurnTableActivity). */
@RunWith(RobolectricTestRunner.class)
public class TurnTableActivityTest extends AppTestSupport {

    @Test
    public void turnAllMovesTheDishesToTheChosenTable() throws Exception {
        // The first table gets two dish entries and the second gets one, so after the move the
        // second should hold 2 + 1 = 3.
        LanSetup.openWithDishes(lan, "101", "11", "21");
        LanSetup.openWithDishes(lan, "102", "31");
        loginAs("8002", "888888");
        OpenSeatActivity seats = Robolectric.buildActivity(OpenSeatActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OpenSeatActivity.class)
                        .putExtra("seat_type", 13).putExtra("seat_active", "2")).setup().get();
        LanSetup.clickSeat(seats, "A1");
        // Under Robolectric the seat click only records a start intent, so the transfer screen is
        // built from that intent by hand.
        TurnTableActivity activity = Robolectric.buildActivity(TurnTableActivity.class,
                shadowOf(seats).getNextStartedActivity()).setup().get();
        ListView goods = activity.findViewById(R.id.lv_turngoods_list);
        // The dishes load asynchronously; the two rows are the two entries opened on the first
        // table.
        waitUntil("the dishes", () -> goods.getAdapter().getCount() == 2);

        activity.findViewById(R.id.tv_table_turnall).performClick();
        // The picker is a dialog fragment, so its tag is waited for before the latest dialog is
        // read.
        waitUntil("the table picker", () -> activity.getSupportFragmentManager().findFragmentByTag("fragment_bottom_dialog") != null);
        Dialog picker = ShadowDialog.getLatestDialog();
        // Confirming before any seat is chosen must only toast a refusal and leave the picker
        // open, so the same dialog is used below.
        picker.findViewById(R.id.tv_seat_sure).performClick();
        assertEquals("还没有选择座位", ShadowToast.getTextOfLatestToast());
        GridView cells = picker.findViewById(R.id.pop_gridview_seat);
        assertEquals(1, cells.getAdapter().getCount()); // A1 itself is left out
        // The only cell is selected by building its view and firing the grid's item click at
        // position 0.
        cells.performItemClick(cells.getAdapter().getView(0, null, cells), 0, 0);
        picker.findViewById(R.id.tv_seat_sure).performClick();

        // Moving needs one more confirmation, which is a separate dialog from the picker.
        LanSetup.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        waitUntil("the move", () -> goods.getAdapter().getCount() == 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view).getVisibility());
        // The LAN data, not only the screen, must show that every dish moved.
        assertEquals(3, LanSetup.dishes(lan, "102").length());
        assertEquals(0, LanSetup.dishes(lan, "101").length());
    }
}
