/*
 * Follows adding dishes to an open table's order against the LAN test server. Table 102 is opened
 * with dish 21. ElMenActivity is then started with EXTRA_TITLE and a SeatInfo carrying seat id,
 * name and order id. 已点 must show the existing order through CheckAddActivity. 水煮鱼 is added
 * through its spec dialog and taken off through the reduce dialog; then 宫保鸡丁 is added and
 * submitted. Afterwards the server holds two dishes for 102, the new one being goods 11.
 * Destroying the controller at the end empties the static cart read through ElMenEvents.
 */
package com.bellator.order.activity.home.el_men;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bellator.order.AppTestSupport;
import com.bellator.order.LanSetup;
import com.bellator.order.R;
import com.bellator.order.data.seat.SeatInfo;
import com.bellator.order.event.el_men.ElMenEvents;

import java.time.Duration;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** An open table's order is shown; the goods come from the server, a dish goes in the cart (a spec line can be taken off again) and is submitted. */
@RunWith(RobolectricTestRunner.class)
public class ElMenActivityTest extends AppTestSupport {

    @Test
    public void orderedDishReachesTheServersOrder() throws Exception {
        loginAs("8002", "888888");
        String orderId = LanSetup.openWithDishes(lan, "102", "21");   // opened with 拍黄瓜 already ordered
        SeatInfo seat = new SeatInfo();   // as SureSeatEvent hands the opened seat over
        seat.setSeatId("102");
        seat.setSeatName("A2");
        seat.setOrderId(orderId);
        // Started straight from the seat extras, without passing through the seat screens.
        ActivityController<ElMenActivity> screen = Robolectric.buildActivity(ElMenActivity.class, new Intent()
                .putExtra("EXTRA_TITLE", "加菜(A2)").putExtra("seatInfo", seat)).setup();
        ElMenActivity activity = screen.get();
        ListView goods = activity.findViewById(R.id.list_goods_content);
        ListView categories = activity.findViewById(R.id.lv_goods_type);
        // Four categories in the menu; the goods of the first follow after the delay below.
        waitUntil("the categories", () -> categories.getAdapter().getCount() == 4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the first category's goods are asked 200 ms later
        waitUntil("the goods of the first category", () -> goods.getAdapter().getCount() > 1);

        View added = activity.findViewById(R.id.tv_check_added);    // 已点: the table's order so far
        // 已点 is waited for until it becomes visible, with the table's order loaded.
        waitUntil("the table's order", () -> added.getVisibility() == View.VISIBLE);
        added.performClick();
        CheckAddActivity seen = Robolectric.buildActivity(CheckAddActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // One dish was ordered when the table was opened, hence 总计:1份.
        assertEquals("总计:1份", ((TextView) seen.findViewById(R.id.tv_goods_total)).getText().toString());

        // 水煮鱼 in its first spec, then taken off again: the reduce dialog names the line's spec
        View fish = goods.getAdapter().getView(1, null, goods);
        assertEquals("水煮鱼", ((TextView) fish.findViewById(R.id.tv_goods_name)).getText().toString());
        // Adding 水煮鱼 opens a spec dialog, and its tv_sure puts one item in the cart.
        fish.findViewById(R.id.img_goods_add).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        assertEquals(1, ElMenEvents.getTotailNum());
        // Reducing a dish with specs opens a dialog that lists its cart lines, each naming its
        // spec in tv_attr.
        goods.getAdapter().getView(1, null, goods).findViewById(R.id.img_goods_reduce).performClick();
        Dialog reduce = ShadowDialog.getLatestDialog();
        ListView lines = reduce.findViewById(R.id.lv_order_goods);
        View line = lines.getAdapter().getView(0, null, lines);
        assertEquals("小份", ((TextView) line.findViewById(R.id.tv_attr)).getText().toString());
        line.findViewById(R.id.img_goods_reduce).performClick();
        // The line's reduction takes effect on tv_sure, leaving the cart at 0.
        reduce.findViewById(R.id.tv_sure).performClick();
        assertEquals(0, ElMenEvents.getTotailNum());

        View row = goods.getAdapter().getView(0, null, goods);
        assertEquals("宫保鸡丁", ((TextView) row.findViewById(R.id.tv_goods_name)).getText().toString());
        // 宫保鸡丁 is added directly, with no spec dialog.
        row.findViewById(R.id.img_goods_add).performClick();
        assertEquals(1, ElMenEvents.getTotailNum());
        activity.findViewById(R.id.tv_submit_order).performClick();

        waitUntil("the submit reply", () -> "订单提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful submit finishes the screen.
        assertTrue(activity.isFinishing());
        JSONArray dishes = LanSetup.dishes(lan, "102");
        // Dish 21 from the opening plus the new 11, which comes after it.
        assertEquals(2, dishes.length());
        assertEquals("11", dishes.getJSONObject(1).getString("goods_id"));
        screen.destroy(); // empties the static cart, as leaving the screen does
    }
}
