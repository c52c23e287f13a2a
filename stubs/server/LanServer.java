package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the restaurant's cashier-PC server on the LAN (the "intranet" host the app reaches
 * at http://&lt;ip&gt;:6380 for /android_app/User/login and at UrlConfig.LOCAIL_URL + the
 * /android_app/... paths for everything else). The real server cannot be had here, so this one
 * keeps a small in-memory shop (staff, rooms and seats, goods, orders, queue, takeaway, members,
 * messages, reservations) loaded from a JSON data file and computes every reply from that state.
 *
 * <p>Requests are HTTP POST forms (application/x-www-form-urlencoded, as sent by DhNet and
 * OkHttpUtil); query strings and JSON bodies are read too. Every reply is the envelope the app's
 * Response parses: {"result": true|false, "msg": "...", "data": ..., "task_id": "..."} where
 * task_id echoes the request's task_id parameter (the app matches replies by it). Paths are
 * matched case-insensitively, because the app spells some with lower-case segments.
 *
 * <p>Start: {@code new LanServer("127.0.0.1", 6380, "stubs/server/lan-data.json").start()}, or
 * run {@code main} with -Dlan.host, -Dlan.port, -Dlan.data, -Dlan.engine_id, -Dlan.cloud.
 */
public class LanServer {

    private final String host;
    private final int port;
    private final String dataFile;
    private HttpServer server;
    private ExecutorService executor;
    private Shop shop;

    public LanServer(String host, int port, String dataFile) {
        this.host = host == null ? "127.0.0.1" : host;
        this.port = port;
        this.dataFile = dataFile == null ? "stubs/server/lan-data.json" : dataFile;
    }

    /** Loads the data file (fresh state) and starts listening. */
    public synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        shop = Shop.load(dataFile);
        if (System.getProperty("lan.engine_id") != null) {
            // the kind of restaurant the login reply tells the app: "16" fast food, "1" Chinese food (the seat-cache home)
            shop.getData().getJSONObject("merchant").put("engine_id", System.getProperty("lan.engine_id"));
        }
        server = HttpServer.create(new InetSocketAddress(host, port), 0);
        shop.setAddress(host + ":" + getPort());
        server.createContext("/", this::handle);
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** The bound port (useful when constructed with port 0). */
    public int getPort() {
        return server == null ? port : server.getAddress().getPort();
    }

    /** "http://host:port", the value the app keeps as intranet_ip / LOCAIL_URL. */
    public String getBaseUrl() {
        return "http://" + host + ":" + getPort();
    }

    /** The live state, for tests that want to look inside. */
    public Shop getShop() {
        return shop;
    }

    private void handle(HttpExchange ex) throws IOException {
        JSONObject reply;
        int status = 200;
        try {
            Map<String, String> params = new LinkedHashMap<>();
            readQuery(ex.getRequestURI().getRawQuery(), params);
            byte[] body = readAll(ex.getRequestBody());
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            String text = new String(body, StandardCharsets.UTF_8);
            if (ct != null && ct.toLowerCase(Locale.ROOT).contains("json") && !text.isBlank()) {
                JSONObject o = JSON.parseObject(text);
                for (String k : o.keySet()) {
                    Object v = o.get(k);
                    params.put(k, v == null ? "" : (v instanceof String ? (String) v : JSON.toJSONString(v)));
                }
            } else {
                readQuery(text, params);
            }
            String path = ex.getRequestURI().getPath();
            Shop.Handler h = shop.route(path);
            if (h == null) {
                status = 404;
                reply = Shop.fail("接口不存在: " + path);
            } else {
                synchronized (shop) {
                    reply = h.handle(new Shop.Req(params));
                }
            }
            if (params.containsKey("task_id")) {
                reply.put("task_id", params.get("task_id"));
            }
        } catch (RuntimeException e) {
            reply = Shop.fail("服务器错误: " + e);
        }
        byte[] out = JSON.toJSONString(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bo.write(buf, 0, n);
        }
        return bo.toByteArray();
    }

    private static void readQuery(String q, Map<String, String> into) {
        if (q == null || q.isEmpty()) {
            return;
        }
        for (String pair : q.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /**
     * Hands a request relayed by the WorkMan or XMPP stand-in's cashier to the LAN server at baseUrl,
     * as the app's LAN path posts it: the api's param fields (objects as JSON text) and the task_id
     * as a form. Returns the reply text.
     */
    static String relay(String baseUrl, String api, JSONObject param, String taskId) throws IOException {
        StringBuilder body = new StringBuilder("task_id=").append(URLEncoder.encode(taskId == null ? "" : taskId, StandardCharsets.UTF_8));
        for (Map.Entry<String, Object> e : param == null ? Map.<String, Object>of().entrySet() : param.entrySet()) {
            Object v = e.getValue();
            String text = v == null ? "" : v instanceof String ? (String) v : JSON.toJSONString(v);
            body.append('&').append(URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8))
                    .append('=').append(URLEncoder.encode(text, StandardCharsets.UTF_8));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(baseUrl + api).openConnection();
        c.setDoOutput(true);
        c.setConnectTimeout(5000);
        c.setReadTimeout(15000);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new String(readAll(in), StandardCharsets.UTF_8);
        }
    }

    /**
     * Settings: -Dlan.host (127.0.0.1), -Dlan.port (6380), -Dlan.data (stubs/server/lan-data.json),
     * -Dlan.engine_id (the data's merchant engine_id, "" by default), -Dlan.cloud (the cloud stand-in
     * that a member's new balance goes to, http://127.0.0.1).
     */
    public static void main(String[] args) throws IOException {
        LanServer s = new LanServer(System.getProperty("lan.host", "127.0.0.1"),
                Integer.parseInt(System.getProperty("lan.port", "6380")),
                System.getProperty("lan.data", "stubs/server/lan-data.json"));
        s.start();
        System.out.println("LAN server listening on " + s.getBaseUrl() + " (data " + s.dataFile + ")");
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
    }
}
