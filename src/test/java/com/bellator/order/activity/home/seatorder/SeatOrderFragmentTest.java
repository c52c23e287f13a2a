/*
 * Runs the home screen in the seat-cache mode chosen by a LAN engine id of 1, with table 102
 * already open with one dish. The test waits for the seat grid, opens free cell A1 with three
 * guests and the ordering option to reach the menu for seat 101, then opens busy cell A2 to reach
 * its bill and, from the bill's more menu, the checkout for 102. The cell helper binds grid rows
 * itself, so cells are found without layout. The controller is kept in a field so the after-method
 * can destroy the screen.
 */
package com.bellator.order.activity.home.seatorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bellator.order.AppTestSupport;
import com.bellator.order.LanSetup;
import com.bellator.order.R;
import com.bellator.order.activity.HomePageActivity;
import com.bellator.order.activity.home.checkout.CheckOutActivity;
import com.bellator.order.activity.home.el_men.CheckAddActivity;
import com.bellator.order.activity.home.el_men.ElMenActivity;
import com.bellator.order.data.seat.SeatInfo;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * A Chinese-food restaurant's LAN login (the stand-in started with lan.engine_id 1) opens
 * the seat-cache home, whose cells open a free table onto the cached menu and show an open table's
 * bill and its menu.
 */
@RunWith(RobolectricTestRunner.class)
public class SeatOrderFragmentTest extends AppTestSupport {

    @Override
    protected String lanEngineId() {
        return "1";
    }

    /**
     * Every test must set this, since leave uses it without a null check.
     */
    private ActivityController<HomePageActivity> screen;

    @After
    public void leave() {
        screen.pause().stop().destroy(); // its handlers would take later tests' replies
    }

    @Test
    public void cellsOpenAFreeTableAndLeadFromAnOpenTablesBillToItsCheckout() throws Exception {
        // Table 102 opens with dish 11, so cell A2 has a total to show; A1 stays free.
        LanSetup.openWithDishes(lan, "102", "11");
        loginAs("8001", "123456");
        screen = Robolectric.buildActivity(HomePageActivity.class).setup();
        HomePageActivity home = screen.get();
        Fragment tab = home.getSupportFragmentManager().findFragmentById(R.id.main_Content);
        assertTrue(tab instanceof SeatOrderFragment);
        waitUntil("the seat cells", () -> cell(tab, "A2") != null);
        // The looper is advanced past that delay so the state request is sent before the total is
        // polled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // the states are asked 250 ms later
        waitUntil("the open table's total", () -> "￥28.0".equals(((TextView) cell(tab, "A2").findViewById(R.id.tv_seat_price)).getText().toString()));
        // Earlier starts are cleared, so the next started intent is the one from the A1 click.
        shadowOf(home).clearNextStartedActivities();

        cell(tab, "A1").findViewById(R.id.fl_seat_content).performClick();
        OpenSeatSureActivity open = Robolectric.buildActivity(OpenSeatSureActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ((EditText) open.findViewById(R.id.edt_person_num)).setText("3");
        open.findViewById(R.id.rd_add_goods).performClick();                 // 开台并点菜
        open.findViewById(R.id.btn_open_seat_sure).performClick();
        // The open request runs before the menu starts, so the intent is waited for rather than
        // read at once.
        Intent menuIntent = waitForStarted("the menu", ElMenActivity.class);
        assertEquals("101", ((SeatInfo) menuIntent.getSerializableExtra("seatInfo")).getSeatId());
        ListView goods = Robolectric.buildActivity(ElMenActivity.class, menuIntent).setup().get().findViewById(R.id.list_goods_content);
        // The adapter is null until the cached menu loads, and more than one row is required
        // before row 0 is read.
        waitUntil("the cached menu's recommended dish", () -> goods.getAdapter() != null && goods.getAdapter().getCount() > 1);
        assertEquals("宫保鸡丁", ((TextView) goods.getAdapter().getView(0, null, goods).findViewById(R.id.tv_goods_name)).getText().toString());
        // Opening through the cell set seat 101 to active 2 on the server.
        assertEquals("2", lan.getShop().seatActive("101"));

        cell(tab, "A2").findViewById(R.id.fl_seat_content).performClick();
        CheckAddActivity bill = Robolectric.buildActivity(CheckAddActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        bill.findViewById(R.id.liner_more).performClick();                   // 更多: the bill menu
        // The checkout item is looked up under the parent of the push-goods item, because the bar
        // holds a view with the same id that a plain lookup could return.
        View menu = (View) bill.getWindow().getDecorView().findViewById(R.id.liner_push_goods).getParent();
        menu.findViewById(R.id.liner_checkout).performClick();               // the menu's 结账, not the bar's
        Intent checkout = shadowOf(bill).getNextStartedActivity();
        assertEquals(CheckOutActivity.class.getName(), checkout.getComponent().getClassName());
        assertEquals("102", ((SeatInfo) checkout.getSerializableExtra("seatInfo")).getSeatId());
    }

    /** The bound cell of a seat on the first room's page, or null before the page has its seats. */
    private static View cell(Fragment tab, String seatNo) {
        // Each room page is a child fragment; a page with no view yet or no adapter is skipped
        // rather than failing.
        for (Fragment page : tab.getChildFragmentManager().getFragments()) {
            RecyclerView grid = page.getView() == null ? null : page.getView().findViewById(R.id.rv_seat_content);
            RecyclerView.Adapter adapter = grid == null ? null : grid.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
                // A new holder is created and bound for each index, so the view reflects the
                // adapter's data without layout or scrolling, and it is not attached to the grid.
                RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(grid, 0);
                adapter.onBindViewHolder(holder, i);
                if (seatNo.equals(((TextView) holder.itemView.findViewById(R.id.tv_seat_name)).getText().toString())) {
                    return holder.itemView;
                }
            }
        }
        // Null lets waitUntil keep polling until a page has its seats.
        return null;
    }
}
