package com.bellator.order.activity.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.bellator.order.CloudTestSupport;
import com.bellator.order.R;
import com.bellator.order.activity.home.barcode.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Approving a QR login for another terminal. The camera is left out: the scanned text is
 * handed to CaptureActivity.handleDecode (seat_type 12), whose AuthCheck opens ScanLoginResult.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanLoginResultTest extends CloudTestSupport {

    private ScanLoginResult scan(String deviceSid) throws Exception {
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class,
                new Intent().putExtra("seat_type", 12)).setup().get();
        capture.handleDecode("https://rest.order-service.example/qrlogin?device_sid=" + deviceSid);
        waitUntil("the login check", () -> shadowOf(capture).peekNextStartedActivity() != null);
        Intent next = shadowOf(capture).getNextStartedActivity();
        assertEquals(ScanLoginResult.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ScanLoginResult.class, next).setup().get();
    }

    /**
     * The server's answer, toasted as the screen closes. The main looper runs one task at a time so
     * the answer is read before the network re-check that the screen posts next (ToastUtil shows
     * every text on one toast).
     */
    private String toastWhenClosed(ScanLoginResult result) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!result.isFinishing() && System.currentTimeMillis() < end) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(20);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void approvingLogsTheTerminalInOnce() throws Exception {
        cloudLogin("1001", "8001", "123456");
        ScanLoginResult result = scan("DEV30-YES");
        assertEquals(View.VISIBLE, result.findViewById(R.id.scan_login_result3).getVisibility());
        result.findViewById(R.id.tv_login_scan).performClick();
        assertEquals("授权成功", toastWhenClosed(result));

        ScanLoginResult again = scan("DEV30-YES");
        assertEquals(View.VISIBLE, again.findViewById(R.id.scan_login_result1).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.scan_login_result3).getVisibility());
    }

    @Test
    public void cancellingRefusesTheLogin() throws Exception {
        loginAs("8001", "123456");
        ScanLoginResult result = scan("DEV30-NO");
        result.findViewById(R.id.tv_login_scan_cancel).performClick();
        assertEquals("已取消授权", toastWhenClosed(result));
    }
}
