/*
 * Works the takeout screen against the LAN server's takeaway list: header counts, the audit tab's
 * one order, accepting it, dispatching it from the to-deliver tab, and cancelling the other order
 * with a reason picked in a dialog. order and active read the server's data directly, and button
 * renders a row from whichever tab fragment is current. The second test has a list reply arrive
 * after the tab changed and checks that it fills the tab that asked. Each test destroys its screen
 * at the end.
 */
package com.bellator.order.activity.home.takeout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bellator.order.AppTestSupport;
import com.bellator.order.R;
import com.bellator.order.activity.fragment.TakeOutFragment;
import com.bellator.order.adapter.takeout.TakeOutAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The takeout screen shows the counts and the audit tab; the rows' buttons accept, dispatch and cancel the orders. */
@RunWith(RobolectricTestRunner.class)
public class TakeOutActivityTest extends AppTestSupport {

    private JSONObject order(String id) {
        // Linear search by id; it returns null when no takeaway matches, and active would then
        // throw NullPointerException.
        for (Object t : lan.getShop().getData().getJSONArray("takeaways")) {
            if (id.equals(((JSONObject) t).getString("id"))) {
                return (JSONObject) t;
            }
        }
        return null;
    }

    private String active(String id) {
        return order(id).getString("active");
    }

    private static String text(TakeOutActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static View button(TakeOutActivity activity, int row, int id) {
        // Builds a fresh row view from the current tab's adapter on each call, so repeated calls
        // see updated row state.
        TakeOutAdapter rows = activity.getAdapter().getCurrentFragment().getmTakeOutLazyAdapter();
        return rows.getView(row, null, null).findViewById(id);
    }

    @Test
    public void listsAcceptsAndCancelsOrders() throws Exception {
        loginAs("8001", "123456");
        ActivityController<TakeOutActivity> screen = Robolectric.buildActivity(TakeOutActivity.class).setup();
        TakeOutActivity activity = screen.get();

        // Counts arrive asynchronously: one order awaits audit and one awaits delivery.
        waitUntil("the counts", () -> "(1)".equals(text(activity, R.id.tv_check_pending_num)));
        assertEquals("(1)", text(activity, R.id.tv_delivery_num));
        waitUntil("the audit list", () -> activity.getAdapter().getCurrentFragment() != null
                && activity.getAdapter().getCurrentFragment().getmTakeOutLazyAdapter().getCount() == 1);
        TakeOutFragment audit = activity.getAdapter().getCurrentFragment();

        // the row's accept button
        assertEquals("接单", ((TextView) button(activity, 0, R.id.btn_takeout_state)).getText().toString());
        // Accepting 701 moves it to delivery: audit drops to 0, delivery rises to 2 and the server
        // marks it con.
        button(activity, 0, R.id.btn_takeout_state).performClick();
        waitUntil("the new counts", () -> "(2)".equals(text(activity, R.id.tv_delivery_num)));
        assertEquals("(0)", text(activity, R.id.tv_check_pending_num));
        assertEquals("con", active("701"));

        // the to-deliver tab: Fengniao dispatch for 701
        activity.findViewById(R.id.lv_delivery).performClick();
        // The wait needs a fragment other than the audit one, so the old tab's count cannot
        // satisfy it.
        waitUntil("the to-deliver list", () -> activity.getAdapter().getCurrentFragment() != audit
                && activity.getAdapter().getCurrentFragment().getmTakeOutLazyAdapter().getCount() == 2);
        button(activity, 0, R.id.btn_takeout_dispatch).performClick();
        waitUntil("the rider called", () -> order("701").getJSONObject("distribute_info") != null);
        // The server records the dispatch before the row shows its cancel-dispatch button.
        waitUntil("the row dispatched", () -> button(activity, 0, R.id.btn_takeout_cancel_dispatch).getVisibility() == View.VISIBLE);

        // 702's cancel button and the dialog's reason
        button(activity, 1, R.id.btn_takeout_cancel).performClick();
        RecyclerView reasons = ShadowDialog.getLatestDialog().findViewById(R.id.Cancel_reason);
        assertNotNull(reasons);
        // RecyclerView creates its children only during layout, so it is measured and laid out by
        // hand at an exact width of 480 before its first child is read.
        reasons.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        reasons.layout(0, 0, 480, reasons.getMeasuredHeight());
        assertEquals("顾客取消", ((TextView) reasons.getChildAt(0).findViewById(R.id.tv_cancel_reason)).getText().toString());
        // Picking the first reason cancels 702 with that reason and brings the delivery count back
        // to 1.
        reasons.getChildAt(0).performClick();
        waitUntil("the order cancelled", () -> "cancel".equals(active("702")));
        waitUntil("the counts after cancelling", () -> "(1)".equals(text(activity, R.id.tv_delivery_num)));
        assertEquals("顾客取消", order("702").getString("cancel_reason"));
        screen.pause().stop().destroy(); // its handlers would take later tests' replies
    }

    @Test
    public void aListAnsweredAfterTheTabChangedFillsTheTabThatAskedForIt() throws Exception {
        loginAs("8001", "123456");
        ActivityController<TakeOutActivity> screen = Robolectric.buildActivity(TakeOutActivity.class).setup();
        TakeOutActivity activity = screen.get();
        waitUntil("the audit list", () -> activity.getAdapter().getCurrentFragment() != null
                && activity.getAdapter().getCurrentFragment().getmTakeOutLazyAdapter().getCount() == 1);
        TakeOutFragment audit = activity.getAdapter().getCurrentFragment();
        // Changing the server data directly means the refreshed audit list comes back empty.
        order("701").put("active", "con");   // accepted meanwhile at the cashier

        audit.onRefresh();   // pulled down, then the to-deliver tab opened before the list comes back
        activity.findViewById(R.id.lv_delivery).performClick();
        TakeOutFragment delivery = activity.getAdapter().getCurrentFragment();
        // The audit tab, not the current one, must show its empty text, while delivery shows both
        // accepted orders.
        waitUntil("the audit tab's no-orders text", () -> audit.getView().findViewById(R.id.empty_text).getVisibility() == View.VISIBLE);
        waitUntil("the to-deliver list", () -> delivery.getmTakeOutLazyAdapter().getCount() == 2);
        screen.pause().stop().destroy();
    }
}
