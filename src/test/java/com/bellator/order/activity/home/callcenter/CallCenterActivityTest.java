/*
 * Checks the call-center list against LAN shop data kept as a "messages" array of JSON objects.
 * clickMenu builds a row from the adapter and clicks a button inside its menu. message reads the
 * shop data back, so each test step can check the server-side effect of a click.
 */
package com.bellator.order.activity.home.callcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.bellator.order.AppTestSupport;
import com.bellator.order.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The call-center screen lists the server's messages; its swipe menu handles and deletes one. */
@RunWith(RobolectricTestRunner.class)
public class CallCenterActivityTest extends AppTestSupport {

    /** Clicks button {@code index} (0 handle, 1 delete) of the swipe menu of row {@code position}. */
    private static void clickMenu(ListView list, int position, int index) {
        // getView with a null convertView inflates a fresh row. The row's second child holds the
        // menu buttons, so the click reaches the row's handler without a swipe gesture.
        ViewGroup row = (ViewGroup) list.getAdapter().getView(position, null, list);
        ((ViewGroup) row.getChildAt(1)).getChildAt(index).performClick();
    }

    private JSONObject message(String id) {
        for (Object m : lan.getShop().getData().getJSONArray("messages")) {
            if (id.equals(((JSONObject) m).getString("id"))) {
                return (JSONObject) m;
            }
        }
        // Returns null instead of failing, so the test can assert that a deleted message is gone.
        return null;
    }

    @Test
    public void listsHandlesAndDeletesMessages() throws Exception {
        loginAs("8001", "123456");
        CallCenterActivity activity = Robolectric.buildActivity(CallCenterActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_call_list);

        // two data rows + the two footers
        waitUntil("the messages", () -> list.getAdapter().getCount() == 4);

        // Handling row 0 is expected to set is_done on message 801, so 801 must be the first row.
        clickMenu(list, 0, 0);
        waitUntil("message 801 handled", () -> message("801").getBooleanValue("is_done"));

        clickMenu(list, 1, 1);
        // After one delete the count falls from 4 to 3: one data row remains beside the two
        // footers.
        waitUntil("the list without message 802", () -> list.getAdapter().getCount() == 3);
        assertEquals(null, message("802"));
        // Checks that deleting 802 left the earlier handling of 801 in place.
        assertTrue(message("801").getBooleanValue("is_done"));
    }
}
