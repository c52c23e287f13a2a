/*
 * Checks the reservation list against the LAN server's single reservation in two ways: opening its
 * table through the table-confirm screen, and cancelling it through a dialog. Both tests start
 * with showList, which logs in, builds the screen, waits for one row, checks its name and state,
 * and leaves the ListView in the list field that text reads. After each action the shared server
 * data is checked: the reservation's active value and the state of seat 202.
 */
package com.bellator.order.activity.home.reserve;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bellator.order.AppTestSupport;
import com.bellator.order.LanSetup;
import com.bellator.order.R;
import com.bellator.order.activity.home.open_seat.SureSeatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The reservation list (tile 9), opening a reserved table and cancelling a reservation. */
@RunWith(RobolectricTestRunner.class)
public class ReserveActivityTest extends AppTestSupport {

    /**
     * Set by showList and read by text, so every test must call showList first.
     */
    private ListView list;

    /**
     * Takes the controller instead of building one, so a test can later pause and resume the same
     * screen to make it reload.
     */
    private ReserveActivity showList(ActivityController<ReserveActivity> controller) throws Exception {
        loginAs("8002", "888888");
        ReserveActivity activity = controller.setup().get();
        list = activity.findViewById(R.id.lv_reserve);
        waitUntil("the reservations", () -> list.getAdapter().getCount() == 1);
        assertEquals("孙先生", text(R.id.tv_reserve_user));
        assertEquals("已预订", text(R.id.tv_reserve_state));
        return activity;
    }

    private String text(int id) {
        // Builds a fresh view for row 0 on each call, so it reflects the adapter's current data.
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(id)).getText().toString();
    }

    private JSONObject reservation() {
        // Read live from the server's data, so changes made by the app's requests are visible.
        return lan.getShop().getData().getJSONArray("reservations").getJSONObject(0);
    }

    @Test
    public void openingAReservationOpensItsTable() throws Exception {
        ActivityController<ReserveActivity> controller = Robolectric.buildActivity(ReserveActivity.class);
        ReserveActivity activity = showList(controller);
        // The open-table link starts SureSeatActivity, whose person count of 12 comes prefilled.
        list.getAdapter().getView(0, null, list).findViewById(R.id.tv_reserve_openseat).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SureSeatActivity.class.getName(), next.getComponent().getClassName());

        SureSeatActivity sure = Robolectric.buildActivity(SureSeatActivity.class, next).setup().get();
        assertEquals("12", ((EditText) sure.findViewById(R.id.edt_person_num)).getText().toString());
        sure.findViewById(R.id.btn_open_seat_sure).performClick();
        // The confirm screen finishes once opening is done; then seat 202 and the reservation both
        // read active 2.
        waitUntil("the table", sure::isFinishing);
        assertEquals("2", lan.getShop().seatActive("202"));
        assertEquals("2", reservation().getString("active"));

        // Pausing and resuming the same screen makes it reload, after which the row's state text
        // changes.
        controller.pause().resume();
        waitUntil("the refreshed list", () -> "已开台".equals(text(R.id.tv_reserve_state)));
    }

    @Test
    public void cancellingAReservationFreesItsTable() throws Exception {
        showList(Robolectric.buildActivity(ReserveActivity.class));
        // Before cancelling, seat 202 reads active 1; cancelling sets the reservation to 3 and the
        // seat to 0.
        assertEquals("1", lan.getShop().seatActive("202"));
        list.getAdapter().getView(0, null, list).findViewById(R.id.tv_reserve_cancel).performClick();
        // The dialog's confirm button is found by its text in the dialog's window.
        LanSetup.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        waitUntil("the cancel", () -> "已取消".equals(text(R.id.tv_reserve_state)));
        assertEquals("3", reservation().getString("active"));
        assertEquals("0", lan.getShop().seatActive("202"));
    }
}
