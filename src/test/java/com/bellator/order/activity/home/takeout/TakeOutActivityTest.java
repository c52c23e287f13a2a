package com.bellator.order.activity.home.takeout;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bellator.order.AppTestSupport;
import com.bellator.order.R;
import com.bellator.order.event.takeout.TakeOutEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Job 16: the takeout screen shows the counts and the audit tab; accepting and cancelling move the orders. */
@RunWith(RobolectricTestRunner.class)
public class TakeOutActivityTest extends AppTestSupport {

    private String active(String id) {
        for (Object t : lan.getShop().getData().getJSONArray("takeaways")) {
            if (id.equals(((JSONObject) t).getString("id"))) {
                return ((JSONObject) t).getString("active");
            }
        }
        return null;
    }

    private static String text(TakeOutActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void listsAcceptsAndCancelsOrders() throws Exception {
        loginAs("8001", "123456");
        ActivityController<TakeOutActivity> screen = Robolectric.buildActivity(TakeOutActivity.class).setup();
        TakeOutActivity activity = screen.get();

        waitUntil("the counts", () -> "(1)".equals(text(activity, R.id.tv_check_pending_num)));
        assertEquals("(1)", text(activity, R.id.tv_delivery_num));
        waitUntil("the audit list", () -> activity.getAdapter().getCurrentFragment() != null
                && activity.getAdapter().getCurrentFragment().getmTakeOutLazyAdapter().getCount() == 1);

        // the row's accept action
        new TakeOutEvent(activity).changeOrderState("701", "audit", false);
        waitUntil("the new counts", () -> "(2)".equals(text(activity, R.id.tv_delivery_num)));
        assertEquals("(0)", text(activity, R.id.tv_check_pending_num));
        assertEquals("con", active("701"));

        // the cancel dialog's reason
        new TakeOutEvent(activity).cancelTakeOrder("702", "顾客取消");
        waitUntil("the order cancelled", () -> "cancel".equals(active("702")));
        waitUntil("the counts after cancelling", () -> "(1)".equals(text(activity, R.id.tv_delivery_num)));
        assertEquals("顾客取消", lan.getShop().getData().getJSONArray("takeaways").getJSONObject(1).getString("cancel_reason"));
        screen.pause().stop().destroy(); // its handlers would take later tests' replies
    }
}
