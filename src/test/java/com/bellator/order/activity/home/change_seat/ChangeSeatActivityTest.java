/*
 * Opens table A1 (seat 101) with a dish on the LAN shop, taps it in the seat grid and builds
 * ChangeSeatActivity from the intent the grid started. The screen first offers A2 as the target.
 * Once A2 is opened behind the screen's back, confirming is refused and the order stays on 101.
 * Picking A3 from the seat dialog and confirming then moves the order to seat 103, and seat 101
 * ends inactive with no order.
 */
package com.bellator.order.activity.home.change_seat;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Moving an open table to a free one (tile 2, seat_type 1 → ChangeSeatActivity). */
@RunWith(RobolectricTestRunner.class)
public class ChangeSeatActivityTest extends AppTestSupport {

    @Test
    public void aTakenTargetIsRefusedAndAFreeOneTakesTheOrder() throws Exception {
        // The returned order id is the one that must still be on 101 after the refusal and on 103
        // after the move.
        String orderId = LanSetup.openWithDishes(lan, "101", "11");
        loginAs("8002", "888888");
        OpenSeatActivity seats = Robolectric.buildActivity(OpenSeatActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OpenSeatActivity.class)
                        .putExtra("seat_type", 1).putExtra("seat_active", "2")).setup().get();
        LanSetup.clickSeat(seats, "A1");
        ChangeSeatActivity activity = Robolectric.buildActivity(ChangeSeatActivity.class,
                shadowOf(seats).getNextStartedActivity()).setup().get();
        TextView target = activity.findViewById(R.id.tv_change_seat);
        // The target text is filled later with the first free seat, A2, so the test waits for it
        // before acting.
        waitUntil("the free seats", () -> "A2".equals(target.getText().toString()));
        assertEquals("A1", ((TextView) activity.findViewById(R.id.tv_seat_name)).getText().toString());

        // Someone else opens A2 meanwhile: the server refuses and the screen stays.
        LanSetup.openWithDishes(lan, "102");
        activity.findViewById(R.id.btn_change_seat_sure).performClick();
        // The null check is needed because there is no toast text until a toast shows. Only the
        // start of the message is matched.
        waitUntil("the refusal", () -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith("目标"));
        assertFalse(activity.isFinishing());
        // The refused move must leave the original order on seat 101.
        assertEquals(orderId, lan.getShop().seatOrderId("101"));

        activity.findViewById(R.id.ll_change_seat).performClick();
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.lv_select_seat);
        // The row at position 1 of the seat dialog is expected to be A3, as the next assertion
        // checks. A real row view from getView is passed so the click has a view to act on.
        choices.performItemClick(choices.getAdapter().getView(1, null, choices), 1, 1);
        assertEquals("A3", target.getText().toString());
        activity.findViewById(R.id.btn_change_seat_sure).performClick();
        waitUntil("the move", activity::isFinishing);
        assertEquals("换台成功", ShadowToast.getTextOfLatestToast());
        assertEquals(orderId, lan.getShop().seatOrderId("103"));
        // After the move, seat 101 must be back at active "0" and hold no order id.
        assertEquals("0", lan.getShop().seatActive("101"));
        assertTrue(lan.getShop().seatOrderId("101") == null);
    }
}
