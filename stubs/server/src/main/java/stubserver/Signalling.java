/*
 * Stand-in for the video-call signalling server (WEBRETC_HOST): rooms of peers, each peer named by
 * a socket id. "__join" puts a peer in a room and answers "_peers" (its id and the others), the
 * others get "_new_peer"; "__offer", "__answer" and "__ice_candidate" go to the peer named in
 * data.socketId as "_offer", "_answer" and "_ice_candidate" with the sender's id; a peer that leaves
 * is announced as "_remove_peer".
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

class Signalling {

    private final Map<String, NanoWSD.WebSocket> peers = new HashMap<>();
    private final Map<String, String> roomOf = new HashMap<>();
    private int nextId = 1;

    NanoWSD.WebSocket open(NanoHTTPD.IHTTPSession handshake) {
        final String id;
        synchronized (this) {
            id = "peer" + nextId++;
        }
        return new NanoWSD.WebSocket(handshake) {
            @Override
            protected void onOpen() {
                synchronized (Signalling.this) {
                    peers.put(id, this);
                }
            }

            @Override
            protected void onClose(NanoWSD.WebSocketFrame.CloseCode code, String reason, boolean remote) {
                leave(id);
            }

            @Override
            protected void onMessage(NanoWSD.WebSocketFrame frame) {
                JsonObject msg = new JsonParser().parse(frame.getTextPayload()).getAsJsonObject();
                JsonObject data = msg.getAsJsonObject("data");
                String event = msg.get("eventName").getAsString();
                if ("__join".equals(event)) {
                    join(id, data.get("room").getAsString());
                } else if (event.startsWith("__") && data.has("socketId")) {
                    String target = data.get("socketId").getAsString();
                    data.addProperty("socketId", id);
                    relay(target, event.substring(1), data);
                }
            }

            @Override
            protected void onPong(NanoWSD.WebSocketFrame frame) {
            }

            @Override
            protected void onException(IOException e) {
            }
        };
    }

    private synchronized List<String> others(String id, String room) {
        List<String> list = new ArrayList<>();
        for (Map.Entry<String, String> e : roomOf.entrySet()) {
            if (e.getValue().equals(room) && !e.getKey().equals(id)) {
                list.add(e.getKey());
            }
        }
        return list;
    }

    private void join(String id, String room) {
        List<String> connections;
        synchronized (this) {
            roomOf.put(id, room);
            connections = others(id, room);
        }
        send(id, "_peers", NotaryServer.map("you", id, "connections", connections));
        for (String other : connections) {
            send(other, "_new_peer", NotaryServer.map("socketId", id));
        }
    }

    private void leave(String id) {
        List<String> connections;
        synchronized (this) {
            peers.remove(id);
            String room = roomOf.remove(id);
            connections = room == null ? new ArrayList<String>() : others(id, room);
        }
        for (String other : connections) {
            send(other, "_remove_peer", NotaryServer.map("socketId", id));
        }
    }

    private void relay(String target, String event, JsonObject data) {
        NanoWSD.WebSocket socket;
        synchronized (this) {
            socket = peers.get(target);
        }
        if (socket != null) {
            JsonObject msg = new JsonObject();
            msg.addProperty("eventName", event);
            msg.add("data", data);
            NotaryServer.send(socket, msg.toString());
        }
    }

    private void send(String id, String event, Object data) {
        NanoWSD.WebSocket socket;
        synchronized (this) {
            socket = peers.get(id);
        }
        if (socket != null) {
            NotaryServer.send(socket, NotaryServer.GSON.toJson(NotaryServer.map("eventName", event, "data", data)));
        }
    }
}
