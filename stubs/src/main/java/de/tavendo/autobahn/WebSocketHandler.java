/*
 * Stand-in for Autobahn Android's websocket callbacks (de.tavendo.autobahn.WebSocketHandler), which no registry
 * serves. The stand-in WebSocketConnection calls these on the main thread; each does nothing until overridden.
 */
package de.tavendo.autobahn;

public class WebSocketHandler {

    public void onOpen() {
    }

    /** code is the websocket close code (1006 when the connection failed or was lost). */
    public void onClose(int code, String reason) {
    }

    public void onTextMessage(String payload) {
    }

    public void onRawTextMessage(byte[] payload) {
    }

    public void onBinaryMessage(byte[] payload) {
    }
}
