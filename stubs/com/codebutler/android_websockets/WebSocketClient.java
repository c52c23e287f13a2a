// Stand-in for android-websockets (com.codebutler.android_websockets), which no registry serves: only the members this app calls. Built on okhttp's WebSocket.
package com.codebutler.android_websockets;

import android.util.Pair;

import java.net.URI;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

/**
 * A WebSocket client. Events reach the {@link Listener} on okhttp's threads, not the main thread.
 */
public class WebSocketClient {

    public interface Listener {
        void onConnect();

        void onMessage(String message);

        void onMessage(byte[] data);

        void onDisconnect(int code, String reason);

        void onError(Exception error);
    }

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final URI mUri;
    private final Listener mListener;
    private final List<Pair<String, String>> mExtraHeaders;
    private WebSocket mWebSocket;

    /** extraHeaders: name/value pairs sent with the handshake; may be null. */
    public WebSocketClient(URI uri, Listener listener, List<Pair<String, String>> extraHeaders) {
        mUri = uri;
        mListener = listener;
        mExtraHeaders = extraHeaders;
    }

    public synchronized void connect() {
        if (mWebSocket != null) {
            return;
        }
        Request.Builder request = new Request.Builder().url(mUri.toString());
        if (mExtraHeaders != null) {
            for (Pair<String, String> header : mExtraHeaders) {
                request.addHeader(header.first, header.second);
            }
        }
        mWebSocket = CLIENT.newWebSocket(request.build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                mListener.onConnect();
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                mListener.onMessage(text);
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                mListener.onMessage(bytes.toByteArray());
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                webSocket.close(code, reason);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                forget(webSocket);
                mListener.onDisconnect(code, reason);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                forget(webSocket);
                mListener.onError(t instanceof Exception ? (Exception) t : new Exception(t));
            }
        });
    }

    private synchronized void forget(WebSocket webSocket) {
        if (mWebSocket == webSocket) {
            mWebSocket = null;
        }
    }

    /** Closes the connection normally; the listener hears onDisconnect once it is closed. */
    public synchronized void disconnect() {
        if (mWebSocket != null) {
            mWebSocket.close(1000, "");
        }
    }

    /** Sends a text frame (queued until the connection opens); does nothing when not connected. */
    public synchronized void send(String data) {
        if (mWebSocket != null) {
            mWebSocket.send(data);
        }
    }
}
