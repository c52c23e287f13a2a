/*
 * Connection work runs on two threads: connect() starts a ConnectThread, which on success calls
 * connected() to hand the socket to a ConnectedThread that reads until the link fails, and
 * sendMessage writes through that same ConnectedThread. The thread fields and mState change under
 * the service's monitor, and each thread checks it is still the current one before reporting, so a
 * cancelled or replaced thread stays silent. A failed attempt or lost link sends a toast, then
 * STATE_NONE.
 */
package com.bellator.order.util.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.bellator.order.data.PrintFormat;
import com.bellator.order.util.LogUtil;
import com.bellator.order.util.print.xml.EscCommand;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * The shared Bluetooth serial (SPP) link to the queue-ticket printer. It connects as a client,
 * keeps reading while connected, and reports to the handler set with setmHandler using the
 * {@link Constants} message types: state changes (arg1 = one of the STATE_ values), bytes read and
 * written, the connected device's name, and toasts (with error_type "connection_lost" when an
 * open link breaks).
 */
public class BluetoothChatService {
    private static final String TAG = "BluetoothChatService";

    /**
     * Service record UUID given to both socket factories in ConnectThread; the printer must
     * publish a service under it.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    public static final int STATE_NONE = 0;       // 未连接
    public static final int STATE_LISTEN = 1;     // 未使用: 本服务只作为客户端
    public static final int STATE_CONNECTING = 2; // 连接中
    public static final int STATE_CONNECTED = 3;  // 已连接

    private static BluetoothChatService mInstance;

    private final BluetoothAdapter mAdapter;
    private Handler mHandler;
    private ConnectThread mConnectThread;
    private ConnectedThread mConnectedThread;
    private int mState;

    public static synchronized BluetoothChatService getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new BluetoothChatService();
        }
        return mInstance;
    }

    private BluetoothChatService() {
        mAdapter = BluetoothAdapter.getDefaultAdapter();
        mState = STATE_NONE;
    }

    /**
     * Messages go to the latest handler set; the screen in front sets its own.
     */
    public synchronized void setmHandler(Handler handler) {
        // Replaces the handler for all later messages; passing null silences them, since each send
        // checks for null.
        mHandler = handler;
    }

    public synchronized int getState() {
        return mState;
    }

    private synchronized void setState(int state) {
        LogUtil.d(TAG, "setState() " + mState + " -> " + state);
        mState = state;
        if (mHandler != null) {
            mHandler.obtainMessage(Constants.MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
        }
    }

    /**
     * Connects to the device, dropping any connection or attempt in progress first.
     *
     * @param secure true for an authenticated (paired) RFCOMM link, false for an insecure one
     */
    public synchronized void connect(BluetoothDevice device, boolean secure) {
        LogUtil.d(TAG, "connect to: " + device);
        // Cancelling first leaves at most one attempt or link; the old ConnectedThread is marked
        // userStopped so its failing read is not reported as a lost connection.
        cancelThreads();
        mConnectThread = new ConnectThread(device, secure);
        mConnectThread.start();
        // STATE_CONNECTING is set after start, but connect() still holds the monitor, so the new
        // thread cannot report CONNECTED or failure before this state is sent.
        setState(STATE_CONNECTING);
    }

    /**
     * Runs on the ConnectThread while it holds the monitor. A replaced ConnectedThread is closed
     * here; when its read fails, connectionLost sees it is no longer current and drops the report.
     */
    private synchronized void connected(BluetoothSocket socket, BluetoothDevice device) {
        mConnectThread = null;
        if (mConnectedThread != null) {
            mConnectedThread.cancel();
        }
        mConnectedThread = new ConnectedThread(socket);
        mConnectedThread.start();
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage(Constants.MESSAGE_DEVICE_NAME);
            Bundle bundle = new Bundle();
            bundle.putString(Constants.DEVICE_NAME, device.getName());
            msg.setData(bundle);
            mHandler.sendMessage(msg);
        }
        // Sent after the device name message, so the handler has the name when it sees
        // STATE_CONNECTED.
        setState(STATE_CONNECTED);
    }

