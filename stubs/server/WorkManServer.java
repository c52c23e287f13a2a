package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the WorkMan push server (UrlConfig.WORKMAN_URL, ws://push.restaurant.example:8282)
 * and for the cashier PC's side of it. The real push server is the maker's own and cannot be had
 * here; this one speaks the app's protocol (WorkManUtil): JSON texts joined by "&lt;separator&gt;".
 * <ul>
 *   <li>login: keeps the connection under the login names and groups it gives; answers a receipt
 *       with status success (failed, with a describe, when it carries no token);</li>
 *   <li>pong: a receipt success for pong;</li>
 *   <li>get_online: a receipt whose content.group_client_list lists the clients online in each
 *       asked group;</li>
 *   <li>say: to a cashier group of a served merchant, the custom_content's api and param go to the
 *       LAN stand-in as the LAN path posts them, and the reply comes back to the sender as a relay
 *       (android.api, data.type success with value, or fail with msg). A cashier that is not online
 *       answers nothing: the app's own 20 s timeout does.</li>
 * </ul>
 * The cashier of each served merchant is online in merchant_&lt;id&gt;_window_server_master and
 * group_c_merchant_&lt;id&gt;. {@link #pushNotice} sends a relay notice (customer.alert,
 * customer.add_product ...) to the merchant's app clients, as the cashier does when a guest calls.
 *
 * <p>Settings (system properties for main): workman.host (127.0.0.1), workman.port (8282),
 * workman.merchants (1001, comma separated), workman.lan (http://127.0.0.1:6380, the LAN stand-in).
 */
public class WorkManServer extends WebSocketServer {

    static final String SEPARATOR = "<separator>";

    private final Set<String> merchants;
    private final String lanBaseUrl;
    private final Map<WebSocket, Set<String>> names = new ConcurrentHashMap<>();
    private final ExecutorService lanCalls = Executors.newFixedThreadPool(2);
    private final CountDownLatch started = new CountDownLatch(1);

    public WorkManServer(String host, int port, String merchants, String lanBaseUrl) {
        super(new InetSocketAddress(host, port));
        this.merchants = new LinkedHashSet<>(Arrays.asList(merchants.split("\\s*,\\s*")));
        this.lanBaseUrl = lanBaseUrl;
        setReuseAddr(true);
    }

    /** Starts listening and waits until the port is bound. */
    public void startAndWait() throws InterruptedException {
        start();
        started.await(10, TimeUnit.SECONDS);
    }

    public void stopServer() throws InterruptedException {
        stop(1000);
        lanCalls.shutdownNow();
    }

    /** The cashier pushes a notice (action, data) to the app clients of a merchant. */
    public int pushNotice(String merchantId, String action, JSONObject data) {
        JSONObject notice = relay(new JSONObject().fluentPut("action", action).fluentPut("data", data));
        int sent = 0;
        for (Map.Entry<WebSocket, Set<String>> e : names.entrySet()) {
            if (e.getValue().stream().anyMatch(name -> name.startsWith("merchant_" + merchantId + "_client"))) {
                send(e.getKey(), notice);
                sent++;
            }
        }
        return sent;
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        names.put(conn, new LinkedHashSet<>());
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        names.remove(conn);
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        System.err.println("WorkMan stand-in: " + ex);
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        for (String part : message.split(SEPARATOR)) {
            if (part.isBlank()) {
                continue;
            }
            JSONObject msg = JSON.parseObject(part);
            JSONObject value = msg.getJSONObject("value");
            String action = msg.getString("action");
            if ("login".equals(action)) {
                if (isEmpty(msg.getString("token"))) {
                    send(conn, receipt("login", "failed", "登录失败:缺少token"));
                    continue;
                }
                Set<String> mine = names.get(conn);
                JSONObject notice = value.getJSONObject("config") == null ? null
                        : value.getJSONObject("config").getJSONObject("notice");
                addAll(mine, notice == null ? null : notice.getJSONArray("login"));
                addAll(mine, value.getJSONArray("group"));
                send(conn, receipt("login", "success", ""));
            } else if ("pong".equals(action)) {
                send(conn, receipt("pong", "success", ""));
            } else if ("get_online".equals(action)) {
                JSONObject list = new JSONObject();
                for (Object group : value.getJSONArray("value")) {
                    list.put((String) group, online((String) group));
                }
                JSONObject reply = receipt("get_online", "success", "");
                reply.getJSONObject("content").put("group_client_list", list);
                send(conn, reply);
            } else if ("say".equals(action)) {
                say(conn, value);
            }
        }
    }

    /** The clients online in a group: the served cashier, and app connections that joined it. */
    private List<String> online(String group) {
        List<String> clients = new ArrayList<>();
        String cashier = cashierOf(group);
        if (cashier != null) {
            clients.add("cashier_" + cashier);
        }
        for (Map.Entry<WebSocket, Set<String>> e : names.entrySet()) {
            if (e.getValue().contains(group)) {
                clients.add(String.valueOf(e.getKey().getRemoteSocketAddress()));
            }
        }
        return clients;
    }

    /** The merchant whose cashier group this is, when that merchant is served; else null. */
    private String cashierOf(String group) {
        for (String id : merchants) {
            if (group.equals("merchant_" + id + "_window_server_master") || group.equals("group_c_merchant_" + id)) {
                return id;
            }
        }
        return null;
    }

    private void say(WebSocket conn, JSONObject value) {
        JSONArray to = value.getJSONObject("send").getJSONArray("value");
        boolean cashier = false;
        for (Object group : to) {
            cashier |= cashierOf((String) group) != null;
        }
        JSONObject custom = value.getJSONObject("content") == null ? null
                : value.getJSONObject("content").getJSONObject("custom_content");
        if (!cashier || custom == null) {
            return;
        }
        lanCalls.execute(() -> {
            JSONObject data;
            try {
                String reply = LanServer.relay(lanBaseUrl, custom.getString("api"), custom.getJSONObject("param"), custom.getString("task_id"));
                data = new JSONObject().fluentPut("type", "success").fluentPut("value", JSON.parseObject(reply));
            } catch (IOException | RuntimeException e) {
                data = new JSONObject().fluentPut("type", "fail").fluentPut("msg", "收银机未响应: " + e.getMessage());
            }
            send(conn, relay(new JSONObject().fluentPut("action", "android.api").fluentPut("data", data)));
        });
    }

    private static JSONObject receipt(String action, String status, String describe) {
        return new JSONObject().fluentPut("message_type", "receipt").fluentPut("status", status)
                .fluentPut("content", new JSONObject().fluentPut("action", action).fluentPut("describe", describe));
    }

    private static JSONObject relay(JSONObject content) {
        return new JSONObject().fluentPut("message_type", "relay")
                .fluentPut("send", new JSONObject().fluentPut("content", content));
    }

    private static void send(WebSocket conn, JSONObject message) {
        if (conn.isOpen()) {
            conn.send(JSON.toJSONString(message) + SEPARATOR);
        }
    }

    private static void addAll(Set<String> into, JSONArray names) {
        if (names != null) {
            for (Object n : names) {
                into.add(String.valueOf(n));
            }
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** Settings: -Dworkman.host, -Dworkman.port, -Dworkman.merchants, -Dworkman.lan. */
    public static void main(String[] args) throws InterruptedException {
        WorkManServer s = new WorkManServer(System.getProperty("workman.host", "127.0.0.1"),
                Integer.parseInt(System.getProperty("workman.port", "8282")),
                System.getProperty("workman.merchants", "1001"),
                System.getProperty("workman.lan", "http://127.0.0.1:6380"));
        s.startAndWait();
        System.out.println("WorkMan stand-in listening on ws://" + s.getAddress().getHostString() + ":" + s.getPort()
                + " (cashier of " + s.merchants + " on " + s.lanBaseUrl + ")");
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try {
                s.stopServer();
            } catch (InterruptedException ignored) {
                Thread.currentThread().interrupt();
            }
        }));
    }
}
