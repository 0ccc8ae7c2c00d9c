package com.welnenia.afreerdp.network;

import java.io.IOException;
import java.net.ServerSocket;

import stubserver.NotaryServer;

/**
 * Starts the stand-in notary server (stubs/server) once, where the notary.host setting points
 * (surefire sets it to a free port); call it before any app class reads Constants.
 */
public class NotaryTestServer {

    private static boolean started;

    public static synchronized void start() throws IOException {
        if (started) {
            return;
        }
        String host = System.getProperty(NotaryServer.HOST_PROPERTY);
        if (host == null) {
            try (ServerSocket free = new ServerSocket(0)) {
                host = "http://127.0.0.1:" + free.getLocalPort();
            }
            System.setProperty(NotaryServer.HOST_PROPERTY, host);
        }
        try {
            NotaryServer.start(host, true);
        } catch (IOException alreadyRunning) {
            // Another class loader of this JVM (another Robolectric sandbox) started it already.
        }
        started = true;
    }
}
