/*
 * Turns on local printing from the queue's print settings, then takes a number for three guests
 * with a phone. The queue gains the number on the LAN server and the ticket is printed. Printing
 * goes to a temporary file named by a system property, with the device model also set through a
 * system property. The After method clears both properties so later tests start without them.
 */
package com.bellator.order.activity.home.paihao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.bellator.order.AppTestSupport;
import com.bellator.order.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import cn.weipass.pos.sdk.LatticePrinter;
import cn.weipass.pos.sdk.impl.WeiposImpl;

/**
 * On a WPOS-3, 本机打印 turned on in the print settings (设备); taking a number adds it to
 * the fitting queue and prints the ticket on the built-in (Weipos) printer stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class QuHaoActivityTest extends AppTestSupport {

    /**
     * Runs after each test, even a failing one, so the properties never leak into other tests.
     */
    @After
    public void clearPrintFile() {
        System.clearProperty(LatticePrinter.PRINT_FILE_PROPERTY);
        System.clearProperty(WeiposImpl.MODEL_PROPERTY);
    }

    @Test
    public void takesANumberAndPrintsTheTicket() throws Exception {
        // The printer writes the ticket to this file; it is removed when the JVM exits.
        File printed = File.createTempFile("ticket", ".txt");
        printed.deleteOnExit();
        System.setProperty(LatticePrinter.PRINT_FILE_PROPERTY, printed.getPath());
        System.setProperty(WeiposImpl.MODEL_PROPERTY, "WPOS-3");
        loginAs("8001", "123456");
        ActivityController<QuHaoActivity> quHao = Robolectric.buildActivity(QuHaoActivity.class).setup();
        QuHaoActivity activity = quHao.get();
        // The title bar's right button opens the print settings screen.
        activity.findViewById(R.id.tv_button_right).performClick();
        PaiHaoPrintSetActivity settings = Robolectric.buildActivity(PaiHaoPrintSetActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.switch_local_print).performClick();
        settings.finish();
        // Pausing and resuming the queue screen makes it pick up the switch changed in settings.
        quHao.pause().resume();

        ((EditText) activity.findViewById(R.id.edt_person_num)).setText("3");
        ((EditText) activity.findViewById(R.id.edt_quhao_phone)).setText("13700000009");
        activity.findViewById(R.id.btn_quhao_sure).performClick();

        QuHaoActivity screen = activity;
        waitUntil("the screen closed", screen::isFinishing);
        // The first queue now has the seeded number plus the new one.
        assertEquals(2, lan.getShop().getData().getJSONArray("queues").getJSONObject(0).getJSONArray("items").size());
        // Printing may finish after the screen closes, so the test waits for the file to gain
        // content.
        waitUntil("the ticket printed", () -> printed.length() > 0);
        String ticket = new String(Files.readAllBytes(printed.toPath()), StandardCharsets.UTF_8);
        // The new number is A002 because A001 is already waiting, which is also the one table
        // ahead.
        assertTrue(ticket, ticket.contains("排队号码是: A002"));
        assertTrue(ticket, ticket.contains("前面等待:  1桌"));
    }
}
