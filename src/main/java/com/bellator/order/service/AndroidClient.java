/*
 * Holds the single LAN socket to the cashier and the state around it. connect opens a socket on a
 * new thread, and that thread then stays in readLoop until the stream ends. send arms a timeout on
 * the main-thread handler and writes on another new thread. The socket, its stream and
 * connectGeneration are guarded by the object lock. The timeouts map is shared by the main, read
 * and send paths. Each connect or disconnect raises connectGeneration, so an earlier, slower
 * connect drops its socket instead of replacing the current one.
 */
package com.bellator.order.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bellator.order.data.BooleanConfig;
import com.bellator.order.event.Events;
import com.bellator.order.util.AndroidSocketSend;
import com.bellator.order.util.LogUtil;

import net.duohuo.dhroid.eventbus.EventBus;
import net.duohuo.dhroid.ioc.InjectUtil;
import net.duohuo.dhroid.ioc.annotation.Inject;
import net.duohuo.dhroid.net.Response;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The TCP link to the Android cashier (一体机) on the LAN. Messages go both ways as one JSON text
 * per line (UTF-8). Every line received is a reply and is fired as event_receive_message, the
 * same way the XMPP path does. A sent request with a task id gets a failure reply after 20 s
 * unless a reply with that task id comes first.
 * <p>
 * While the link is up, BooleanConfig.IS_ANDROID_LAN and isSocket are true.
 */
public class AndroidClient {
    public static final String TAG = "AndroidClient";
    /**
     * Milliseconds passed to postDelayed, so 20 000 ms between a send and its timeout reply.
     */
    public static final long delayTime = 20 * 1000;
    /**
     * Milliseconds Socket.connect waits before failing with an IOException.
     */
    private static final int CONNECT_TIMEOUT = 5 * 1000;

    private static AndroidClient mAndroidClient;
    @Inject
    private EventBus bus;
    /**
     * Timeouts run on the main thread, and removeCallbacks only cancels runnables posted to this
     * same handler.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Socket mSocket;
    private OutputStream mOut;
    /**
     * Task id to its pending timeout; an entry is removed by a matching reply, by the timeout
     * itself or by disconnect.
     */
    private final Map<String, Runnable> timeouts = new ConcurrentHashMap<String, Runnable>();
    /**
     * Example: connect A takes generation 1, a later connect B moves it to 3 (disconnect 2, then
     * 3), so A finishing later closes its socket.
     */
    private int connectGeneration;

    /**
     * Created once; the first caller's context is the one handed to AndroidSocketSend.
     */
    public static synchronized AndroidClient getAndroidClient(Context ctx) {
        if (mAndroidClient == null) {
            mAndroidClient = new AndroidClient(ctx);
        }
        return mAndroidClient;
    }

    private AndroidClient(Context ctx) {
        InjectUtil.inject(this);
        // The sender listens for event_send_message from the moment a link can exist.
        AndroidSocketSend.getInstance(ctx);
    }

    public synchronized boolean isConnected() {
        return mSocket != null && mSocket.isConnected() && !mSocket.isClosed();
    }

