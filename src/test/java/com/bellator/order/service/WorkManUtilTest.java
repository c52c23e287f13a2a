package com.bellator.order.service;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.bellator.order.AppTestSupport;
import com.bellator.order.R;
import com.bellator.order.activity.home.takeout.TakeOutActivity;
import com.bellator.order.data.BooleanConfig;
import com.bellator.order.data.Config;
import com.bellator.order.data.ResultInfo;
import com.bellator.order.data.UrlConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/**
 * Job 34: off the LAN a request goes out over WorkMan; the cashier's reply comes back as a WorkMan
 * relay push, which carries the task id to the screen that waits for it.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkManUtilTest extends AppTestSupport {

    @After
    public void backToLan() {
        BooleanConfig.IS_WORKMAN = false;
    }

    private static String relay(Object data) throws Exception {
        return new JSONObject().put("message_type", "relay")
                .put("send", new JSONObject().put("content", new JSONObject().put("action", "android.api").put("data", data))).toString();
    }

    @Test
    public void relayedReplyReachesTheWaitingScreen() throws Exception {
        loginAs("8001", "123456");
        BooleanConfig.IS_LAN = false;
        BooleanConfig.IS_WORKMAN = true;
        Config.allChannelMap.clear(); // entries of earlier tests' requests
        ActivityController<TakeOutActivity> screen = Robolectric.buildActivity(TakeOutActivity.class).setup();
        TakeOutActivity activity = screen.get();
        String taskId = null;
        for (Map.Entry<String, ResultInfo> e : Config.allChannelMap.entrySet()) {
            if ((UrlConfig.URL_TAKEAWAY_COUNT + "takeout").equals(e.getValue().getUrl())) {
                taskId = e.getKey();
            }
        }
        JSONObject reply = new JSONObject().put("result", true).put("msg", "").put("task_id", taskId)
                .put("data", new JSONObject().put("audit", 3).put("con", 1).put("dis", 0).put("done", 5));

        WorkManUtil.getInstance(activity).workmanHandleMessage(relay(new JSONObject().put("type", "success").put("value", reply)));
        waitUntil("the relayed counts", () -> "(3)".equals(((TextView) activity.findViewById(R.id.tv_check_pending_num)).getText().toString()));
        assertEquals("(5)", ((TextView) activity.findViewById(R.id.tv_history_num)).getText().toString());

        // a failed relay shows the cashier's message
        WorkManUtil.getInstance(activity).workmanHandleMessage(relay(new JSONObject().put("type", "fail").put("msg", "收银机未登录")));
        waitUntil("the error", () -> "收银机未登录".equals(ShadowToast.getTextOfLatestToast()));
        screen.pause().stop().destroy(); // its handlers would take later tests' replies
    }
}
