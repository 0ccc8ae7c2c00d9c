/*
 * Stand-in for the remote desktop host that the app's web-page, e-mail, QQ and WeChat evidence
 * sessions open (the native library's stand-in, stubs/native, connects to it):
 *   POST /remote/session?uid=&sessionId=&type=&url=
 * accepts the session of a known user and records what the session was asked to open (type, url,
 * user, session id, time) as that session's evidence file, which /dataFile/list finds by sessionId.
 */
package stubserver;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;

import fi.iki.elonen.NanoHTTPD.Response;

import static stubserver.NotaryServer.error;
import static stubserver.NotaryServer.json;
import static stubserver.NotaryServer.map;

class RemoteHost {

    private final NotaryServer server;

    RemoteHost(NotaryServer server) {
        this.server = server;
    }

    void register() {
        server.route("/remote/session", this::session);
    }

    Response session(NotaryServer.Req req) throws Exception {
        long uid = req.longParam("uid");
        if (!server.app.users.containsKey(uid)) {
            return error(Response.Status.FORBIDDEN, "NO_USER", "用户不存在");
        }
        String sessionId = req.param("sessionId");
        String record = "type=" + req.param("type") + "\nurl=" + req.param("url") + "\nuser=" + uid
                + "\nsessionId=" + sessionId
                + "\ntime=" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis()) + "\n";
        File temp = File.createTempFile("session", ".txt");
        Files.write(temp.toPath(), record.getBytes(StandardCharsets.UTF_8));
        AppRoutes.Evidence e = server.app.newEvidence(uid, temp, "远程存证_" + sessionId + ".txt");
        temp.delete();
        e.sessionId = sessionId;
        e.datatype = "5";
        return json(map("id", String.valueOf(e.id)));
    }
}
