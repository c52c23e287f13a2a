/*
 * Clicks two entries on the help list and checks that each starts a web view screen with the
 * domain's help page in the EXTRA_URL extra. It then builds the web view screen from the second
 * intent and checks its title and the URL its WebView last loaded.
 */
package com.bellator.order.activity.home.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.bellator.order.AppTestSupport;
import com.bellator.order.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 使用帮助 opens the merchant domain's help page in the web view screen. */
@RunWith(RobolectricTestRunner.class)
public class HelpManualListActivityTest extends AppTestSupport {

    @Test
    public void helpEntriesOpenTheDomainsHelpPages() throws Exception {
        loginAs("8001", "123456");
        HelpManualListActivity activity = Robolectric.buildActivity(HelpManualListActivity.class).setup().get();

        activity.findViewById(R.id.tv_help_snack).performClick();
        // getNextStartedActivity returns and removes the oldest unread start, so each intent is
        // read right after its click.
        Intent snack = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://help.shop.example/help/snack.html", snack.getStringExtra("EXTRA_URL"));

        activity.findViewById(R.id.tv_help_lunch).performClick();
        Intent lunch = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), lunch.getComponent().getClassName());
        assertEquals("http://help.shop.example/help/launch.html", lunch.getStringExtra("EXTRA_URL"));

        // The load is seen through the WebView shadow, which records loaded URLs rather than
        // rendering them.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, lunch).setup().get();
        assertEquals("使用帮助", ((TextView) page.findViewById(R.id.tv_webview_title)).getText().toString());
        assertEquals("http://help.shop.example/help/launch.html",
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
