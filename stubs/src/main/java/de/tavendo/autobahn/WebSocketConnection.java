/*
 * Stand-in for Autobahn Android's websocket client (de.tavendo.autobahn.WebSocketConnection), which no registry
 * serves. It hands on to OkHttp's websocket module (com.squareup.okhttp:okhttp-ws 2.5.0): connect() opens the
 * socket in the background, sendTextMessage() and disconnect() are queued to a writer thread, and the handler's
 * callbacks are delivered on Android's main thread (a Handler on the main Looper).
 */
package de.tavendo.autobahn;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ws.WebSocket;
import com.squareup.okhttp.ws.WebSocketCall;
import com.squareup.okhttp.ws.WebSocketListener;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okio.Buffer;
import okio.BufferedSource;

/**
 * Events from the OkHttp websocket reach the handler through the main-thread Handler, while sends
 * and closes run in order on the one writer thread. Both sides share two fields: the socket field,
 * set by the OkHttp callbacks, and the closed flag, set by disconnect(). Because of that flag, a
 * socket that opens after disconnect() is closed at once, and later sends are dropped.
 */
public class WebSocketConnection {
    private static final String TAG = "WebSocketConnection";

    private final Handler main = new Handler(Looper.getMainLooper());
    private final ExecutorService writer = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "WebSocket writer");
        thread.setDaemon(true);
        return thread;
    });
    private volatile WebSocket socket;
    private volatile boolean closed;

    public void connect(String wsUri, final WebSocketHandler handler) throws WebSocketException {
        String httpUri;
        if (wsUri != null && wsUri.startsWith("ws://")) {
            httpUri = "http://" + wsUri.substring(5);
        } else if (wsUri != null && wsUri.startsWith("wss://")) {
            httpUri = "https://" + wsUri.substring(6);
        } else {
            throw new WebSocketException("unsupported websocket address: " + wsUri);
        }
        Request request;
        try {
            request = new Request.Builder().url(httpUri).build();
        } catch (IllegalArgumentException e) {
            throw new WebSocketException("bad websocket address: " + wsUri);
        }
        OkHttpClient client = new OkHttpClient();
        client.setReadTimeout(0, TimeUnit.MILLISECONDS);
        WebSocketCall.create(client, request).enqueue(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                socket = webSocket;
                if (closed) {
                    closeSocket();
                    return;
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.onOpen();
                    }
                });
            }

            @Override
            public void onFailure(final IOException e, Response response) {
                socket = null;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // Autobahn Android passes its own small close constants to onClose, such
                        // as CLOSE_CANNOT_CONNECT. This stub passes websocket close codes instead:
                        // 1006 for a failure, and the server's code otherwise.
                        handler.onClose(1006, String.valueOf(e.getMessage()));
                    }
                });
            }

            @Override
            public void onMessage(BufferedSource payload, final WebSocket.PayloadType type) throws IOException {
                final byte[] bytes = payload.readByteArray();
                payload.close();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (type == WebSocket.PayloadType.TEXT) {
                            handler.onTextMessage(new String(bytes, StandardCharsets.UTF_8));
                        } else {
                            handler.onBinaryMessage(bytes);
                        }
                    }
                });
            }

            @Override
            public void onPong(Buffer payload) {
            }

            @Override
            public void onClose(final int code, final String reason) {
                socket = null;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.onClose(code, reason);
                    }
                });
            }
        });
    }

    public void sendTextMessage(final String payload) {
        writer.execute(new Runnable() {
            @Override
            public void run() {
                WebSocket ws = socket;
                if (ws == null || closed) {
                    Log.w(TAG, "not connected, message dropped");
                    return;
                }
                try {
                    ws.sendMessage(WebSocket.PayloadType.TEXT, new Buffer().writeUtf8(payload));
                } catch (IOException e) {
                    Log.e(TAG, "send failed", e);
                }
            }
        });
    }

    public void disconnect() {
        closed = true;
        closeSocket();
    }

    private void closeSocket() {
        writer.execute(new Runnable() {
            @Override
            public void run() {
                WebSocket ws = socket;
                socket = null;
                if (ws != null) {
                    try {
                        ws.close(1000, "");
                    } catch (IOException e) {
                        Log.e(TAG, "close failed", e);
                    }
                }
            }
        });
    }
}
