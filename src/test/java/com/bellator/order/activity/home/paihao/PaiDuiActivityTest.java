/*
 * Tests the queue screen against one seeded waiting number, A001, which is item 901 of the first
 * LAN queue. Rows are built by binding the all tab's adapter into fresh view holders, so each read
 * reflects the adapter's current data. The first test calls the number, starts opening a seat for
 * it (which sets two static config values), and passes it twice: first while the server shows it
 * seated, which is refused, then while it is waiting. The second test opens table A1 for the
 * number and checks that it leaves the list.
 */
package com.bellator.order.activity.home.paihao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bellator.order.AppTestSupport;
import com.bellator.order.LanSetup;
import com.bellator.order.R;
import com.bellator.order.activity.home.open_seat.OpenSeatActivity;
import com.bellator.order.activity.home.open_seat.SureSeatActivity;
import com.bellator.order.data.BooleanConfig;
import com.bellator.order.data.Config;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The queue screen lists the waiting numbers; a row calls, passes and opens a seat for its number, which is then seated. */
@RunWith(RobolectricTestRunner.class)
public class PaiDuiActivityTest extends AppTestSupport {

    /**
     * Returns the fragment whose ARG_PAGE is 0, taken as the all tab, or null while the pager has
     * not attached it yet. That is why callers only use it inside a wait.
     */
    private static PaiduiFragment allTab(PaiDuiActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof PaiduiFragment && f.getArguments().getInt(PaiduiFragment.ARG_PAGE) == 0) {
                return (PaiduiFragment) f;
            }
        }
        return null;
    }

    /** The row the list would show for item {@code position}. */
    private static View row(PaiDuiActivity activity, PaiduiAdapter adapter, int position) {
        // A fresh holder under a throwaway FrameLayout is created and bound for each call. Reading
        // it after a change shows the adapter's updated data, not a stale view.
        PaiduiAdapter.PaiduiViewHolder holder = adapter.createViewHolder(new FrameLayout(activity), 0);
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /**
     * Depth-first search for the first TextView with exactly this text, clicked. It returns true
     * only when a click listener ran.
     */
    private static boolean clickText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v.performClick();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (clickText(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private JSONObject item901() {
        // A live reference into the LAN queue data, so put calls change what the server sees.
        return lan.getShop().getData().getJSONArray("queues").getJSONObject(0).getJSONArray("items").getJSONObject(0);
    }

    /** The queue screen of a logged-in manager, once its all tab lists the waiting number A001. */
    private PaiDuiActivity queueScreen() throws Exception {
        loginAs("8001", "123456");
        PaiDuiActivity activity = Robolectric.buildActivity(PaiDuiActivity.class).setup().get();
        waitUntil("the all tab's numbers", () -> allTab(activity) != null
                && allTab(activity).getmPaiduiAdapter().getItemCount() == 1);
        return activity;
    }

    @Test
    public void listsCallsPassesAndSeatsANumber() throws Exception {
        PaiDuiActivity activity = queueScreen();
        PaiduiAdapter adapter = allTab(activity).getmPaiduiAdapter();
        View row = row(activity, adapter, 0);
        assertEquals("A001", ((TextView) row.findViewById(R.id.tv_pd_index)).getText().toString());

        // Calling the number raises its call count on the server, and the row label shows it in
        // parentheses.
        row.findViewById(R.id.tv_pd_count).performClick();
        waitUntil("the call count", () -> "叫号(1)".equals(
                ((TextView) row(activity, adapter, 0).findViewById(R.id.tv_pd_count)).getText().toString()));
        assertEquals("1", item901().getString("call_number"));

        row.findViewById(R.id.tv_pd_openseat).performClick();
        assertEquals(OpenSeatActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Opening a seat from the queue works through static config: IS_PAIHAO is set and
        // Config.item_id names the queue item, so the seat flow knows which number to seat.
        assertTrue(BooleanConfig.IS_PAIHAO);
        assertEquals("901", Config.item_id);

        item901().put("state", "1");   // seated meanwhile from another device: the pass is refused
        row.findViewById(R.id.tv_pd_pass).performClick();
        // Passing asks for confirmation, so "确定" is pressed in the latest dialog.
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        waitUntil("the refusal", () -> "排号不存在或已处理".equals(ShadowToast.getTextOfLatestToast()));
        // The refused pass leaves the row in place.
        assertEquals(1, adapter.getItemCount());

        item901().put("state", "0");
        row.findViewById(R.id.tv_pd_pass).performClick();
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        waitUntil("the row removed", () -> adapter.getItemCount() == 0);
        // A successful pass removes the row and sets state "2" on the server.
        assertEquals("2", item901().getString("state"));
    }

    @Test
    public void aNumberSeatedAtAnOpenedTableLeavesTheWaitingList() throws Exception {
        PaiDuiActivity activity = queueScreen();
        PaiduiAdapter adapter = allTab(activity).getmPaiduiAdapter();
        // The open-seat click starts OpenSeatActivity, whose captured intent drives the seat grid
        // below.
        row(activity, adapter, 0).findViewById(R.id.tv_pd_openseat).performClick();
        OpenSeatActivity seats = Robolectric.buildActivity(OpenSeatActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        LanSetup.clickSeat(seats, "A1");
        SureSeatActivity sure = Robolectric.buildActivity(SureSeatActivity.class,
                shadowOf(seats).getNextStartedActivity()).setup().get();
        ((EditText) sure.findViewById(R.id.edt_person_num)).setText("2");
        sure.findViewById(R.id.btn_open_seat_sure).performClick();
        waitUntil("the seating", sure::isFinishing);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));   // the queue page is refreshed 100 ms later
        waitUntil("the number gone from the list", () -> adapter.getItemCount() == 0);
        // The number is recorded as seated (state "1"), and seat 101 (A1) is open.
        assertEquals("1", item901().getString("state"));
        assertEquals("2", lan.getShop().seatActive("101"));
    }
}
