/*
 * Stand-in for the notary's own desk (the notary office's back office, not part of the app):
 * small POST routes under /notary/ to post a notice, move a certificate request to another status,
 * open an evidence file of a request with the key its applicant handed over, open a video task,
 * push a call over the notification websocket, put the file of a web evidence session where the
 * app fetches it, and read the users' feedback. All take query parameters, e.g.
 *   curl -X POST 'http://127.0.0.1:8080/notary/notice?uid=1001&title=通知&content=...'
 */
package stubserver;

import org.bouncycastle.util.encoders.Base64;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.Response;

import static stubserver.NotaryServer.error;
import static stubserver.NotaryServer.json;
import static stubserver.NotaryServer.map;

class NotaryDesk {

    private final NotaryServer server;
    private final AppRoutes app;

    NotaryDesk(NotaryServer server) {
        this.server = server;
        this.app = server.app;
    }

    void register() {
        server.route("/notary/notice", this::notice);
        server.route("/notary/proof", this::proof);
        server.route("/notary/proofFile", this::proofFile);
        server.route("/notary/videoTask", this::videoTask);
        server.route("/notary/call", this::call);
        server.route("/notary/sessionFile", this::sessionFile);
        server.route("/notary/feedback", this::feedback);
    }

    /** uid, title, content. */
    Response notice(NotaryServer.Req req) {
        if (!app.users.containsKey(req.longParam("uid"))) {
            return error(Response.Status.NOT_FOUND, "NO_USER", "用户不存在");
        }
        AppRoutes.Notice n = app.addNotice(req.longParam("uid"), req.param("title"), req.param("content"));
        return json(map("id", String.valueOf(n.id)));
    }

    /** id, resultCode (0..7), and payStatus when the fee is paid ("1"). */
    Response proof(NotaryServer.Req req) {
        AppRoutes.Proof p = app.proofs.get(req.longParam("id"));
        int code = req.param("resultCode").isEmpty() ? -1 : Integer.parseInt(req.param("resultCode"));
        if (p == null || "1".equals(p.revokeStatus) || code < 0 || code >= AppRoutes.RESULT_TEXTS.length) {
            return error(Response.Status.BAD_REQUEST, "BAD_STATUS", "申请不存在、已撤回或状态不对");
        }
        p.resultCode = String.valueOf(code);
        if (!req.param("payStatus").isEmpty()) {
            p.payStatus = req.param("payStatus");
        }
        return json(map("id", String.valueOf(p.id), "resultCode", p.resultCode,
                "resultText", AppRoutes.RESULT_TEXTS[code], "payStatus", p.payStatus));
    }

    /** id, eid: an evidence file of the request, SM4-decrypted with its secKey when it was uploaded encrypted. */
    Response proofFile(NotaryServer.Req req) throws Exception {
        AppRoutes.Proof p = app.proofs.get(req.longParam("id"));
        AppRoutes.Evidence e = app.find(req.longParam("eid"));
        if (p == null || e == null || !p.evidenceIds.contains(String.valueOf(e.id))) {
            return error(Response.Status.NOT_FOUND, "NO_EVIDENCE", "申请中没有这个证据");
        }
        byte[] bytes = Files.readAllBytes(e.file.toPath());
        if (!e.secFilepath.isEmpty()) {
            Cipher sm4 = Cipher.getInstance("SM4/ECB/PKCS7Padding", CertAuthority.BC);
            sm4.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Base64.decode(p.secKeys.get(String.valueOf(e.id))), "SM4"));
            bytes = sm4.doFinal(bytes);
        }
        return NanoHTTPD.newFixedLengthResponse(Response.Status.OK, "application/octet-stream",
                new ByteArrayInputStream(bytes), bytes.length);
    }

    /** uid, matter, notaryId: a video enquiry the user sees in the video list. */
    Response videoTask(NotaryServer.Req req) {
        if (!app.users.containsKey(req.longParam("uid"))) {
            return error(Response.Status.NOT_FOUND, "NO_USER", "用户不存在");
        }
        AppRoutes.VideoTask t = new AppRoutes.VideoTask();
        t.taskno = app.newId();
        t.uid = req.longParam("uid");
        t.notaryId = req.longParam("notaryId");
        t.matter = req.param("matter");
        t.acceptno = "SL" + t.taskno;
        app.videoTasks.put(t.taskno, t);
        return json(map("taskno", String.valueOf(t.taskno)));
    }

    /** uid, taskno, msgType ("1" rings the call screen, "10" opens the call): sent to the user's sockets. */
    Response call(NotaryServer.Req req) {
        AppRoutes.VideoTask t = app.videoTasks.get(req.longParam("taskno"));
        if (t == null || t.uid != req.longParam("uid")) {
            return error(Response.Status.NOT_FOUND, "NO_TASK", "视频任务不存在");
        }
        String msgType = req.param("msgType").isEmpty() ? "1" : req.param("msgType");
        int sent = app.notifications.push(String.valueOf(t.uid),
                map("msgType", msgType, "content", String.valueOf(t.taskno)));
        return json(map("sent", sent));
    }

    /** uid, sessionId, and a multipart part "file": what the web capture host stores for a session. */
    Response sessionFile(NotaryServer.Req req) throws Exception {
        File file = req.file("file");
        if (!app.users.containsKey(req.longParam("uid")) || file == null) {
            return error(Response.Status.BAD_REQUEST, "NO_FILE", "缺少用户或文件");
        }
        AppRoutes.Evidence e = app.newEvidence(req.longParam("uid"), file, req.fileName("file"));
        e.sessionId = req.param("sessionId");
        e.datatype = "5";
        e.description = "";
        e.encCertSN = "";
        return json(map("id", String.valueOf(e.id)));
    }

    /** uid: the feedback the user sent (content and the number of pictures), oldest first. */
    Response feedback(NotaryServer.Req req) {
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> f : app.feedback) {
            if (f.get("uid").equals(req.longParam("uid"))) {
                rows.add(f);
            }
        }
        return json(map("data", rows));
    }
}