    /**
     * Opens the link on a background thread; any earlier link is closed first. The outcome is
     * fired as event_android_login_success or event_android_login_failed.
     */
    public void connect(final String host, final int port) {
        // Closing the old socket ends its read loop, and the generation moves past any connect
        // still in flight.
        disconnect();
        final int generation;
        synchronized (this) {
            generation = ++connectGeneration;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Socket socket = new Socket();
                try {
                    socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
                    synchronized (AndroidClient.this) {
                        // A newer connect or disconnect happened while this one was connecting;
                        // nothing is installed and no event fires.
                        if (generation != connectGeneration) {
                            closeQuietly(socket);
                            return;
                        }
                        mSocket = socket;
                        mOut = socket.getOutputStream();
                    }
                    setOnline(true);
                    LogUtil.d(TAG, "connected " + host + ":" + port);
                    bus.fireEvent(Events.EVENT_ANDROID_LOGIN_SUCCESS);
                } catch (IOException e) {
                    LogUtil.d(TAG, "connect failed:" + e.getMessage());
                    closeQuietly(socket);
                    setOnline(false);
                    bus.fireEvent(Events.EVENT_ANDROID_LOGIN_FAILED);
                    return;
                }
                // Runs on this connect thread and blocks until the peer closes or the read fails.
                readLoop(socket);
            }
        }).start();
    }

    private void readLoop(Socket socket) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.trim().length() == 0) {
                    continue;
                }
                LogUtil.d(TAG, "receive:" + line);
                Response response = new Response(line);
                // A reply with a known task id cancels its timeout, so no timeout failure follows;
                // it is fired either way.
                if (response.getTaskId() != null) {
                    Runnable timeout = timeouts.remove(response.getTaskId());
                    if (timeout != null) {
                        mHandler.removeCallbacks(timeout);
                    }
                }
                bus.fireEvent(Events.EVENT_RECEIVE_MESSAGE, response);
            }
        } catch (IOException e) {
            LogUtil.d(TAG, "read stopped:" + e.getMessage());
        }
        // Only the link that is still current clears state, so a newer link's socket and flags
        // stay intact.
        synchronized (this) {
            if (mSocket == socket) {
                mSocket = null;
                mOut = null;
                setOnline(false);
            }
        }
        closeQuietly(socket);
    }

    /**
     * Sends one message; taskId (may be null) arms the 20 s timeout reply for it.
     */
    public void send(final String message, final String taskId) {
        // A null or empty id arms no timeout; the message is still written.
        if (taskId != null && taskId.length() > 0) {
            String errorjson = "{'result':false,'msg':'操作超时,请重试','task_id':'" + taskId + "'}";
            Runnable timeout = timeoutFor(taskId, errorjson);
            // Re-sending the same id cancels the earlier timeout, so one failure fires, 20 s after
            // the latest send.
            Runnable old = timeouts.put(taskId, timeout);
            if (old != null) {
                mHandler.removeCallbacks(old);
            }
            // Armed before the write, so a failed or unconnected write is still reported by the
            // timeout.
            mHandler.postDelayed(timeout, delayTime);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Holding the lock keeps concurrent messages from interleaving and stops mOut
                    // changing mid-write.
                    synchronized (AndroidClient.this) {
                        if (mOut == null) {
                            throw new IOException("not connected");
                        }
                        mOut.write((message + "\n").getBytes("UTF-8"));
                        mOut.flush();
                    }
                } catch (IOException e) {
                    LogUtil.d(TAG, "send failed:" + e.getMessage());
                }
            }
        }).start();
    }

    public void disconnect() {
        Socket socket;
        synchronized (this) {
            socket = mSocket;
            mSocket = null;
            mOut = null;
            // A connect still in progress will see a stale generation and close its socket.
            connectGeneration++;
        }
        // Pending requests lose their timeouts here and get no failure reply.
        for (Runnable timeout : timeouts.values()) {
            mHandler.removeCallbacks(timeout);
        }
        timeouts.clear();
        if (socket != null) {
            setOnline(false);
            closeQuietly(socket);
        }
    }

    private void setOnline(boolean online) {
        BooleanConfig.isSocket = online;
        BooleanConfig.IS_ANDROID_LAN = online;
    }

    private static void closeQuietly(Socket socket) {
        try {
            socket.close();
        } catch (IOException e) {
            // already closed
        }
    }

    private Runnable timeoutFor(final String taskId, final String json) {
        return new Runnable() {
            @Override
            public void run() {
                // Two-argument remove drops the entry only if it still maps to this runnable,
                // leaving a newer timeout for the same id.
                timeouts.remove(taskId, this);
                Response response = new Response(json);
                // Forced to false whatever the parsed JSON says.
                response.success = false;
                bus.fireEvent(Events.EVENT_RECEIVE_MESSAGE, response);
            }
        };
    }
}
