/*
 * Drives the home page's 我的 tab and then the settings screen after a LAN staff login. It checks
 * the staff name and 工号 shown for the 8001 login, and which activity each entry starts. The helper
 * next clears a page's recorded starts, clicks one entry and turns the started intent's component
 * back into a Class, so each assertion sees only that click's target. A WipeCacheActivity built on
 * its own then confirms its dialog, and the test waits for the success toast.
 */
package com.bellator.order.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.bellator.order.AppTestSupport;
import com.bellator.order.R;
import com.bellator.order.activity.HomePageActivity;
import com.bellator.order.activity.home.setting.AccountActivity;
import com.bellator.order.activity.home.setting.HelpManualListActivity;
import com.bellator.order.activity.home.setting.ManageActivity;
import com.bellator.order.activity.home.setting.NetCheckActivity;
import com.bellator.order.activity.home.setting.SettingsActivity;
import com.bellator.order.activity.home.setting.WipeCacheActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home page's 我的 tab shows the staff and leads to account, management and settings; settings to its three screens, where the cache can be cleared. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest extends AppTestSupport {

    @Test
    public void mineTabAndSettingsOpenTheirScreens() throws Exception {
        loginAs("8001", "123456");
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        home.findViewById(R.id.main_tab_mine).performClick();
        // Idling the main looper runs the work the tab click posted, so the name and number views
        // are filled before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("王店长", ((TextView) home.findViewById(R.id.tv_mine_name)).getText().toString());
        assertEquals("工号:8001", ((TextView) home.findViewById(R.id.tv_mine_worker_num)).getText().toString());

        assertEquals(AccountActivity.class, next(home, R.id.tv_mine_account));
        assertEquals(ManageActivity.class, next(home, R.id.tv_mine_manage));
        assertEquals(SettingsActivity.class, next(home, R.id.tv_mine_setting));

        // SettingsActivity is built fresh here instead of from the intent captured above, so its
        // three entries are tested on their own instance.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(WipeCacheActivity.class, next(settings, R.id.tv_setting_wipecache));
        assertEquals(HelpManualListActivity.class, next(settings, R.id.tv_setting_help));
        assertEquals(NetCheckActivity.class, next(settings, R.id.tv_setting_netcheck));

        // outside the Windows seat-cache mode the cache screen still clears the cache
        WipeCacheActivity wipe = Robolectric.buildActivity(WipeCacheActivity.class).setup().get();
        wipe.findViewById(R.id.tv_wipecache).performClick();
        // The clear starts only once the confirm button in the latest dialog is clicked. The toast
        // is polled for because the result can come later.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        waitUntil("the cache cleared", () -> "缓存清除成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Clicks the entry and returns the screen it started (dropping what the page started before). */
    private static Class<?> next(Activity page, int entry) throws ClassNotFoundException {
        // Pages queue activities they start by themselves, so clearing first is needed; otherwise
        // getNextStartedActivity could hand back an earlier start instead of this click's.
        shadowOf(page).clearNextStartedActivities();
        page.findViewById(entry).performClick();
        Intent intent = shadowOf(page).getNextStartedActivity();
        // If the click starts nothing, intent is null and this line fails with a
        // NullPointerException.
        return Class.forName(intent.getComponent().getClassName());
    }
}
