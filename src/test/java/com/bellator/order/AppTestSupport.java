package com.bellator.order;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;

import java.util.function.BooleanSupplier;

import server.LanServer;

/**
 * Base of the app's tests: the LAN server stand-in runs on 127.0.0.1:6380 (the port LoginEvent
 * always adds to the IP the user types), fresh from its data file for each test.
 */
public abstract class AppTestSupport {

    protected LanServer lan;

    @Before
    public void startLanServer() throws Exception {
        lan = new LanServer("127.0.0.1", 6380, "stubs/server/lan-data.json");
        lan.start();
    }

    @After
    public void stopLanServer() {
        lan.stop();
    }

    /** Runs the main looper (where the app's replies arrive) until the condition holds. */
    public static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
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
