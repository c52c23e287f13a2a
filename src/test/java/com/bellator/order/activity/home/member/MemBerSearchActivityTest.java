/*
 * Checks the cloud member screens: search by text, open a result's detail, and add a remark that
 * is written to the cloud and reloaded. A second test covers a search with no match and a blank
 * remark refused on the device. Both read the cloud's members of the first merchant through
 * marksOf. The remark test trims the marks back to their starting count in a finally block, so a
 * failed assertion still leaves the data as seeded.
 */
package com.bellator.order.activity.home.member;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bellator.order.CloudTestSupport;
import com.bellator.order.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Cloud part: search a member, open the detail, add a remark (HXEM/* through OkHttpUtilMember). */
@RunWith(RobolectricTestRunner.class)
public class MemBerSearchActivityTest extends CloudTestSupport {

    /**
     * Scans the first merchant's members for a matching id and returns that member's live "marks"
     * array, so callers see and change the cloud data itself. An unknown id fails the test with
     * the id as the message rather than returning null.
     */
    private JSONArray marksOf(String memberId) {
        JSONObject m = cloud.getCloud().data().getJSONArray("merchants").getJSONObject(0);
        for (Object o : m.getJSONArray("members")) {
            if (memberId.equals(((JSONObject) o).getString("id"))) {
                return ((JSONObject) o).getJSONArray("marks");
            }
        }
        throw new AssertionError(memberId);
    }

    /** The search screen as the member list starts it for a history row or a scanned card. */
    private MemBerSearchActivity search(String text) {
        // The search text travels as an intent extra, and the tests only wait for results without
        // typing, so the screen searches with it once set up.
        return Robolectric.buildActivity(MemBerSearchActivity.class,
                new Intent().putExtra("EXTRA_SEARCHA_CONTENT", text)).setup().get();
    }

    @Test
    public void searchOpensDetailAndAddsARemark() throws Exception {
        cloudLogin("1001", "8001", "123456");
        MemBerSearchActivity search = search("李四");
        ListView results = search.findViewById(R.id.lv_membersearch_list);
        // The wait only needs some result; the next line then insists "李四" matches exactly one
        // member.
        waitUntil("the search result", () -> results.getAdapter().getCount() > 0);
        assertEquals(1, results.getAdapter().getCount());
        // Clicking position 0 with a null view runs the list's item listener. The detail intent it
        // starts is captured by the shadow, not launched.
        results.performItemClick(null, 0, 0);
        Intent detail = shadowOf(search).getNextStartedActivity();
        // The detail is keyed by member id, and "李四" is seeded as m2.
        assertEquals("m2", detail.getStringExtra("EXTRA_MEMBER_ID"));

        ActivityController<MemBerDetailActivity> c = Robolectric.buildActivity(MemBerDetailActivity.class, detail).setup();
        MemBerDetailActivity screen = c.get();
        waitUntil("the member detail", () -> "李四".contentEquals(((TextView) screen.findViewById(R.id.tv_member_name)).getText()));
        assertEquals("VIP0002", ((TextView) screen.findViewById(R.id.tv_member_cardno)).getText().toString());

        // The count is taken from the cloud data before the remark is added, so the cleanup can
        // trim back to it.
        int before = marksOf("m2").size();
        try {
            screen.findViewById(R.id.bt_member_mark).performClick();
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.dialog_edittext)).setText("靠窗座位");
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            ListView marks = screen.findViewById(R.id.lv_member_mark);
            // The screen reloads the remarks after adding, so its list grows by exactly one.
            waitUntil("the reloaded remarks", () -> marks.getAdapter().getCount() == before + 1);
            // The new remark is appended, so it lands at index before.
            assertEquals("靠窗座位", marksOf("m2").getJSONObject(before).getString("content"));
            assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        } finally {
            // Each removal shifts the later marks down, so removing at before repeats until only
            // the original marks remain.
            while (marksOf("m2").size() > before) {
                marksOf("m2").remove(before);
            }
            c.destroy();
        }
    }

    @Test
    public void emptyRemarkIsRefusedAndAnUnknownMemberShowsTheEmptyView() throws Exception {
        cloudLogin("1001", "8001", "123456");
        // "无此人" matches no member, so the empty view must become visible.
        MemBerSearchActivity search = search("无此人");
        waitUntil("the empty view", () -> search.findViewById(R.id.empty_ll).getVisibility() == View.VISIBLE);

        // The detail for m1 is opened directly with its id, without going through a search.
        ActivityController<MemBerDetailActivity> c = Robolectric.buildActivity(MemBerDetailActivity.class,
                new Intent().putExtra("EXTRA_MEMBER_ID", "m1")).setup();
        int before = marksOf("m1").size();
        c.get().findViewById(R.id.bt_member_mark).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The dialog's text is left blank before confirming.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs any posted toast; no request is awaited, because a blank
        // remark must not send one.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(c.get().getString(R.string.mark_empty), ShadowToast.getTextOfLatestToast());
        // The unchanged mark count shows nothing reached the cloud.
        assertEquals(before, marksOf("m1").size());
        c.destroy();
    }
}
