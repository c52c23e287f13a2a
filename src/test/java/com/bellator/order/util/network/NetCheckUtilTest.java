package com.bellator.order.util.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.bellator.order.AppTestSupport;
import com.bellator.order.R;
import com.bellator.order.activity.home.el_men.ElMenActivity;
import com.bellator.order.activity.home.open_seat.SureSeatActivity;
import com.bellator.order.activity.home.setting.NetCheckActivity;
import com.bellator.order.data.BooleanConfig;
import com.bellator.order.data.seat.SeatInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * With no link chosen, a request says so and NetCheckUtil probes the cashier PC; when the LAN
 * server answers the LAN link is chosen and the next try goes through; with the server down it stays off.
 */
@RunWith(RobolectricTestRunner.class)
public class NetCheckUtilTest extends AppTestSupport {

    private SureSeatActivity openSeat(String seatId, String name) {
        SeatInfo seat = new SeatInfo();
        seat.setSeatId(seatId);
        seat.setSeatName(name);
        SureSeatActivity activity = Robolectric.buildActivity(SureSeatActivity.class,
                new Intent().putExtra("seatInfo", seat)).setup().get();
        ((EditText) activity.findViewById(R.id.edt_person_num)).setText("2");
        activity.findViewById(R.id.btn_open_seat_sure).performClick();
        return activity;
    }

    @Test
    public void theLanLinkIsChosenOnlyWhenTheCashierServerAnswers() throws Exception {
        loginAs("8001", "123456");
        NetCheckActivity screen = Robolectric.buildActivity(NetCheckActivity.class).setup().get();
        assertEquals("收银主机ip:http://127.0.0.1:" + lan.getPort(),
                ((TextView) screen.findViewById(R.id.window_client_ip)).getText().toString());

        NetCheckUtil.resetCheckNetState();                       // as after a network change: no link yet
        SureSeatActivity first = openSeat("104", "A4");
        assertEquals(first.getString(R.string.tip_pc_none), ShadowToast.getTextOfLatestToast());
        waitUntil("the LAN probe", () -> BooleanConfig.IS_LAN);
        assertEquals("0", lan.getShop().seatActive("104"));     // nothing was sent without a link

        SureSeatActivity second = openSeat("104", "A4");         // the user tries again: now over the LAN
        waitUntil("the opened table", () -> shadowOf(second).peekNextStartedActivity() != null);
        assertEquals(ElMenActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
        assertEquals("2", lan.getShop().seatActive("104"));

        lan.stop();                                              // the cashier PC is gone
        NetCheckUtil.resetCheckNetState();
        NetCheckUtil.getNetCheckUtil(first).checkCurrentNet("1001");
        waitUntil("the failed probe", () -> "好小二workman,xmpp不在线，请检查网络设置".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(BooleanConfig.IS_LAN);
    }
}
