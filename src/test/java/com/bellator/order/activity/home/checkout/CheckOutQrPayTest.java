/*
 * Checks WeChat QR payment and a refused pay-code payment on the bill of table A3 (seat 103). The
 * first test opens the QR dialog, decodes the shown bitmap with ZXing and compares it with the
 * code_url the shop recorded for the order. It then advances the main looper two seconds at a time
 * so the app's polling can query the pay result. The seat is settled and cleared only after the
 * shop marks the order paid. The second test returns a scanned auth code to the bill, then sends
 * one through the fast-food checkout's event. Both must close the progress dialog when the payment
 * is refused.
 */
package com.bellator.order.activity.home.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bellator.order.AppTestSupport;
import com.bellator.order.LanSetup;
import com.bellator.order.R;
import com.bellator.order.activity.home.open_seat.OpenSeatActivity;
import com.bellator.order.activity.home.snack.SnackCheckOutActivity;
import com.bellator.order.data.snack.OrderPutInfo;
import com.bellator.order.event.snack.SnackCheckOutEvent;
import com.bellator.order.util.DialogUtil;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.time.Duration;

/** WeChat QR checkout; the QR is the server's, the bill settles once the stand-in marks it paid. */
@RunWith(RobolectricTestRunner.class)
public class CheckOutQrPayTest extends AppTestSupport {

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The text of the QR code an ImageView shows. */
    public static String qrText(ImageView image) throws Exception {
        // The image must hold a BitmapDrawable, or the cast throws ClassCastException.
        Bitmap b = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // One ARGB int per pixel, row by row, as RGBLuminanceSource expects. A 200×200 image needs
        // 40000 ints.
        int[] pixels = new int[b.getWidth() * b.getHeight()];
        b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        // HybridBinarizer turns the luminance into black and white, and QRCodeReader decodes it.
        // If no code is found, decode throws and the test fails.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), pixels)))).getText();
    }

    /** The app polls the pay result every 2 s on its handler: let that time pass. */
    private static void passPollInterval() {
        // idleFor moves the main looper's clock on two seconds and runs the tasks that come due in
        // that span, such as the next poll.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** 结账 on seat A3, picked in the seat grid as a finger would. */
    private static CheckOutActivity openBillOfA3() throws Exception {
        OpenSeatActivity seats = Robolectric.buildActivity(OpenSeatActivity.class,
                new Intent().putExtra("seat_type", 4).putExtra("seat_active", "2")).setup().get();
        LanSetup.clickSeat(seats, "A3");
        // The bill is built from the intent the tap on A3 started in the grid.
        return Robolectric.buildActivity(CheckOutActivity.class,
                shadowOf(seats).getNextStartedActivity()).setup().get();
    }

    @Test
    public void weixinQrPaidOnTheServerSettlesTheSeat() throws Exception {
        loginAs("8001", "123456");
        String orderId = LanSetup.openWithDishes(lan, "103", "11", "21", "31");   // 28 + 12 + 2
        CheckOutActivity bill = openBillOfA3();
        waitUntil("the bill", () -> text(bill, R.id.order_check_money).equals("应收:￥42.0"));

        assertEquals(View.VISIBLE, bill.findViewById(R.id.rv_weixin_pay).getVisibility());
        bill.findViewById(R.id.rv_weixin_pay).performClick();
        // The dialog appears only after the server answers, so the test waits until the field is
        // set and showing.
        waitUntil("the QR dialog", () -> bill.weixinDialog != null && bill.weixinDialog.isShowing());
        // The shop keeps the pay order it created. Its total must match the bill's 42.0, and its
        // code_url must be what the QR encodes.
        JSONObject pay = lan.getShop().payOrder(orderId);
        assertEquals("weixin", pay.getString("pay_way"));
        assertEquals(42.0, pay.getDoubleValue("total_fee"), 0.001);
        assertEquals(pay.getString("code_url"), qrText(bill.weixinDialog.findViewById(R.id.img_ecode)));

        // nobody has paid: the queries answer unpaid, the dialog stays, the seat stays open
        waitUntil("two unpaid result queries", () -> {
            // Each pass moves time on so one more query can reach the shop. The wait ends once the
            // shop has counted two queries.
            passPollInterval();
            return lan.getShop().payOrder(orderId).getIntValue("queries") >= 2;
        });
        // Unpaid answers must leave the dialog open and the seat at "2".
        assertTrue(bill.weixinDialog.isShowing());
        assertEquals("2", lan.getShop().seatActive("103"));

        // markPaid is looked up by the pay order's vcode and must report that it found the order.
        assertTrue(lan.getShop().markPaid(pay.getString("vcode")));
        // Polling continues until a query sees the paid order, and the success toast marks that
        // point.
        waitUntil("the polling to settle the bill", () -> {
            passPollInterval();
            return "支付成功".equals(ShadowToast.getTextOfLatestToast());
        });
        assertFalse(bill.weixinDialog.isShowing());
        assertTrue(bill.isFinishing());
        // A settled order records the check type "wxpay".
        assertEquals("wxpay", lan.getShop().orderCheckType(orderId));
        assertEquals("0", lan.getShop().seatActive("103"));                // settled and cleared
        assertNull(lan.getShop().seatOrderId("103"));
    }

    /** The pay-code reply, kept under the aliMicroPay entry, closes the dialog and shows the refusal. */
    @Test
    public void scannedPayCodeRefusalClosesTheDialog() throws Exception {
        loginAs("8001", "123456");
        LanSetup.openWithDishes(lan, "103", "11");
        CheckOutActivity bill = openBillOfA3();
        waitUntil("the bill", () -> text(bill, R.id.order_check_money).equals("应收:￥28.0"));
        bill.findViewById(R.id.rv_alipay_scan).performClick();
        // The bill starts the scanner for a result, with seat_type 11 in the intent.
        Intent scan = shadowOf(bill).getNextStartedActivityForResult().intent;
        assertEquals(11, scan.getIntExtra("seat_type", 0));
        // Result code 17 with an auth_code extra is returned as the scanner would return it. The
        // bill then shows the progress dialog while it sends the code.
        shadowOf(bill).receiveResult(scan, 17, new Intent().putExtra("auth_code", "281234567890"));
        assertTrue(DialogUtil.isShowing());
        // String.valueOf turns a missing toast into "null", so startsWith never throws while
        // waiting.
        waitUntil("the refusal", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("付款码支付失败"));
        assertFalse(DialogUtil.isShowing());
        assertEquals("2", lan.getShop().seatActive("103"));

        // the fast-food checkout's pay-code request (its screen has no scan entry: called as it would be)
        OrderPutInfo order = new OrderPutInfo();
        order.setName("1");
        order.setType("order_type_mark");
        order.setSnack_order_id("1");
        order.setGoods_list_json("[]");
        SnackCheckOutActivity snack = Robolectric.buildActivity(SnackCheckOutActivity.class,
                new Intent().putExtra("order_put_info", order)).setup().get();
        // checkoutEvent is private, so reflection reads it. If the field is renamed, this fails
        // with NoSuchFieldException.
        Field event = SnackCheckOutActivity.class.getDeclaredField("checkoutEvent");
        event.setAccessible(true);
        // Clearing toasts first stops the earlier refusal from satisfying the wait below.
        ShadowToast.reset();
        ((SnackCheckOutEvent) event.get(snack)).payAlipayScan("281234567890", new BigDecimal("28"));
        waitUntil("the fast-food refusal", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("付款码支付失败"));
        assertFalse(DialogUtil.isShowing());
    }
}
