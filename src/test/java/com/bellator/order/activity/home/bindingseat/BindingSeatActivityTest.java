/*
 * Tests binding a table QR code to a seat against the cloud test data. In that data each code is a
 * JSON object in the "qrcodes" array, matched by its "encode" field. openAndPick builds the screen
 * for a code, waits for the seat list and taps the first unbound seat. The tests then press
 * confirm and read master_id and seat_id back from that shared data. The data outlives each test,
 * so each test resets the fields it changed in a finally block.
 */
package com.bellator.order.activity.home.bindingseat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.bellator.order.CloudTestSupport;
import com.bellator.order.R;
import com.bellator.order.data.seat.SeatInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Bind a scanned table QR (extra "encode") to a seat picked from the cloud's seat list. */
@RunWith(RobolectricTestRunner.class)
public class BindingSeatActivityTest extends CloudTestSupport {

    /**
     * Searches the qrcodes array in order and returns the live object, so a put on it changes the
     * shared data. An unknown encode fails with the code as the message.
     */
    private JSONObject qr(String encode) {
        for (Object o : cloud.getCloud().data().getJSONArray("qrcodes")) {
            if (encode.equals(((JSONObject) o).getString("encode"))) {
                return (JSONObject) o;
            }
        }
        throw new AssertionError(encode);
    }

    /** Opens the screen for a code and picks the first seat not yet bound; returns its name. */
    private BindingSeatActivity openAndPick(String encode) throws Exception {
        BindingSeatActivity screen = Robolectric.buildActivity(BindingSeatActivity.class,
                new Intent().putExtra("encode", encode)).setup().get();
        ListView seats = screen.findViewById(R.id.lv_binding_seat);
        waitUntil("the seat list", () -> seats.getAdapter().getCount() > 0);
        // Counts up from index 0 while isIs_Bind is true. If every seat were bound, the index
        // would run past the adapter and getItem would throw.
        int free = 0;
        while (((SeatInfo) seats.getAdapter().getItem(free)).isIs_Bind()) {
            free++;
        }
        // Passing the index as both position and id imitates a tap on that row without needing a
        // row view.
        seats.performItemClick(null, free, free);
        return screen;
    }

    @Test
    public void freeCodeIsBoundToThePickedSeat() throws Exception {
        cloudLogin("1001", "8001", "123456");
        BindingSeatActivity screen = openAndPick("QRNEW1");
        try {
            screen.findViewById(R.id.btn_binding_sure).performClick();
            waitUntil("the binding", screen::isFinishing);
            assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
            // QRNEW1 should now carry merchant 1001 and the seat openAndPick chose, which the data
            // makes seat 103.
            assertEquals("1001", qr("QRNEW1").getString("master_id"));
            assertEquals("103", qr("QRNEW1").getString("seat_id"));
        } finally {
            // Setting both fields back to empty frees QRNEW1 for later tests, even when an
            // assertion above failed.
            qr("QRNEW1").put("master_id", "");
            qr("QRNEW1").put("seat_id", "");
        }
    }

    @Test
    public void noSeatOrAnotherMerchantsCodeIsRefused() throws Exception {
        cloudLogin("1001", "8001", "123456");
        BindingSeatActivity none = Robolectric.buildActivity(BindingSeatActivity.class,
                new Intent().putExtra("encode", "QRNEW2")).setup().get();
        // No seat was tapped, so the screen refuses before sending anything, and the toast can be
        // checked at once without waiting.
        none.findViewById(R.id.btn_binding_sure).performClick();
        assertEquals("请选择台位", ShadowToast.getTextOfLatestToast());

        // Giving the code to merchant 2002 makes the server refuse the binding. seat_id must then
        // stay empty and the screen must stay open.
        qr("QRNEW2").put("master_id", "2002");
        try {
            BindingSeatActivity screen = openAndPick("QRNEW2");
            screen.findViewById(R.id.btn_binding_sure).performClick();
            waitUntil("the refusal", () -> "该二维码已被其他商家使用".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(screen.isFinishing());
            assertEquals("", qr("QRNEW2").getString("seat_id"));
        } finally {
            qr("QRNEW2").put("master_id", "");
        }
    }
}
