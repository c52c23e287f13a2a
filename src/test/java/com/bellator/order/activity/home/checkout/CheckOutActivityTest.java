/*
 * Runs two checkout flows against the LAN shop after a staff login. The first opens A3 (seat 103)
 * with three dishes totalling 42 and checks the bill. It then rejects a lone "." as a custom wipe
 * and applies the 2.0 wipe to reach 40. It pays by cash: 39 is refused without touching the seat,
 * and 50 gives 10.00 change and moves the seat to active "3". The second finds A3 through the seat
 * search, hands the search result back to the grid to open the bill, and changes the guest count
 * from 2 to 5, meeting the empty-count refusal on the way. Each screen is built from the intent
 * the previous one started.
 */
package com.bellator.order.activity.home.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bellator.order.AppTestSupport;
import com.bellator.order.LanSetup;
import com.bellator.order.R;
import com.bellator.order.activity.home.open_seat.OpenSeatActivity;
import com.bellator.order.activity.home.search.SearchActivity;
import com.bellator.order.data.login.RolePrivilge;
import com.bellator.order.util.FastJsonUtil;
import com.bellator.order.util.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The bill of an ordered table, a wipe, a short cash payment refused, then paid and settled on the server;
 * a table found by the seat search, and its guest count changed from the bill (修改人数).
 */
@RunWith(RobolectricTestRunner.class)
public class CheckOutActivityTest extends AppTestSupport {