    /**
     * Closes the link (never reported as lost).
     *
     * @param notifyState true to send the handler the change to STATE_NONE
     */
    public synchronized void stop(boolean notifyState) {
        LogUtil.d(TAG, "stop notifyState:" + notifyState);
        cancelThreads();
        if (notifyState) {
            setState(STATE_NONE);
        } else {
            mState = STATE_NONE;
        }
    }

    /**
     * Callers hold the monitor. userStopped is set before the socket is closed, because closing
     * makes the blocked read throw at once and the run loop checks the flag then.
     */
    private void cancelThreads() {
        if (mConnectThread != null) {
            mConnectThread.cancel();
            mConnectThread = null;
        }
        if (mConnectedThread != null) {
            mConnectedThread.userStopped = true;
            mConnectedThread.cancel();
            mConnectedThread = null;
        }
    }

    /**
     * Prints a ticket: the text (GBK, may hold ESC/POS command characters), then the QR code
     * image centred if there is one, then feeds and cuts the paper. Does nothing while not
     * connected.
     */
    public void sendMessage(String message, Bitmap qrcode) {
        ConnectedThread r;
        synchronized (this) {
            if (mState != STATE_CONNECTED) {
                return;
            }
            // The thread is taken under the lock, but the ticket is built and written outside it,
            // so a slow write does not block connect or stop.
            r = mConnectedThread;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // Text is encoded as GBK for the printer; a newline ends it before the centred QR
            // image, and msg_cut always comes last.
            out.write(message.getBytes("GBK"));
            out.write('\n');
            if (qrcode != null) {
                out.write(PrintFormat.center);
                byte[] image = new EscCommand().addBitmapCommand(qrcode).toBytes();
                out.write(image);
                out.write('\n');
            }
            out.write(PrintFormat.msg_cut);
        } catch (IOException e) {
            LogUtil.d(TAG, "build ticket failed:" + e.getMessage());
            return;
        }
        // If the link was stopped after the snapshot, this write fails on the closed socket and is
        // only logged.
        r.write(out.toByteArray());
    }

    private void connectionFailed() {
        synchronized (this) {
            // Only the current ConnectThread reports; an attempt cancelled by connect or stop
            // stays quiet.
            if (mConnectThread != Thread.currentThread()) {
                return;
            }
            mConnectThread = null;
            sendToast("无法连接设备", null);
            setState(STATE_NONE);
        }
    }

    private void connectionLost(ConnectedThread thread) {
        synchronized (this) {
            if (mConnectedThread != thread) {
                return;
            }
            // The field is cleared under the lock, and the toast and state change follow outside
            // it; both of those methods lock on their own.
            mConnectedThread = null;
        }
        sendToast("设备连接已断开", Constants.CONNECTION_LOST);
        setState(STATE_NONE);
    }

