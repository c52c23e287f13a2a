// Stand-in for ServerPingWithAlarmManager of smack-android-extensions, which needs a newer Smack than the
// 4.0.7 this app uses: only the members this app calls, built on smack 4.0.7's PingManager.
package org.jivesoftware.smackx.ping.android;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.SystemClock;

import org.jivesoftware.smack.Manager;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smackx.ping.PingManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Pings the XMPP server of every enabled, authenticated connection each time an AlarmManager alarm
 * fires (every 30 minutes once {@link #onCreate(Context)} has run), so the connection is kept
 * alive while the device sleeps.
 */
public class ServerPingWithAlarmManager extends Manager {
    private static final String PING_ALARM_ACTION = "org.igniterealtime.smackx.ping.ACTION";
    private static final long ALARM_INTERVAL = 30 * 60 * 1000L;
    private static final Map<XMPPConnection, ServerPingWithAlarmManager> INSTANCES =
            new WeakHashMap<XMPPConnection, ServerPingWithAlarmManager>();

    private volatile boolean mEnabled = true;

    private ServerPingWithAlarmManager(XMPPConnection connection) {
        super(connection);
    }

    public static synchronized ServerPingWithAlarmManager getInstanceFor(XMPPConnection connection) {
        ServerPingWithAlarmManager manager = INSTANCES.get(connection);
        if (manager == null) {
            manager = new ServerPingWithAlarmManager(connection);
            INSTANCES.put(connection, manager);
        }
        return manager;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    private static final BroadcastReceiver ALARM_RECEIVER = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final List<XMPPConnection> connections = new ArrayList<XMPPConnection>();
            synchronized (ServerPingWithAlarmManager.class) {
                for (Map.Entry<XMPPConnection, ServerPingWithAlarmManager> entry : INSTANCES.entrySet()) {
                    XMPPConnection connection = entry.getKey();
                    if (connection != null && entry.getValue().mEnabled && connection.isAuthenticated()) {
                        connections.add(connection);
                    }
                }
            }
            if (connections.isEmpty()) {
                return;
            }
            // The ping waits for the server's reply, so it must not run on the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (XMPPConnection connection : connections) {
                        try {
                            PingManager.getInstanceFor(connection).pingMyServer();
                        } catch (SmackException.NotConnectedException e) {
                            // The connection's own listeners see the disconnect.
                        }
                    }
                }
            }, "ServerPingWithAlarmManager").start();
        }
    };

    private static Context sContext;

    /** Registers the alarm receiver and schedules the repeating alarm; call once, e.g. from a service. */
    public static synchronized void onCreate(Context context) {
        if (sContext != null) {
            return;
        }
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        IntentFilter filter = new IntentFilter(PING_ALARM_ACTION);
        if (Build.VERSION.SDK_INT >= 33) {
            sContext.registerReceiver(ALARM_RECEIVER, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            sContext.registerReceiver(ALARM_RECEIVER, filter);
        }
        Intent intent = new Intent(PING_ALARM_ACTION).setPackage(sContext.getPackageName());
        PendingIntent pendingIntent = PendingIntent.getBroadcast(sContext, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) sContext.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + ALARM_INTERVAL, ALARM_INTERVAL, pendingIntent);
    }
}
