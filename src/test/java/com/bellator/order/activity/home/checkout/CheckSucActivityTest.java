/*
 * Drives the invoice part of the screen shown after checkout, following a cloud login. invoice
 * builds the screen with the paid amount, ticks the invoice box, picks a company title and enters
 * the company name. It then presses the button, waits until the result frame is visible and
 * destroys the activity. An amount of 88.5 is issued and fetched. An amount of 20000 is refused
 * because it is over the 10000.00 limit.
 */
package com.bellator.order.activity.home.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bellator.order.CloudTestSupport;
import com.bellator.order.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** After checkout an e-invoice is issued for the paid amount and then fetched; an amount over the issuer's limit fails. */
@RunWith(RobolectricTestRunner.class)
public class CheckSucActivityTest extends CloudTestSupport {

    /** Opens the screen as CheckSucActivity.toCheckSucActivity does, asks for a company invoice and waits for the shown result. */
    private CheckSucActivity invoice(double paid) throws Exception {
        // The paid amount goes in as the double extra "paymoney", and "cash" is passed as "1".
        ActivityController<CheckSucActivity> controller = Robolectric.buildActivity(CheckSucActivity.class,
                new Intent().putExtra("paymoney", paid).putExtra("cash", "1")).setup();
        CheckSucActivity screen = controller.get();
        ((CheckBox) screen.findViewById(R.id.invoice_cb)).setChecked(true);
        screen.findViewById(R.id.invoice_company_rb).performClick();
        ((TextView) screen.findViewById(R.id.invoice_content_et)).setText("好味科技有限公司");
        screen.findViewById(R.id.btn_invoice).performClick();
        // Success and refusal both end with the result frame shown, so this one wait serves both
        // tests.
        waitUntil("the invoice result", () -> screen.findViewById(R.id.invoice_result_fl).getVisibility() == View.VISIBLE);
        // The activity is destroyed once the result is in. The returned screen's views can still
        // be read by the caller.
        controller.destroy();
        return screen;
    }

    @Test
    public void invoiceIsIssuedAndFetched() throws Exception {
        cloudLogin("1001", "8001", "123456");
        CheckSucActivity screen = invoice(88.5);
        // The invoiced amount is shown as the paid value, 88.5.
        assertEquals("88.5", ((TextView) screen.findViewById(R.id.tv_invoic_money)).getText().toString());
        assertEquals("开票成功", ((TextView) screen.findViewById(R.id.tv_invoce_title)).getText().toString());
        assertEquals("获取发票成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.findViewById(R.id.invoice_content_fl).getVisibility());
    }

    @Test
    public void invoiceOverTheLimitIsRefused() throws Exception {
        cloudLogin("1001", "8001", "123456");
        CheckSucActivity screen = invoice(20000);
        assertEquals("开票失败", ((TextView) screen.findViewById(R.id.tv_invoce_title)).getText().toString());
        // showedToast checks every toast shown so far, since the limit message is followed by a
        // later one. The latest toast is the not-found message.
        assertTrue(ShadowToast.showedToast("开票金额超过上限10000.00"));
        assertEquals("未查询到发票", ShadowToast.getTextOfLatestToast());
    }
}
