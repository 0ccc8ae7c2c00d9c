package com.welnenia.afreerdp.services;

import android.util.Log;

/**
 * Java side of the native remote-desktop library welnenia-android, which GlobalApp loads. The
 * native methods create, disconnect and free a session instance; the library reports each
 * instance's connection events through the static On* methods below, which hand them to the
 * registered EventListener.
 */
public class LibWelneNia {
    private static final String TAG = "LibWelneNia";
    private static EventListener listener;

    public interface EventListener {
        void OnConnectionSuccess(int instance);

        void OnConnectionFailure(int instance);

        void OnDisconnecting(int instance);

        void OnDisconnected(int instance);
    }

    public static void setEventListener(EventListener l) {
        listener = l;
    }

    public static native int newInstance();

    public static native void freeInstance(int instance);

    public static native void disconnect(int instance);

    /**
     * 连接远程存证会话: sessionId names the session's evidence, type ("1" web page, "2" e-mail,
     * "3" QQ, "4" WeChat) and url what the remote side opens. The outcome comes back through
     * OnConnectionSuccess or OnConnectionFailure.
     */
    public static native boolean connect(int instance, String sessionId, String type, String url);

    // 以下由 native 库回调

    private static void OnConnectionSuccess(int instance) {
        Log.v(TAG, "OnConnectionSuccess " + instance);
        if (listener != null) {
            listener.OnConnectionSuccess(instance);
        }
    }

    private static void OnConnectionFailure(int instance) {
        Log.v(TAG, "OnConnectionFailure " + instance);
        if (listener != null) {
            listener.OnConnectionFailure(instance);
        }
    }

    private static void OnDisconnecting(int instance) {
        Log.v(TAG, "OnDisconnecting " + instance);
        if (listener != null) {
            listener.OnDisconnecting(instance);
        }
    }

    private static void OnDisconnected(int instance) {
        Log.v(TAG, "OnDisconnected " + instance);
        if (listener != null) {
            listener.OnDisconnected(instance);
        }
    }
}
