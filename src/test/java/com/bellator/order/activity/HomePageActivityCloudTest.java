/*
 * Opens the home page through cloudHome for three merchants and reads the kept "token" preference,
 * which is either a real token or one of the "-1" / "-2" markers. The update test edits the cloud
 * server's shared app_version data and restores it in a finally block, so later tests see the
 * served value again.
 */
package com.bellator.order.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bellator.order.CloudTestSupport;
import com.bellator.order.data.BooleanConfig;
import com.bellator.order.util.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * HomePageActivity's cloud start: GetStaffTokenTask keeps the session token (or -1 / -2 for an
 * unbound mobile / a non-master account), and the update check is answered.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePageActivityCloudTest extends CloudTestSupport {

    private HomePageActivity openHome(String merchant) throws Exception {
        // Every call uses worker 000 with password 000000. Only the merchant number selects which
        // reply the cloud server gives.
        return cloudHome(merchant, "000", "000000");
    }

    @Test
    public void tokenIsKeptOrMarkedForUnboundMobileAndNonMasterAccount() throws Exception {
        HomePageActivity home = openHome("1001");
        // A length above 5 separates a real token from the two-character markers "-1" and "-2".
        assertTrue(PreferenceUtils.getPrefString(home, "token", "").length() > 5);

        assertEquals("-1", PreferenceUtils.getPrefString(openHome("2002"), "token", ""));
        assertEquals("-2", PreferenceUtils.getPrefString(openHome("3003"), "token", ""));
    }

    @Test
    public void updateCheckSeesANewerAndTheSameVersion() throws Exception {
        // Clearing the flag first means the wait below can only succeed once this home page's own
        // update check sets it.
        BooleanConfig.HAS_NEW_VERSION = false;
        openHome("1001");
        waitUntil("the newer version", () -> BooleanConfig.HAS_NEW_VERSION);

        String served = cloud.getCloud().data().getString("app_version");
        // The test expects a served version of "1.0" to count as the same version and clear the
        // flag.
        cloud.getCloud().data().put("app_version", "1.0");
        try {
            // A second home page is built so that its update check runs against the changed data.
            Robolectric.buildActivity(HomePageActivity.class).setup();
            waitUntil("the same version", () -> !BooleanConfig.HAS_NEW_VERSION);
        } finally {
            cloud.getCloud().data().put("app_version", served);
        }
        assertFalse(BooleanConfig.HAS_NEW_VERSION);
    }
}
