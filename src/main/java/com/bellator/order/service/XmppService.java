package com.bellator.order.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.bellator.order.smack.ConnectionManager;

/**
 * Keeps the XMPP client (ConnectionManager) for as long as the service runs: it connects and logs
 * in when the service is created and logs out when it is destroyed.
 */
public class XmppService extends Service {

    /** The XMPP server; device accounts are "<device_sn>@" + this host. */
    public static final String XMPP_SERVER = "chat-im.example";

    private ConnectionManager mConnectionManager;

    @Override
    public void onCreate() {
        super.onCreate();
        mConnectionManager = new ConnectionManager(this, XMPP_SERVER);
        mConnectionManager.smackLogin();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (mConnectionManager != null) {
            mConnectionManager.logout();
            mConnectionManager.onDetory();
            mConnectionManager = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
