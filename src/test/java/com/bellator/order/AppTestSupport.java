package com.bellator.order;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.bellator.order.data.BooleanConfig;
import com.bellator.order.data.Config;
import com.bellator.order.data.UrlConfig;
import com.bellator.order.data.login.UserInfo;
import com.bellator.order.util.CommonUtils;
import com.bellator.order.util.network.NetCheckUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import server.CloudServer;
import server.LanServer;
import server.Prosody;

/**
 * Base of the app's tests: the LAN server stand-in runs on 127.0.0.1, fresh from its data file for
 * each test, on a free port (LoginActivityTest takes 6380, the port LoginEvent adds to the typed IP).
 * The cloud stand-in starts once for the test run on ports 80 and 443, before the first test; it
 * writes the hosts file and trust store that surefire's argLine points the JVM at, so the cloud
 * addresses in the code reach it unchanged. The XMPP server (prosody) starts with it, with the
 * accounts of this device and of merchant 1001's cashier (CASHIER1001).
 */
public abstract class AppTestSupport {

    protected static CloudServer cloud;

    /** The ANDROID_ID of the device the tests run on (GlobalData.getDeviceSId, the app's XMPP account). */
    protected static final String DEVICE_ID = "5e1f0a7c2b9d4e31";

    private static Prosody xmpp;

    protected LanServer lan;

    @BeforeClass
    public static void startCloudServer() throws Exception {
        if (cloud == null && !"off".equals(System.getProperty("test.cloud"))) {
            cloud = new CloudServer("127.0.0.1", 80, 443, "stubs/server/cloud-data.json",
                    System.getProperty("javax.net.ssl.trustStore"), System.getProperty("jdk.net.hosts.file"));
            cloud.start();
            xmpp = new Prosody();
            xmpp.start();
            Runtime.getRuntime().addShutdownHook(new Thread(xmpp::stop));
            xmpp.register(DEVICE_ID, "8888");
            xmpp.register("CASHIER1001", "8888");
        }
    }

    /** NetCheckUtil keeps the first context it is given: each test's app starts without one. */
    @Before
    public void forgetNetCheckUtil() throws Exception {
        Field only = NetCheckUtil.class.getDeclaredField("mNetCheckUtil");
        only.setAccessible(true);
        if (only.get(null) != null) {
            ((NetCheckUtil) only.get(null)).clearInject();
            only.set(null, null);
        }
    }

    @Before
    public void giveTheDeviceAnId() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
    }

    protected int lanPort() {
        return 0;
    }

    private static final Map<Field, Object> FIRST_VALUES = new HashMap<>();

    /**
     * The app keeps screen and link flags (IS_RESERVE, IS_PAIHAO, IS_LAN, reserve_id, the reply
     * channels ...) in statics; each test starts from their first values.
     */
    @Before
    public void resetAppStatics() throws Exception {
        for (Class<?> type : new Class<?>[]{BooleanConfig.class, Config.class}) {
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers)) {
                    continue;
                }
                field.setAccessible(true);
                Object value = field.get(null);
                if (value instanceof Collection) {
                    ((Collection<?>) value).clear();
                } else if (value instanceof Map) {
                    ((Map<?, ?>) value).clear();
                } else if (FIRST_VALUES.containsKey(field)) {
                    field.set(null, FIRST_VALUES.get(field));
                } else {
                    FIRST_VALUES.put(field, value);
                }
            }
        }
    }

    /** The kind of restaurant the LAN stand-in is started as (its lan.engine_id setting), or null for the data's. */
    protected String lanEngineId() {
        return null;
    }

    @Before
    public void startLanServer() throws Exception {
        lan = new LanServer("127.0.0.1", lanPort(), "stubs/server/lan-data.json");
        if (lanEngineId() != null) {
            System.setProperty("lan.engine_id", lanEngineId());
        }
        try {
            lan.start();
        } finally {
            System.clearProperty("lan.engine_id");
        }
    }

    @After
    public void stopLanServer() {
        lan.stop();
    }

    /**
     * Logs a worker in on the LAN server as LoginActivity.loginResult keeps the user: the reply's
     * CStaff read by CommonUtils.getUserInfoFromJson, saved through OrderApplication, URLs reset,
     * and the link set to the LAN as CheckLanEvent's probe sets it when the server answers.
     */
    protected UserInfo loginAs(String workerNum, String pwd) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(lan.getBaseUrl() + "/android_app/User/login").openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("master_id=1001&worker_num=" + workerNum + "&pwd=" + pwd).getBytes(StandardCharsets.UTF_8));
        }
        String body;
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            body = scanner.useDelimiter("\\A").next();
        }
        UserInfo user = CommonUtils.getUserInfoFromJson(new JSONObject(body).getJSONObject("data").getJSONObject("CStaff"), "");
        user.setPwd(pwd);
        ((OrderApplication) RuntimeEnvironment.getApplication()).setUserInfo(user);
        UrlConfig.resetUrls();
        BooleanConfig.IS_LAN = true;
        return user;
    }

    /**
     * Waits until a screen of the given class is started, passing over other intents that screens
     * of earlier tests, still answering late replies, may have started.
     */
    public static Intent waitForStarted(String what, Class<?> screen) throws InterruptedException {
        Intent[] found = new Intent[1];
        waitUntil(what, () -> {
            for (Intent next; found[0] == null && (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Runs the main looper (where the app's replies arrive) until the condition holds. */
    public static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }
}