    /**
     * Reads a view's text as a String. The id must belong to a TextView in that activity, or the
     * cast fails.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void wipedBillIsPaidByCashAndSettlesTheSeat() throws Exception {
        loginAs("8001", "123456");
        // the privileges HomePageActivity keeps in pref "role" (the wipe needs feature 23)
        PreferenceUtils.saveObject(RuntimeEnvironment.getApplication(), FastJsonUtil.model(LanSetup.post(lan,
                "/android_app/Staff/staffFeature", "staff_id", "1").toString(), RolePrivilge.class), "role");
        LanSetup.openWithDishes(lan, "103", "11", "21", "31");   // 28 + 12 + 2
        OpenSeatActivity seats = Robolectric.buildActivity(OpenSeatActivity.class,
                new Intent().putExtra("seat_type", 4).putExtra("seat_active", "2")).setup().get();
        LanSetup.clickSeat(seats, "A3");
        CheckOutActivity bill = Robolectric.buildActivity(CheckOutActivity.class,
                shadowOf(seats).getNextStartedActivity()).setup().get();
        // The bill loads after a server reply, so the test waits for the receivable before reading
        // the other fields.
        waitUntil("the bill", () -> text(bill, R.id.order_check_money).equals("应收:￥42.0"));
        assertEquals("￥42.0", text(bill, R.id.tv_consume_money));
        assertEquals("结账(A3)", text(bill, R.id.tv_checkout_title));
        assertEquals("2.0", text(bill, R.id.btn_moning_default2));  // 抹零 offers the units digit
        ListView orders = bill.findViewById(R.id.lv_checkout);
        View order = orders.getAdapter().getView(0, null, orders);       // an open bill is as of now
        String dates = ((TextView) order.findViewById(R.id.tv_consume_date)).getText().toString();
        // The pattern accepts any two-digit date and time fields, because the open time is
        // whenever the test ran. The text itself is the failure message.
        assertTrue(dates, dates.matches("开台：\\d\\d/\\d\\d \\d\\d:\\d\\d - 结束：\\d\\d/\\d\\d \\d\\d:\\d\\d"));
        // Zero minutes, because the table was opened moments earlier in this same test.
        assertEquals("就餐：0分钟", ((TextView) order.findViewById(R.id.tv_consume_time)).getText().toString());
        assertEquals(View.GONE, bill.findViewById(R.id.lv_member_info).getVisibility()); // no member on this bill

        bill.findViewById(R.id.edt_moning_text).performClick();          // 其他: a lone "." is no amount
        AlertDialog other = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(other).getView()).setText(".");
        other.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets any update the dialog posted run first, so the unchanged 42.0 below is not
        // read too early.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("应收:￥42.0", text(bill, R.id.order_check_money));

        bill.findViewById(R.id.btn_moning_default2).performClick();
        // The units-digit wipe takes 2.0 off: 42.0 − 2.0 = 40.0.
        waitUntil("the wiped bill", () -> text(bill, R.id.order_check_money).equals("应收:￥40.0"));
        bill.findViewById(R.id.rv_cash_pay).performClick();
        Intent cashIntent = shadowOf(bill).getNextStartedActivity();
        // The cash screen gets the wiped amount, 40.0, in the "monetary" extra; it is compared
        // within 0.001.
        assertEquals(40.0, cashIntent.getDoubleExtra("monetary", 0), 0.001);
        ChByCashActivity cash = Robolectric.buildActivity(ChByCashActivity.class, cashIntent).setup().get();
        EditText gathering = cash.findViewById(R.id.edt_bycash_gathering);

        gathering.setText("39");                                         // short: refused before any request
        cash.findViewById(R.id.btn_bycash_sure).performClick();
        assertEquals("支付金额必须大于等于总金额", ShadowToast.getTextOfLatestToast());
        // Seat 103 is still at "2", the state the bill was opened in.
        assertEquals("2", lan.getShop().seatActive("103"));

        gathering.setText("50");
        // The change updates as soon as the text changes: 50 − 40 = 10.00, shown with two
        // decimals.
        assertEquals("10.00", text(cash, R.id.tv_bycash_change));
        cash.findViewById(R.id.btn_bycash_sure).performClick();
        waitUntil("the payment", () -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful payment closes both the cash screen and the bill behind it.
        assertTrue(cash.isFinishing() && bill.isFinishing());
        assertEquals("3", lan.getShop().seatActive("103"));                // paid, seat left to be cleared
    }

    @Test
    public void aSearchedTableHasItsGuestCountChanged() throws Exception {
        loginAs("8001", "123456");
        LanSetup.openWithDishes(lan, "103", "11");
        LanSetup.openWithDishes(lan, "201", "11");
        OpenSeatActivity seats = Robolectric.buildActivity(OpenSeatActivity.class,
                new Intent().putExtra("seat_type", 4).putExtra("seat_active", "2")).setup().get();
        // onSearch is called directly with a null view. The intent it starts is kept so the search
        // result can later be returned against it.
        seats.onSearch(null);
        Intent searchIntent = shadowOf(seats).getNextStartedActivity();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, searchIntent).setup().get();
        ((EditText) search.findViewById(R.id.edt_search)).setText("A");       // the open tables named A..
        ListView found = search.findViewById(R.id.lv_search_seat);
        // Seats 103 and 201 are both open, but only one row is expected to match "A".
        waitUntil("the tables found", () -> found.getAdapter().getCount() == 1);
        View row = found.getAdapter().getView(0, null, found);
        assertEquals("大厅A3", ((TextView) row.findViewById(R.id.tv_search_name)).getText().toString());
        row.findViewById(R.id.fl_search).performClick();
        // The search's result code and intent are passed to the grid by hand, since the separately
        // built activities are not linked. The grid then starts the bill.
        shadowOf(seats).receiveResult(searchIntent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        CheckOutActivity bill = Robolectric.buildActivity(CheckOutActivity.class,
                shadowOf(seats).getNextStartedActivity()).setup().get();
        waitUntil("the bill", () -> text(bill, R.id.tv_checkout_title).equals("结账(A3)"));

        bill.findViewById(R.id.tv_update_person).performClick();
        UpdatePersonActivity persons = Robolectric.buildActivity(UpdatePersonActivity.class,
                shadowOf(bill).getNextStartedActivity()).setup().get();
        EditText count = persons.findViewById(R.id.edt_person_num);
        waitUntil("the table", () -> text(persons, R.id.login_title).equals("大厅A3"));
        // The count shown is 2, the count the table was opened with.
        assertEquals("2", count.getText().toString());
        count.setText("");
        // toChange is called directly with a null view, as the button would call it. An empty
        // count is refused with a toast and the screen stays open.
        persons.toChange(null);
        assertEquals("已开台座位人数不允许为空", ShadowToast.getTextOfLatestToast());
        count.setText("5");
        persons.toChange(null);
        waitUntil("the change", persons::isFinishing);
        // The new count is read back through the shop's seatOrderView endpoint: the first order of
        // seat 103 must show 5 persons.
        assertEquals(5, LanSetup.post(lan, "/android_app/Order/seatOrderView", "seat_id", "103")
                .getJSONArray("data").getJSONObject(0).getInt("persons"));
    }
}
