/*
 * Stores a held fast-food order straight into the local DhDB store, picks it up on the pickup
 * screen and pays it in cash. System properties route the printer to a temp file that the test
 * reads back and set the device model; the after-method clears both. The checks cover refusing an
 * underpayment, the change for an overpayment, the printed lines, and that the held order is gone
 * afterwards.
 */
package com.bellator.order.activity.home.snack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bellator.order.AppTestSupport;
import com.bellator.order.OrderApplication;
import com.bellator.order.R;
import com.bellator.order.data.goods.GoodsInfo;
import com.bellator.order.data.goods.GoodsOrderInfo;
import com.bellator.order.data.snack.OrderPutInfo;
import com.bellator.order.util.FastJsonUtil;

import net.duohuo.dhroid.db.DhDB;
import net.duohuo.dhroid.ioc.IocContainer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import cn.weipass.pos.sdk.LatticePrinter;
import cn.weipass.pos.sdk.impl.WeiposImpl;

/**
 * A held fast-food order is picked up and paid in cash; the server's receipt is
 * printed on the Weipos (WPOS-3) printer stand-in and the held order is gone.
 */
@RunWith(RobolectricTestRunner.class)
public class SnackChByCashActivityTest extends AppTestSupport {

    @After
    public void noDevice() {
        // Runs after each test even when it fails, so the properties never carry into later tests.
        System.clearProperty(LatticePrinter.PRINT_FILE_PROPERTY);
        System.clearProperty(WeiposImpl.MODEL_PROPERTY);
    }

    @Test
    public void heldOrderIsPaidInCashAndTheReceiptPrinted() throws Exception {
        File printed = File.createTempFile("receipt", ".txt");
        // deleteOnExit removes the temp receipt when the JVM exits.
        printed.deleteOnExit();
        System.setProperty(LatticePrinter.PRINT_FILE_PROPERTY, printed.getPath());
        System.setProperty(WeiposImpl.MODEL_PROPERTY, "WPOS-3");
        loginAs("8001", "123456");
        // held as ElMenActivity.saveMarkOrderInfo keeps the cart: 牌号 1, one 宫保鸡丁 (id 11, 28)
        GoodsInfo dish = new GoodsInfo();
        dish.setId("11");
        dish.setGoods_type("");
        // One unit at 28 gives the 28.00 total checked on the cash screen.
        dish.setSell_price(28);
        GoodsOrderInfo line = new GoodsOrderInfo();
        line.setGoodsInfo(dish);
        line.setNum(1);
        OrderPutInfo held = new OrderPutInfo();
        held.setName("1");
        // The order_type_mark type and serial 1 make this a held order that the pickup screen
        // lists.
        held.setType("order_type_mark");
        held.setSnack_serial("1");
        held.setOrder_mark("");
        held.setOrder_put_time(System.currentTimeMillis());
        // Taken from the logged-in application, which is why login comes before the order is
        // built.
        held.setMerchant_user(((OrderApplication) RuntimeEnvironment.getApplication()).getMerchantUserId());
        // The cart is stored as the JSON text of a one-line list.
        held.setGoods_list_json(FastJsonUtil.toJsonString(Collections.singletonList(line)));
        IocContainer.getShare().get(DhDB.class).save(held);

        SnackOrderGetActivity pick = Robolectric.buildActivity(SnackOrderGetActivity.class).setup().get();
        assertEquals("共计1单", ((TextView) pick.findViewById(R.id.order_put_num)).getText().toString());
        ListView list = pick.findViewById(R.id.order_put_list);
        // Selecting row 0 and then pressing checkout starts SnackCheckOutActivity with the order
        // as an extra.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        pick.findViewById(R.id.tv_checkout).performClick();
        Intent checkout = shadowOf(pick).getNextStartedActivity();
        assertEquals(SnackCheckOutActivity.class.getName(), checkout.getComponent().getClassName());

        // The cash screen is built from a hand-made intent carrying the same order extra, without
        // going through the checkout screen's UI.
        Intent cash = new Intent(pick, SnackChByCashActivity.class).putExtra("order_put_info", checkout.getSerializableExtra("order_put_info"));
        SnackChByCashActivity activity = Robolectric.buildActivity(SnackChByCashActivity.class, cash).setup().get();
        assertEquals("28.00", ((TextView) activity.findViewById(R.id.tv_bycash_monetary)).getText().toString());
        ((EditText) activity.findViewById(R.id.edt_bycash_gathering)).setText("20");
        activity.findViewById(R.id.btn_bycash_sure).performClick();
        // 20 is below the 28 due, so payment is refused with a toast.
        assertEquals("支付金额必须大于等于总金额", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.edt_bycash_gathering)).setText("30");
        // 30 received minus 28 due gives 2.00 change, shown as soon as the amount is entered.
        assertEquals("2.00", ((TextView) activity.findViewById(R.id.tv_bycash_change)).getText().toString());
        activity.findViewById(R.id.btn_bycash_sure).performClick();
        waitUntil("the payment", activity::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // The receipt file is polled on its own, apart from the screen's finishing.
        waitUntil("the receipt printed", () -> printed.length() > 0);
        String receipt = new String(Files.readAllBytes(printed.toPath()), StandardCharsets.UTF_8);
        // The receipt text is the assertion message, so a mismatch shows what was printed.
        assertTrue(receipt, receipt.contains("宫保鸡丁  x1.00  28.00\n") && receipt.contains("实收: 30.00 (cash)\n"));
        SnackOrderGetActivity after = Robolectric.buildActivity(SnackOrderGetActivity.class).setup().get();
        // A fresh pickup screen counts zero orders, so the paid order was removed from the store.
        assertEquals("共计0单", ((TextView) after.findViewById(R.id.order_put_num)).getText().toString());
    }
}
