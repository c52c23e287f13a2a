/*
 * Walks the open-table flow on the LAN server: pick seat A1 from the grid, enter a guest count on
 * the confirm screen, and land on ordering with the new order's id. A non-numeric count is refused
 * before any request. A second confirm screen built from the same intent tries to open the seat
 * again after the server has marked it open, and must be refused without starting another screen.
 */
package com.bellator.order.activity.home.open_seat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.bellator.order.AppTestSupport;
import com.bellator.order.LanSetup;
import com.bellator.order.R;
import com.bellator.order.activity.home.el_men.ElMenActivity;
import com.bellator.order.data.seat.SeatInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Open a table from the seat grid; the server's seat gets an order; a taken seat is refused. */
@RunWith(RobolectricTestRunner.class)
public class OpenSeatActivityTest extends AppTestSupport {

    @Test
    public void openingAFreeSeatCreatesAnOrderAndGoesToOrdering() throws Exception {
        loginAs("8002", "888888");
        OpenSeatActivity seats = Robolectric.buildActivity(OpenSeatActivity.class,
                new Intent().putExtra("seat_type", 0).putExtra("seat_active", "0")).setup().get();
        // Tapping a seat starts the confirm screen; the intent is captured rather than launched,
        // so it can be reused below.
        LanSetup.clickSeat(seats, "A1");
        Intent sure = shadowOf(seats).getNextStartedActivity();
        assertEquals(SureSeatActivity.class.getName(), sure.getComponent().getClassName());
        SureSeatActivity activity = Robolectric.buildActivity(SureSeatActivity.class, sure).setup().get();
        assertEquals("A1", ((TextView) activity.findViewById(R.id.tv_seat_name)).getText().toString());
        ((EditText) activity.findViewById(R.id.edt_person_num)).setText("三");   // not a number: asked again
        activity.findViewById(R.id.btn_open_seat_sure).performClick();
        // Non-numeric input gets the same message as an empty field, so the check covers parse
        // failures too.
        assertEquals("客人数不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.edt_person_num)).setText("3");
        activity.findViewById(R.id.btn_open_seat_sure).performClick();

        // Opening the table goes through the server, so the test waits for the next screen to be
        // started.
        waitUntil("the order screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ElMenActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("开台成功，开始点餐", ShadowToast.getTextOfLatestToast());
        // Seat 101 (A1) is now marked active "2" on the server.
        assertEquals("2", lan.getShop().seatActive("101"));
        assertNotNull(lan.getShop().seatOrderId("101"));     // the order screen gets the new order
        // The SeatInfo passed to ordering carries the order id the server assigned.
        assertEquals(lan.getShop().seatOrderId("101"), ((SeatInfo) next.getSerializableExtra("seatInfo")).getOrderId());

        // the same seat again is refused on the screen
        SureSeatActivity again = Robolectric.buildActivity(SureSeatActivity.class, sure).setup().get();
        ((EditText) again.findViewById(R.id.edt_person_num)).setText("2");
        // This screen still holds the seat as it was before opening, so the refusal has to come
        // back from the server's state.
        again.findViewById(R.id.btn_open_seat_sure).performClick();
        waitUntil("the refusal", () -> "该桌位已开台,请选择其他桌位".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal, no ordering screen is started.
        assertNull(shadowOf(again).getNextStartedActivity());
    }
}
