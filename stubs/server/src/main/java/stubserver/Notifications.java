/*
 * Stand-in for the notary platform's notification websocket /websocket/2/{uid}: it keeps each
 * user's open sockets, pushes calls and notices to them, and passes on what a user sends to the
 * receiver named in it when that receiver is connected.
 */
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoWSD;

class Notifications {

    private final Map<String, List<NanoWSD.WebSocket>> sockets = new HashMap<>();

    NanoWSD.WebSocket open(NanoHTTPD.IHTTPSession handshake, final String uid) {
        return new NanoWSD.WebSocket(handshake) {
            @Override
            protected void onOpen() {
                synchronized (sockets) {
                    sockets.computeIfAbsent(uid, k -> new ArrayList<>()).add(this);
                }
            }

            @Override
            protected void onClose(NanoWSD.WebSocketFrame.CloseCode code, String reason, boolean remote) {
                synchronized (sockets) {
                    List<NanoWSD.WebSocket> list = sockets.get(uid);
                    if (list != null) {
                        list.remove(this);
                    }
                }
            }

            @Override
            protected void onMessage(NanoWSD.WebSocketFrame frame) {
                JsonObject msg = new JsonParser().parse(frame.getTextPayload()).getAsJsonObject();
                String receiver = msg.has("receiverId") ? msg.get("receiverId").getAsString() : "";
                System.out.println("websocket " + uid + " -> " + receiver + ": " + msg);
                push(receiver, NotaryServer.map("msgType", msg.get("msgType").getAsString(),
                        "content", msg.get("content").getAsString(), "senderId", uid));
            }

            @Override
            protected void onPong(NanoWSD.WebSocketFrame frame) {
            }

            @Override
            protected void onException(IOException e) {
            }
        };
    }

    /** Sends the message as JSON to every open socket of the user; returns how many got it. */
    int push(String uid, Object message) {
        List<NanoWSD.WebSocket> list;
        synchronized (sockets) {
            list = new ArrayList<>(sockets.getOrDefault(uid, new ArrayList<>()));
        }
        for (NanoWSD.WebSocket socket : list) {
            NotaryServer.send(socket, NotaryServer.GSON.toJson(message));
        }
        return list.size();
    }
}
