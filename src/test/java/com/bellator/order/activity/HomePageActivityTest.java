/*
 * Both tests log in on the LAN server with loginAs, build HomePageActivity, and inspect the
 * OrderFragment's tile grid. The first test reads the role privileges the home page saves. It then
 * clicks tiles by position and by title, checking either the started intent or the no-permission
 * toast, and finally switches to the marketing tab. The second test seeds two seats with
 * guest-added dishes awaiting audit before logging in, then waits for the 审核 tile's badge to show
 * their count.
 */
package com.bellator.order.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.bellator.order.AppTestSupport;
import com.bellator.order.LanSetup;
import com.bellator.order.R;
import com.bellator.order.activity.fragment.MarketingFragment;
import com.bellator.order.activity.fragment.OrderFragment;
import com.bellator.order.activity.home.open_seat.OpenSeatActivity;
import com.bellator.order.activity.home.redpacket.RedPacketActivity;
import com.bellator.order.data.login.RolePrivilge;
import com.bellator.order.util.PreferenceUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The home page after a LAN login loads the waiter's privileges and its order tab obeys them; the 审核 tile counts the orders awaiting audit. */
@RunWith(RobolectricTestRunner.class)
public class HomePageActivityTest extends AppTestSupport {

    @Test
    public void waiterPrivilegesAreLoadedAndGateTheOrderTiles() throws Exception {
        loginAs("8002", "888888");
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        // readObject stays null until the privileges reply is handled. waitUntil runs the main
        // looper, where that reply arrives.
        waitUntil("the role privileges", () -> PreferenceUtils.readObject(home, "role", "") != null);
        RolePrivilge role = (RolePrivilge) PreferenceUtils.readObject(home, "role", "");
        // Worker 8002 is expected to have 20 privilege entries in lan-data.json.
        assertEquals(20, role.getData().getList().size());

        Fragment tab = home.getSupportFragmentManager().findFragmentById(R.id.main_Content);
        assertTrue(tab instanceof OrderFragment);
        GridView tiles = tab.getView().findViewById(R.id.order_grid);
        assertEquals(13, tiles.getAdapter().getCount());
        shadowOf(home).clearNextStartedActivities();           // the permission request of onCreate
        tiles.performItemClick(null, 0, 0);                       // 开台: feature 16 is open for 8002
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(OpenSeatActivity.class.getName(), next.getComponent().getClassName());
        // The default of -1 makes a missing seat_type extra fail the check instead of passing as
        // 0.
        assertEquals(0, next.getIntExtra("seat_type", -1));
        tiles.performItemClick(null, 5, 5);                       // 退菜: features 202 and 25 are closed
        // A null next intent means the click started nothing. The refusal is instead shown as the
        // no_permission toast.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(home.getString(R.string.no_permission), ShadowToast.getTextOfLatestToast());
        // Titles are read by building each tile view with no convertView, so the lookups below
        // work by title and not by fixed position.
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tiles.getAdapter().getCount(); i++) {
            titles.add(((TextView) tiles.getAdapter().getView(i, null, tiles).findViewById(R.id.tv_home_text)).getText().toString());
        }
        for (Object[] tile : new Object[][]{{"划菜", 14}, {"转菜", 13}}) {   // the cross-off and move-dishes seat lists
            assertTrue(tile[0] + " tile", titles.contains(tile[0]));
            // The assertTrue above ensures indexOf never returns -1 here.
            tiles.performItemClick(null, titles.indexOf(tile[0]), 0);
            // 划菜 is expected to open the seat list with seat_type 14, and 转菜 with 13.
            assertEquals(tile[1], shadowOf(home).getNextStartedActivity().getIntExtra("seat_type", -1));
        }
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.red_packect_layout).getVisibility());
        tab.getView().findViewById(R.id.red_packect_img).performClick();
        assertEquals(RedPacketActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        home.findViewById(R.id.main_tab_market).performClick();      // the 营销 tab swaps the fragment shown
        // The fragment switch is committed on the main looper. Without idling it, isHidden could
        // still be false.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tab.isHidden());
        assertTrue(home.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof MarketingFragment && f.isVisible()));
    }

    @Test
    public void theAuditTileShowsHowManyOrdersAwaitAudit() throws Exception {
        // Audit has to be switched on in the shop data before the seats are opened and the worker
        // logs in.
        lan.getShop().getData().getJSONObject("merchant").put("order_audit", "1");   // the cashier's setting in lan-data.json
        // A single guest addition of goods 21, quantity 1 at price 12, sent as audit_goods so that
        // it awaits audit.
        JSONArray guestAdds = new JSONArray().put(new JSONObject().put("goods_id", "21").put("kinds_id", "0").put("number", 1).put("price", 12));
        // Two seats with one pending audit each, so the badge is expected to read 2.
        for (String seat : new String[]{"101", "102"}) {
            LanSetup.openWithDishes(lan, seat, "11");
            LanSetup.post(lan, "/android_app/Order/changeOrderGoods", "seat_id", seat, "audit_goods", guestAdds.toString());
        }
        loginAs("8001", "123456");
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        GridView tiles = home.getSupportFragmentManager().findFragmentById(R.id.main_Content).getView().findViewById(R.id.order_grid);
        View audit = tiles.getAdapter().getView(7, null, tiles);
        assertEquals("审核", ((TextView) audit.findViewById(R.id.tv_home_text)).getText().toString());
        // Passing audit as the convertView lets the adapter rebind that same view. The test relies
        // on getView filling it in place, so the text read below comes from audit itself.
        waitUntil("the audit badge", () -> tiles.getAdapter().getView(7, audit, tiles).findViewById(R.id.tv_icon_msg).getVisibility() == View.VISIBLE);
        assertEquals("2", ((TextView) audit.findViewById(R.id.tv_icon_msg)).getText().toString());
    }
}
