/*
 * Exercises order audit on the LAN server. Two tables are opened, and a guest adds one dish to
 * each through changeOrderGoods with audit_goods, so the dish waits for approval. The audit list
 * groups the two tables by area. One table is approved from the list and the other is refused from
 * a detail screen opened by order id. Approval adds the dish to the order, refusal drops it, and
 * afterwards the server's pending audit count is zero.
 */
package com.bellator.order.activity.home.ordercheck;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.bellator.order.AppTestSupport;
import com.bellator.order.LanSetup;
import com.bellator.order.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Order audit: tables with dishes waiting for approval (tile 7), approving and refusing them. */
@RunWith(RobolectricTestRunner.class)
public class OrderCheckSeatActivityTest extends AppTestSupport {

    /** Opens the seat with one dish and has a guest add goodsId (of kind kindsId), which waits for audit. */
    private String guestAdds(String seatId, String goodsId, String kindsId) throws Exception {
        // The seat is opened with dish 11 only, so every table starts with one dish.
        String orderId = LanSetup.openWithDishes(lan, seatId, "11");
        // One unit at price 12 is enough to make the dish wait for audit.
        JSONArray audit = new JSONArray().put(new JSONObject().put("goods_id", goodsId).put("kinds_id", kindsId).put("number", 1).put("price", 12));
        LanSetup.post(lan, "/android_app/Order/changeOrderGoods", "seat_id", seatId, "audit_goods", audit.toString());
        return orderId;
    }

    /**
     * Builds the row view for the given position with no recycled view and reads one TextView from
     * it by id. Header and item text are read the same way.
     */
    private static String text(ListView list, int row, int id) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    /** The detail screen, its one dish shown by name under its category. */
    private OrderCheckDetailActivity detail(Intent intent, String category, String dish) throws Exception {
        OrderCheckDetailActivity activity = Robolectric.buildActivity(OrderCheckDetailActivity.class, intent).setup().get();
        ListView goods = activity.findViewById(R.id.sticky_goods_list);
        waitUntil("the dishes to approve", () -> goods.getAdapter().getCount() == 3); // header + 1 dish + footer
        // Row 1 is read both for the category title it shows and for the dish name.
        assertEquals(category, text(goods, 1, R.id.tv_header_title));
        assertEquals(dish, text(goods, 1, R.id.tv_ordercheck_goods_name));
        return activity;
    }

    @Test
    public void approvingAddsTheDishesAndRefusingDropsThem() throws Exception {
        // Table 101 gets dish 21 of kind 0, and table 102 gets dish 12 of kind 121, whose order id
        // is kept for the refusal.
        guestAdds("101", "21", "0");
        String refusedOrder = guestAdds("102", "12", "121");
        loginAs("8002", "888888");
        OrderCheckSeatActivity seats = Robolectric.setupActivity(OrderCheckSeatActivity.class);
        ListView list = seats.findViewById(R.id.ll_seat_content);
        // The adapter is set only after loading, so the wait checks for null before counting the
        // two tables.
        waitUntil("the tables to audit", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("大厅", text(list, 0, R.id.tv_header_title));
        assertEquals("A1", text(list, 0, R.id.tv_ordercheck_seat));

        // The built row view is passed to the click, which starts the detail screen for that
        // table.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        OrderCheckDetailActivity approve = detail(shadowOf(seats).getNextStartedActivity(), "凉菜", "拍黄瓜");
        approve.findViewById(R.id.button_ok).performClick();
        waitUntil("the approval", approve::isFinishing);
        assertEquals("审核通过", ShadowToast.getTextOfLatestToast());
        // After approval, table 101 has its opening dish plus the approved one.
        assertEquals(2, LanSetup.dishes(lan, "101").length());

        // The refusal screen is opened straight from the order id in EXTRA_SHENHE_ORDERID, not
        // from the list.
        OrderCheckDetailActivity refuse = detail(new Intent(RuntimeEnvironment.getApplication(), OrderCheckDetailActivity.class)
                .putExtra("EXTRA_SHENHE_ORDERID", refusedOrder), "热菜", "水煮鱼(小份)");
        refuse.findViewById(R.id.button_refuse).performClick();
        waitUntil("the refusal", refuse::isFinishing);
        assertEquals("已拒绝", ShadowToast.getTextOfLatestToast());
        // The refused dish is dropped, leaving only the opening dish.
        assertEquals(1, LanSetup.dishes(lan, "102").length());
        // With both tables handled, the server reports no orders waiting for audit.
        assertEquals(0, LanSetup.post(lan, "/android_app/order/auditOrderCount").getJSONObject("data").getInt("number"));
    }
}
