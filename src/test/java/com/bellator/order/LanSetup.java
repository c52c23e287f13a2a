package com.bellator.order;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bellator.order.activity.home.open_seat.OpenSeatActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import server.LanServer;

/** Sets up and reads the LAN stand-in's state through its own requests (for table-job tests). */
public final class LanSetup {

    private LanSetup() {
    }

    /** POSTs form parameters (name, value, ...) to a LAN path and returns the parsed reply. */
    public static JSONObject post(LanServer lan, String path, String... kv) throws Exception {
        StringBuilder form = new StringBuilder("master_id=1001");
        for (int i = 0; i + 1 < kv.length; i += 2) {
            form.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(lan.getBaseUrl() + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        try (Scanner s = new Scanner(in, "UTF-8")) {
            return new JSONObject(s.useDelimiter("\\A").next());
        }
    }

    /** Opens a seat for 2 guests (as worker 8001) and orders one of each goods id; returns the order id. */
    public static String openWithDishes(LanServer lan, String seatId, String... goodsIds) throws Exception {
        JSONObject open = post(lan, "/android_app/Seat/createOrder", "seat_id", seatId, "number", "2", "worker_num", "8001");
        if (goodsIds.length > 0) {
            JSONArray goods = new JSONArray();
            for (String g : goodsIds) {
                goods.put(new JSONObject().put("seat_id", seatId).put("goods_id", g).put("number", 1).put("action", "ADD"));
            }
            post(lan, "/android_app/Order/changeOrderGoods", "seat_id", seatId, "goods", goods.toString());
        }
        return open.getJSONObject("data").getString("order_id");
    }

    /** The dishes of the seat's open order, as the server lists them (COrderGood objects). */
    public static JSONArray dishes(LanServer lan, String seatId) throws Exception {
        JSONArray goods = post(lan, "/android_app/Order/seatOrderView", "seat_id", seatId)
                .getJSONArray("data").getJSONObject(0).getJSONArray("order_goods");
        JSONArray out = new JSONArray();
        for (int i = 0; i < goods.length(); i++) {
            out.put(goods.getJSONObject(i).getJSONObject("COrderGood"));
        }
        return out;
    }

    /** Waits for OpenSeatActivity's seat list and clicks the cell of the named seat, as a finger would. */
    public static void clickSeat(OpenSeatActivity activity, String seatNo) throws Exception {
        ListView rooms = activity.findViewById(R.id.list_openseat_seat);
        AppTestSupport.waitUntil("the seat list", () -> rooms.getAdapter() != null && rooms.getAdapter().getCount() > 0);
        ListAdapter roomAdapter = rooms.getAdapter();
        for (int r = 0; r < roomAdapter.getCount(); r++) {
            GridView grid = roomAdapter.getView(r, null, rooms).findViewById(R.id.gv_openseat_room);
            ListAdapter cells = grid.getAdapter();
            for (int c = 0; cells != null && c < cells.getCount(); c++) {
                View cell = cells.getView(c, null, grid);
                if (seatNo.equals(((TextView) cell.findViewById(R.id.tv_seatno)).getText().toString())) {
                    cell.findViewById(R.id.fl_seat).performClick();
                    return;
                }
            }
        }
        throw new AssertionError("seat " + seatNo + " not listed");
    }

    /** The view under root that shows exactly this text (e.g. an AlertView button), or null. */
    public static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