    private synchronized void sendToast(String text, String errorType) {
        if (mHandler == null) {
            return;
        }
        Message msg = mHandler.obtainMessage(Constants.MESSAGE_TOAST);
        Bundle bundle = new Bundle();
        bundle.putString(Constants.TOAST, text);
        // errorType is null for a failed connect and CONNECTION_LOST for a broken link, letting
        // the handler tell the two toasts apart.
        bundle.putString(Constants.ERROR_TYPE, errorType);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    private class ConnectThread extends Thread {
        private final BluetoothSocket mmSocket;
        private final BluetoothDevice mmDevice;

        ConnectThread(BluetoothDevice device, boolean secure) {
            mmDevice = device;
            BluetoothSocket tmp = null;
            try {
                tmp = secure ? device.createRfcommSocketToServiceRecord(SPP_UUID)
                        : device.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
            } catch (IOException e) {
                LogUtil.d(TAG, "create socket failed:" + e.getMessage());
            }
            mmSocket = tmp;
        }

        @Override
        public void run() {
            if (mAdapter != null) {
                // Discovery is cancelled before connecting because an active scan slows the
                // connection.
                mAdapter.cancelDiscovery();
            }
            if (mmSocket == null) {
                connectionFailed();
                return;
            }
            try {
                // Blocks until the link is up or fails; cancel() closing the socket makes it fail
                // at once.
                mmSocket.connect();
            } catch (IOException e) {
                LogUtil.d(TAG, "connect failed:" + e.getMessage());
                try {
                    mmSocket.close();
                } catch (IOException e2) {
                    LogUtil.d(TAG, "close failed:" + e2.getMessage());
                }
                synchronized (BluetoothChatService.this) {
                    // A superseded attempt returns without a toast; connectionFailed repeats this
                    // check for itself.
                    if (mConnectThread != this) {
                        return;
                    }
                }
                connectionFailed();
                return;
            }
            synchronized (BluetoothChatService.this) {
                if (mConnectThread != this) {
                    // Superseded after connecting: the new socket is closed rather than handed on.
                    cancel();
                    return;
                }
                // connected() runs inside the same lock as the check above, so no connect or stop
                // can slip between them.
                connected(mmSocket, mmDevice);
            }
        }

        void cancel() {
            try {
                if (mmSocket != null) {
                    mmSocket.close();
                }
            } catch (IOException e) {
                LogUtil.d(TAG, "close failed:" + e.getMessage());
            }
        }
    }

    private class ConnectedThread extends Thread {
        private final BluetoothSocket mmSocket;
        private final InputStream mmInStream;
        private final OutputStream mmOutStream;
        /**
         * Set from another thread in cancelThreads, hence volatile, and read by run() after the
         * read fails.
         */
        volatile boolean userStopped;

        ConnectedThread(BluetoothSocket socket) {
            mmSocket = socket;
            InputStream tmpIn = null;
            OutputStream tmpOut = null;
            try {
                tmpIn = socket.getInputStream();
                tmpOut = socket.getOutputStream();
            } catch (IOException e) {
                LogUtil.d(TAG, "streams failed:" + e.getMessage());
            }
            // A failed stream lookup leaves nulls here; the first read then throws, which run()
            // handles as a lost link.
            mmInStream = tmpIn;
            mmOutStream = tmpOut;
        }

        @Override
        public void run() {
            byte[] buffer = new byte[1024];
            while (true) {
                try {
                    // read blocks until data arrives or the socket is closed; -1 at end of stream
                    // is turned into an exception so the one catch handles every disconnect.
                    int bytes = mmInStream.read(buffer);
                    if (bytes < 0) {
                        throw new IOException("end of stream");
                    }
                    Handler handler = mHandler;
                    if (handler != null) {
                        // A copy of the buffer is sent because the next read overwrites it; arg1
                        // gives how many leading bytes are valid.
                        handler.obtainMessage(Constants.MESSAGE_READ, bytes, -1, buffer.clone()).sendToTarget();
                    }
                } catch (Exception e) {
                    LogUtil.d(TAG, "disconnected:" + e.getMessage());
                    if (!userStopped) {
                        connectionLost(this);
                    }
                    break;
                }
            }
        }

        void write(byte[] buffer) {
            try {
                // Write errors are only logged; a broken link is reported by the read loop
                // instead.
                mmOutStream.write(buffer);
                Handler handler = mHandler;
                if (handler != null) {
                    handler.obtainMessage(Constants.MESSAGE_WRITE, -1, -1, buffer).sendToTarget();
                }
            } catch (IOException e) {
                LogUtil.d(TAG, "write failed:" + e.getMessage());
            }
        }

        void cancel() {
            try {
                mmSocket.close();
            } catch (IOException e) {
                LogUtil.d(TAG, "close failed:" + e.getMessage());
            }
        }
    }
}
