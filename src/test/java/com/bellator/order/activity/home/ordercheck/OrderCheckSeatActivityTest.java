package com.bellator.order.activity.home.ordercheck;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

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

/** Job 14: order audit: tables with dishes waiting for approval (tile 7), approving and refusing them. */
@RunWith(RobolectricTestRunner.class)
public class OrderCheckSeatActivityTest extends AppTestSupport {

    /** Opens the seat with one dish and has a guest add goodsId, which waits for audit. */
    private String guestAdds(String seatId, String goodsId) throws Exception {
        String orderId = LanSetup.openWithDishes(lan, seatId, "11");
        JSONArray audit = new JSONArray().put(new JSONObject().put("goods_id", goodsId).put("kinds_id", "0").put("number", 1).put("price", 12));
        LanSetup.post(lan, "/android_app/Order/changeOrderGoods", "seat_id", seatId, "audit_goods", audit.toString());
        return orderId;
    }

    private OrderCheckDetailActivity detail(Intent intent) throws Exception {
        OrderCheckDetailActivity activity = Robolectric.buildActivity(OrderCheckDetailActivity.class, intent).setup().get();
        ListView goods = activity.findViewById(R.id.sticky_goods_list);
        waitUntil("the dishes to approve", () -> goods.getAdapter().getCount() == 3); // header + 1 dish + footer
        return activity;
    }

    @Test
    public void approvingAddsTheDishesAndRefusingDropsThem() throws Exception {
        guestAdds("101", "21");
        String refusedOrder = guestAdds("102", "31");
        loginAs("8002", "888888");
        OrderCheckSeatActivity seats = Robolectric.setupActivity(OrderCheckSeatActivity.class);
        ListView list = seats.findViewById(R.id.ll_seat_content);
        waitUntil("the tables to audit", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        OrderCheckDetailActivity approve = detail(shadowOf(seats).getNextStartedActivity());
        approve.findViewById(R.id.button_ok).performClick();
        waitUntil("the approval", approve::isFinishing);
        assertEquals("审核通过", ShadowToast.getTextOfLatestToast());
        assertEquals(2, LanSetup.dishes(lan, "101").length());

        OrderCheckDetailActivity refuse = detail(new Intent(RuntimeEnvironment.getApplication(), OrderCheckDetailActivity.class)
                .putExtra("EXTRA_SHENHE_ORDERID", refusedOrder));
        refuse.findViewById(R.id.button_refuse).performClick();
        waitUntil("the refusal", refuse::isFinishing);
        assertEquals("已拒绝", ShadowToast.getTextOfLatestToast());
        assertEquals(1, LanSetup.dishes(lan, "102").length());
        assertEquals(0, LanSetup.post(lan, "/android_app/order/auditOrderCount").getJSONObject("data").getInt("number"));
    }
}
