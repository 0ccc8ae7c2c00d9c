/*
 * Stand-in for Autobahn Android's websocket error (de.tavendo.autobahn.WebSocketException), which no registry
 * serves: thrown by the stand-in WebSocketConnection.connect for an address it cannot use.
 */
package de.tavendo.autobahn;

public class WebSocketException extends Exception {

    public WebSocketException(String message) {
        super(message);
    }
}
