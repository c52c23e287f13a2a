/*
 * Runs the fast-food order flow with the LAN test server reporting engine_id 16, which puts
 * SnackOrderFragment on the home page. openMenuFromSnackHome reaches ElMenActivity from that
 * fragment and waits for its categories and goods. addFirstDish puts 宫保鸡丁 in the cart.
 * confirmNumber answers the number popup that both 挂单 and 结账 raise. The cart is static state read
 * through ElMenEvents, so the menu's controller is kept in screen and destroyed after each test.
 * One test holds an order and then submits another for checkout; the other shows an empty number
 * is refused and the cart kept.
 */
package com.bellator.order.activity.home.el_men;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bellator.order.AppTestSupport;
import com.bellator.order.R;
import com.bellator.order.activity.HomePageActivity;
import com.bellator.order.activity.fragment.SnackOrderFragment;
import com.bellator.order.activity.home.snack.SnackCheckOutActivity;
import com.bellator.order.activity.home.snack.SnackOrderGetActivity;
import com.bellator.order.data.snack.OrderPutInfo;
import com.bellator.order.event.el_men.ElMenEvents;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** A fast-food order is taken from the snack home, held under a number, then submitted for checkout. */
@RunWith(RobolectricTestRunner.class)
public class ElMenActivityFastFoodTest extends AppTestSupport {

    private ActivityController<ElMenActivity> screen;

    @After
    public void leave() {
        if (screen != null) {
            screen.destroy(); // empties the static cart, as leaving the screen does
        }
    }

    @Test
    public void orderIsHeldUnderItsNumberThenSubmittedForCheckout() throws Exception {
        ElMenActivity activity = openMenuFromSnackHome();
        addFirstDish(activity);
        activity.findViewById(R.id.fast_btn_layout).performClick();          // 挂单
        assertEquals("1", confirmNumber(null));                               // the server's next serial
        assertEquals("挂单成功", ShadowToast.getTextOfLatestToast());
        // Holding the order empties the cart.
        assertEquals(0, ElMenEvents.getTotailNum());
        // fast_order_num shows the held count in brackets.
        assertEquals("(1)", ((TextView) activity.findViewById(R.id.fast_order_num)).getText().toString());
        // Pressed with the cart empty and an order held, the same fast_btn_layout opens
        // SnackOrderGetActivity.
        activity.findViewById(R.id.fast_btn_layout).performClick();          // 取单
        SnackOrderGetActivity held = Robolectric.buildActivity(SnackOrderGetActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("共计1单", ((TextView) held.findViewById(R.id.order_put_num)).getText().toString());

        addFirstDish(activity);
        activity.findViewById(R.id.tv_submit_order).performClick();          // 结账
        // 7 replaces the offered number and must reach the checkout as snack_serial.
        confirmNumber("7");
        // The checkout starts only after the number is confirmed, so the test waits for its
        // intent.
        Intent checkout = waitForStarted("the checkout", SnackCheckOutActivity.class);
        OrderPutInfo order = (OrderPutInfo) checkout.getSerializableExtra("order_put_info");
        assertEquals("7", order.getSnack_serial());
        // The goods list travels as a JSON string; the assertion message prints it if the dish is
        // missing.
        assertTrue(order.getGoods_list_json(), order.getGoods_list_json().contains("宫保鸡丁"));
    }

    @Test
    public void anEmptyNumberIsRefusedAndTheCartKept() throws Exception {
        ElMenActivity activity = openMenuFromSnackHome();
        addFirstDish(activity);
        activity.findViewById(R.id.fast_btn_layout).performClick();
        // The empty string is typed over the offered number.
        confirmNumber("");
        assertEquals("请选择牌号", ShadowToast.getTextOfLatestToast());
        // The refused hold leaves the one dish in the cart.
        assertEquals(1, ElMenEvents.getTotailNum());
        // A fresh SnackOrderGetActivity built with no extras lists the held orders; 共计0单 shows
        // that nothing was held.
        SnackOrderGetActivity held = Robolectric.buildActivity(SnackOrderGetActivity.class).setup().get();
        assertEquals("共计0单", ((TextView) held.findViewById(R.id.order_put_num)).getText().toString());
    }

    @Override
    protected String lanEngineId() {
        return "16";
    }

    /** Logs in at a fast-food restaurant (its login reply's engine_id is "16") and taps 开台 on the snack home's order tab. */
    private ElMenActivity openMenuFromSnackHome() throws Exception {
        loginAs("8001", "123456");
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        // main_Content holds the home page's current tab fragment.
        Fragment tab = home.getSupportFragmentManager().findFragmentById(R.id.main_Content);
        assertTrue(tab instanceof SnackOrderFragment);
        tab.getView().findViewById(R.id.snack_open).performClick();
        // waitForStarted returns the intent the fragment started; the controller built from it is
        // kept in screen for teardown.
        screen = Robolectric.buildActivity(ElMenActivity.class, waitForStarted("the menu", ElMenActivity.class)).setup();
        ListView categories = screen.get().findViewById(R.id.lv_goods_type);
        // The menu has four categories.
        waitUntil("the categories", () -> categories.getAdapter() != null && categories.getAdapter().getCount() == 4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the first category's goods are asked 200 ms later
        ListView goods = screen.get().findViewById(R.id.list_goods_content);
        // More than one row is taken to mean the first category's goods have loaded.
        waitUntil("the goods", () -> goods.getAdapter().getCount() > 1);
        return screen.get();
    }

    private static void addFirstDish(ElMenActivity activity) {
        ListView goods = activity.findViewById(R.id.list_goods_content);
        // A freshly built view of row 0, whose add button changes the cart.
        View row = goods.getAdapter().getView(0, null, goods);
        assertEquals("宫保鸡丁", ((TextView) row.findViewById(R.id.tv_goods_name)).getText().toString());
        row.findViewById(R.id.img_goods_add).performClick();
        assertEquals(1, ElMenEvents.getTotailNum());
    }

    /** Waits for the number popup, types the number (null keeps the one offered) and taps 确定; returns the offered number. */
    private static String confirmNumber(String number) throws InterruptedException {
        // The number popup is a PopupWindow, found through the application shadow once it is
        // showing.
        waitUntil("the number popup", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        ViewGroup popup = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup's first child is taken as the number field and its second as 确定, so the test
        // depends on that layout order.
        EditText field = (EditText) popup.getChildAt(0);
        // Read before any overwrite, so the value returned is the number the screen offered.
        String offered = field.getText().toString();
        if (number != null) {
            field.setText(number);
        }
        popup.getChildAt(1).performClick();
        return offered;
    }
}
