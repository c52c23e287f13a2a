package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the cashier PC's XMPP client, on smack 4.0.7: it logs in to the XMPP
 * server (Debian's prosody, stubs/server/prosody.cfg.lua) as the merchant's device_sn, takes each
 * chat message the app's ConnectionManager sends (its body is the request's
 * {"custom_content":{"api","param","task_id",...}}), POSTs the api's param to the LAN stand-in as
 * the LAN path sends it, and answers the sender in the same chat with the LAN reply (which carries
 * the task_id). While it is logged in, the session key "ejabberd:sm:&lt;device_sn&gt;@&lt;domain&gt;" is set on
 * the presence store (the cloud stand-in's im-redis /set and /del), so the app's presence check
 * answers online.
 *
 * <p>Settings (system properties for main): xmpp.host (127.0.0.1), xmpp.port (5222), xmpp.domain
 * (chat-im.example), xmpp.device (CASHIER1001), xmpp.password (8888), xmpp.lan
 * (http://127.0.0.1:6380), xmpp.presence (http://im-redis.example).
 */
public class XmppCashier {

    private final String host;
    private final int port;
    private final String domain;
    private final String device;
    private final String password;
    private final String lanBaseUrl;
    private final String presenceUrl;
    private XMPPTCPConnection connection;

    public XmppCashier(String host, int port, String domain, String device, String password, String lanBaseUrl,
                       String presenceUrl) {
        this.host = host;
        this.port = port;
        this.domain = domain;
        this.device = device;
        this.password = password;
        this.lanBaseUrl = lanBaseUrl;
        this.presenceUrl = presenceUrl;
    }

    /** Logs in, answers chats from then on and marks the device online. */
    public synchronized void login() throws Exception {
        ConnectionConfiguration config = new ConnectionConfiguration(host, port, domain);
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        connection = new XMPPTCPConnection(config);
        connection.connect();
        connection.login(device, password, "cashier");
        ChatManager.getInstanceFor(connection).addChatListener((chat, createdLocally) ->
                chat.addMessageListener((from, message) -> answer(from, message.getBody())));
        presence("set");
    }

    /** Marks the device offline and logs out. */
    public synchronized void logout() throws Exception {
        if (connection != null) {
            presence("del");
            connection.disconnect();
            connection = null;
        }
    }

    private void answer(Chat chat, String body) {
        if (body == null || body.isEmpty()) {
            return;
        }
        JSONObject custom = JSON.parseObject(body).getJSONObject("custom_content");
        if (custom == null) {
            return;
        }
        String reply;
        try {
            reply = LanServer.relay(lanBaseUrl, custom.getString("api"), custom.getJSONObject("param"), custom.getString("task_id"));
        } catch (IOException | RuntimeException e) {
            reply = JSON.toJSONString(new JSONObject().fluentPut("result", false)
                    .fluentPut("msg", "收银机未响应: " + e.getMessage()).fluentPut("task_id", custom.getString("task_id")));
        }
        try {
            chat.sendMessage(reply);
        } catch (Exception e) {
            System.err.println("XMPP cashier stand-in: " + e);
        }
    }

    /** Sets ("set") or deletes ("del") this device's session key on the presence store. */
    private void presence(String verb) throws IOException {
        String key = URLEncoder.encode("ejabberd:sm:" + device + "@" + domain, StandardCharsets.UTF_8);
        HttpURLConnection c = (HttpURLConnection) new URL(presenceUrl + "/" + verb + "?key=" + key).openConnection();
        if (c.getResponseCode() != 200) {
            throw new IOException("presence " + verb + ": HTTP " + c.getResponseCode());
        }
    }

    /** Settings: -Dxmpp.host, -Dxmpp.port, -Dxmpp.domain, -Dxmpp.device, -Dxmpp.password, -Dxmpp.lan, -Dxmpp.presence. */
    public static void main(String[] args) throws Exception {
        XmppCashier cashier = new XmppCashier(System.getProperty("xmpp.host", "127.0.0.1"),
                Integer.parseInt(System.getProperty("xmpp.port", "5222")),
                System.getProperty("xmpp.domain", "chat-im.example"),
                System.getProperty("xmpp.device", "CASHIER1001"),
                System.getProperty("xmpp.password", "8888"),
                System.getProperty("xmpp.lan", "http://127.0.0.1:6380"),
                System.getProperty("xmpp.presence", "http://im-redis.example"));
        cashier.login();
        System.out.println("XMPP cashier " + cashier.device + "@" + cashier.domain + " logged in (LAN " + cashier.lanBaseUrl + ")");
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try {
                cashier.logout();
            } catch (Exception ignored) {
                // leaving anyway
            }
        }));
        Thread.currentThread().join();
    }
}
