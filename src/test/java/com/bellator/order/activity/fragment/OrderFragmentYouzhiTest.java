package com.bellator.order.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.bellator.order.CloudTestSupport;
import com.bellator.order.activity.HomePageActivity;
import com.bellator.order.activity.home.barcode.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Youzhi authorisation by scan. The camera is left out: the home scanner
 * (CaptureActivity seat_type 15) gets the scanned text through handleDecode, and its result 20 is
 * handed to the order tab as the scan tile's request 23 returns it; HomePageActivity shows the answer.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderFragmentYouzhiTest extends CloudTestSupport {

    private Intent scan(String text) {
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class,
                new Intent().putExtra("seat_type", 15)).setup().get();
        capture.handleDecode(text);
        assertEquals(20, shadowOf(capture).getResultCode());
        return shadowOf(capture).getResultIntent();
    }

    @Test
    public void aYouzhiCodeAuthorisesOnce() throws Exception {
        cloudLogin("1001", "8001", "123456");
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        Fragment tab = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof OrderFragment) {
                tab = f;
            }
        }
        Intent data = scan("https://youzhi.example/auth?key=YZ31-" + System.nanoTime());

        tab.onActivityResult(23, 20, data);
        waitUntil("the authorisation", () -> "授权成功".equals(ShadowToast.getTextOfLatestToast()));

        tab.onActivityResult(23, 20, data);
        waitUntil("the second use refused", () -> "授权失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
    }
}
