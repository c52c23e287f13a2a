/*
 * In seat-cache mode, pressing each sync button and waiting for its success toast fills the local
 * ormlite cache under key 1001: four seats in room 1 and two in room 2, then one goods entry.
 */
package com.bellator.order.activity.home.setting;

import static org.junit.Assert.assertEquals;

import com.bellator.order.AppTestSupport;
import com.bellator.order.R;
import com.bellator.order.util.ormlite.OrmDataBaseUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * In a Chinese-food restaurant with a Windows cashier (seat-cache mode) the manual
 * sync buttons fill the local ormlite cache with the server's seats and goods.
 */
@RunWith(RobolectricTestRunner.class)
public class WipeCacheActivityTest extends AppTestSupport {

    @Override
    protected String lanEngineId() {
        return "1";
    }

    @Test
    public void manualSyncCachesSeatsAndGoods() throws Exception {
        loginAs("8001", "123456");
        WipeCacheActivity activity = Robolectric.buildActivity(WipeCacheActivity.class).setup().get();

        activity.findViewById(R.id.tv_sync_seats).performClick();
        // The toast is awaited before the cache is queried, since the rows are written only after
        // the request answers.
        waitUntil("the seats synced", () -> activity.getString(R.string.sync_seat_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(4, OrmDataBaseUtil.getSeatBeasByRoomId(activity, "1001", "1").size());
        assertEquals(2, OrmDataBaseUtil.getSeatBeasByRoomId(activity, "1001", "2").size());

        activity.findViewById(R.id.tv_sync_goods).performClick();
        waitUntil("the goods synced", () -> activity.getString(R.string.sync_goods_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, OrmDataBaseUtil.queryGoodsCacheBean(activity, "1001").size());
    }
}
