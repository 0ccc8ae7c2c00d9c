/*
 * Stand-in for the notary platform's server, which these machines cannot reach. It answers the
 * routes the app calls (users, notices, evidence files, certificate requests, video tasks, server
 * time, OAuth tokens for /openapi), serves evidence downloads, and runs the two websockets: the
 * notification channel /websocket/2/{uid} and the video-call signalling channel /webrtc. State
 * lives in memory; uploaded files go to a temporary folder. Notary-side controls: NotaryDesk.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoWSD;

public class NotaryServer extends NanoWSD {

    /** The setting the app's Constants reads; the server listens where it points. */
    public static final String HOST_PROPERTY = "notary.host";
    public static final String DEFAULT_HOST = "http://127.0.0.1:8080";

    public interface Route {
        Response handle(Req req) throws Exception;
    }

    /** One HTTP request: query or form values, JSON body, uploaded parts (name to temp file). */
    public static class Req {
        public final IHTTPSession session;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, String> files = new HashMap<>();
        public JsonObject body = new JsonObject();

        Req(IHTTPSession session) throws Exception {
            this.session = session;
            if (session.getMethod() == Method.POST) {
                // multipart file names come as UTF-8; without a charset NanoHTTPD reads them as US-ASCII
                String type = session.getHeaders().get("content-type");
                if (type != null && type.startsWith("multipart/") && !type.contains("charset")) {
                    session.getHeaders().put("content-type", type + "; charset=UTF-8");
                }
                session.parseBody(files);
            }
            for (Map.Entry<String, List<String>> e : session.getParameters().entrySet()) {
                params.put(e.getKey(), e.getValue().get(0));
            }
            String post = files.remove("postData");
            if (post != null && post.trim().startsWith("{")) {
                body = new JsonParser().parse(post).getAsJsonObject();
            }
        }

        public String param(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        public long longParam(String name) {
            String v = param(name);
            return v.isEmpty() ? 0 : Long.parseLong(v);
        }

        public String str(String key) {
            return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString() : "";
        }

        public long num(String key) {
            return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsLong() : 0;
        }

        /** The uploaded file of a multipart part, or null. */
        public File file(String part) {
            String path = files.get(part);
            // NanoHTTPD numbers the names of a request's second and later file parts: part + 1, part + 2, ...
            for (int i = 1; path == null && i < files.size(); i++) {
                path = files.get(part + i);
            }
            return path == null ? null : new File(path);
        }

        /** The file name the client gave for a multipart part. */
        public String fileName(String part) {
            return param(part);
        }

        public String header(String name) {
            String v = session.getHeaders().get(name.toLowerCase());
            return v == null ? "" : v;
        }
    }

    static final Gson GSON = new Gson();

    final Map<String, Route> routes = new HashMap<>();
    final AppRoutes app;
    final Signalling signalling = new Signalling();
    final File storeDir;

    public NotaryServer(String hostname, int port) throws IOException {
        super(hostname, port);
        storeDir = Files.createTempDirectory("notary-store").toFile();
        app = new AppRoutes(this);
        app.register();
        new NotaryDesk(this).register();
        new CertRoutes(this).register();
        new RemoteHost(this).register();
    }

    /** Adds or replaces the handler of one path. Paths under /openapi/ need a bearer token. */
    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** Starts a server on the host and port of an address such as http://127.0.0.1:8080. */
    public static NotaryServer start(String address, boolean daemon) throws IOException {
        URI uri = URI.create(address);
        NotaryServer server = new NotaryServer(uri.getHost(), uri.getPort());
        server.start(0, daemon);
        return server;
    }

    public static void main(String[] args) throws Exception {
        String address = System.getProperty(HOST_PROPERTY, DEFAULT_HOST);
        start(address, false);
        System.out.println("Stand-in notary server on " + address + " (see the README)");
        Thread.currentThread().join();
    }

    @Override
    protected Response serveHttp(IHTTPSession session) {
        try {
            Req req = new Req(session);
            String path = session.getUri();
            synchronized (app) {
                if (path.startsWith("/openapi/") && !path.startsWith("/openapi/oauth/")
                        && !app.tokenValid(bearer(req))) {
                    return error(Response.Status.UNAUTHORIZED, "invalid_token", "令牌无效或已过期");
                }
                Route route = routes.get(path);
                if (route == null) {
                    return error(Response.Status.NOT_FOUND, "NOT_FOUND", "没有这个接口: " + path);
                }
                return route.handle(req);
            }
        } catch (Exception e) {
            return error(Response.Status.BAD_REQUEST, "BAD_REQUEST", String.valueOf(e));
        }
    }

    static String bearer(Req req) {
        String auth = req.header("Authorization");
        return auth.startsWith("Bearer ") ? auth.substring(7) : "";
    }

    /** 200 with the object as JSON. */
    static Response json(Object o) {
        return newFixedLengthResponse(Response.Status.OK, "application/json; charset=UTF-8", GSON.toJson(o));
    }

    /** An error in the shape the app reads from an error body: {"code","message"}. */
    static Response error(Response.IStatus status, String code, String message) {
        return newFixedLengthResponse(status, "application/json; charset=UTF-8",
                GSON.toJson(map("code", code, "message", message)));
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    @Override
    protected WebSocket openWebSocket(IHTTPSession handshake) {
        String path = handshake.getUri();
        if (path.startsWith("/websocket/2/")) {
            return app.notifications.open(handshake, path.substring("/websocket/2/".length()));
        }
        return signalling.open(handshake);
    }

    /** Sends a text frame, dropping a socket that has gone. */
    static void send(WebSocket socket, String text) {
        try {
            socket.send(text);
        } catch (IOException e) {
            System.out.println("websocket send failed: " + e);
        }
    }
}
