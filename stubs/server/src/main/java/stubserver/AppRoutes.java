/*
 * Stand-in for the notary platform's app-facing routes and their state: accounts with passwords,
 * single-use SMS codes, user info and identity, notices with a read flag, evidence files, certificate
 * requests (出证) with their fees, video tasks, server time and OAuth client-credentials tokens.
 * Request and reply keys are the field names of the app's beans.
 */
package stubserver;

import com.google.gson.JsonElement;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.Response;

import static stubserver.NotaryServer.error;
import static stubserver.NotaryServer.json;
import static stubserver.NotaryServer.map;

class AppRoutes {

    /** The one OAuth client the stand-in knows: the app's Constants.CLIENTID and CLIENTSECRET. */
    static final String CLIENT_ID = "afreerdp-android";
    static final String CLIENT_SECRET = "afreerdp-android-secret";
    static final long TOKEN_SECONDS = 7200;
    /** The user agreement in force; a user confirms it once. */
    static final String PROTOCOL_ID = "1";
    /** Certificate-request result codes and their texts, as the bid list shows them. */
    static final String[] RESULT_TEXTS = {"已提交", "已受理", "待审查", "审查通过", "待付款", "已付款", "已出证", "不予受理"};

    static class User {
        long id;
        String mobile, password, realName = "", certNo = "", personDID = "", encryptEvidence = "0";
        String protocolConfirm;
        File face;
    }

    static class Sms {
        String mobile, code;
        boolean used;
    }

    static class Notice {
        long id, uid, createTime;
        String title, content;
        boolean read;
    }

    static class Evidence {
        long id, uid, createTime, filesize, duration;
        String name = "", description = "", datatype = "", flag = "", digest = "", usersign = "", timesign = "";
        String encCertSN = "", symmetricKey = "", efdigest = "", efusersign = "", location = "", sessionId = "";
        String tssHashData = "";
        String state = "0";
        File file;
        String filepath = "", secFilepath = "";
    }

    static class Proof {
        long id, uid, applyTime, copyNum, copyCost, notarialCost, totalCost;
        String orderno, matter, purpose, dept, language, useState;
        String payStatus = "0", resultCode = "0", revokeStatus = "0";
        List<String> evidenceIds = new ArrayList<>();
        Map<String, String> secKeys = new HashMap<>();
    }

    static class VideoTask {
        long taskno, uid, notaryId, taskStatus;
        String acceptno, matter;
    }

    final NotaryServer server;
    final Notifications notifications = new Notifications();
    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<Long, Sms> sms = new HashMap<>();
    final Map<Long, Notice> notices = new LinkedHashMap<>();
    final Map<Long, Evidence> evidence = new LinkedHashMap<>();
    final Map<Long, Proof> proofs = new LinkedHashMap<>();
    final Map<Long, VideoTask> videoTasks = new LinkedHashMap<>();
    final Map<String, Long> tokens = new HashMap<>();
    final List<Map<String, Object>> feedback = new ArrayList<>();
    final SecureRandom random = new SecureRandom();
    long nextId = 1000;

    AppRoutes(NotaryServer server) {
        this.server = server;
    }

    long newId() {
        return ++nextId;
    }

    void register() {
        server.route("/users/register", this::register);
        server.route("/users/login", this::login);
        server.route("/users/getUserInfo", this::userInfo);
        server.route("/users/smsverify", this::smsVerify);
        server.route("/users/smscheck", this::smsCheck);
        server.route("/users/modifyPassword", this::modifyPassword);
        server.route("/users/modifyMobile", this::modifyMobile);
        server.route("/users/setPassword", this::setPassword);
        server.route("/users/setEncryptEvidence", this::setEncryptEvidence);
        server.route("/users/addIdentityInfo", this::addIdentityInfo);
        server.route("/users/verifyPersonFace", this::verifyPersonFace);
        server.route("/common/saveProtocolConfirm", this::saveProtocolConfirm);
        server.route("/common/serverTime", req -> json(map("time", System.currentTimeMillis())));
        server.route("/msg/getMsgList", this::noticeList);
        server.route("/msg/setMsgRead", this::noticeRead);
        server.route("/dataFile", this::upload);
        server.route("/dataDigest", this::dataDigest);
        server.route("/dataFile/list", this::evidenceList);
        server.route("/dataFile/delete", this::deleteEvidence);
        server.route("/dataFile/evienceDetail", this::evidenceDetail);
        server.route("/dataFile/userSign", this::userSign);
        server.route("/dataFile/downLoad", req -> download(find(req.longParam("id"))));
        server.route("/dataFile/downLoadPath", this::downloadPath);
        server.route("/proof/create", this::proofCreate);
        server.route("/proof/list", this::proofList);
        server.route("/proof/revoke", this::proofRevoke);
        server.route("/proof/getVideoTasks", this::videoTasks);
        server.route("/fb/crtFeedback", this::feedback);
        server.route("/fb/crtFeedbackNoFile", this::feedback);
        server.route("/openapi/oauth/token", this::token);
        server.route("/openapi/oauth/authenticationAuthority",
                req -> json(map("retCode", tokenValid(req.param("token")) ? 0 : 1)));
    }

    // ---- accounts ----

    User byMobile(String mobile) {
        for (User u : users.values()) {
            if (u.mobile.equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    Response register(NotaryServer.Req req) {
        String mobile = req.str("mobile");
        if (mobile.isEmpty() || req.str("password").isEmpty()) {
            return error(Response.Status.BAD_REQUEST, "EMPTY", "请输入手机号和密码");
        }
        if (byMobile(mobile) != null) {
            return error(Response.Status.CONFLICT, "MOBILE_EXISTS", "该手机号已注册");
        }
        User u = new User();
        u.id = newId();
        u.mobile = mobile;
        u.password = req.str("password");
        users.put(u.id, u);
        return json(map("id", String.valueOf(u.id)));
    }

    Response login(NotaryServer.Req req) {
        User u = byMobile(req.str("mobile"));
        if (u == null || !u.password.equals(req.str("password"))) {
            return error(Response.Status.UNAUTHORIZED, "LOGIN_FAILED", "手机号或密码错误");
        }
        return json(map("id", String.valueOf(u.id)));
    }

    Response userInfo(NotaryServer.Req req) {
        User u = users.get(req.num("uid"));
        if (u == null) {
            return error(Response.Status.NOT_FOUND, "NO_USER", "用户不存在");
        }
        return json(map("roleCode", "USER", "mobile", u.mobile, "realName", u.realName, "certNo", u.certNo,
                "personDID", u.personDID, "encryptEvidence", u.encryptEvidence,
                "protocolConfirm", u.protocolConfirm, "protocol", map("id", PROTOCOL_ID)));
    }

    /** Makes a fresh code per request; only its id goes back in the reply, the code goes by SMS (here: printed). */
    Response smsVerify(NotaryServer.Req req) {
        String mobile = req.param("mobile");
        if (mobile.isEmpty()) {
            return json(map("code", "EMPTY", "message", "请输入手机号"));
        }
        Sms s = new Sms();
        s.mobile = mobile;
        s.code = String.format("%06d", random.nextInt(1000000));
        long id = newId();
        sms.put(id, s);
        System.out.println("SMS to " + mobile + ": " + s.code);
        return json(map("smsId", String.valueOf(id)));
    }

    /** A code is used up only by a successful check; a wrong code can be typed again. */
    Response smsCheck(NotaryServer.Req req) {
        Sms s = sms.get(req.num("smsId"));
        if (s == null || s.used) {
            return json(map("resultCode", "2", "resultMsg", "验证码已失效, 请重新获取"));
        }
        if (!s.code.equals(req.str("verifyCode"))) {
            return json(map("resultCode", "1", "resultMsg", "验证码错误"));
        }
        s.used = true;
        return json(map("resultCode", "0", "resultMsg", "验证通过"));
    }

    Response modifyPassword(NotaryServer.Req req) {
        User u = users.get(req.num("uid"));
        if (u == null || req.str("password").isEmpty()) {
            return json(map("retCode", "1", "retMsg", "修改失败"));
        }
        u.password = req.str("password");
        return json(map("retCode", "0", "retMsg", "修改成功"));
    }

    /** uid, mobile (query): the account's new mobile; refused when another account holds it. */
    Response modifyMobile(NotaryServer.Req req) {
        User u = users.get(req.longParam("uid"));
        String mobile = req.param("mobile");
        if (u == null || mobile.isEmpty()) {
            return json(map("retCode", "1", "retMsg", "修改失败"));
        }
        User holder = byMobile(mobile);
        if (holder != null && holder != u) {
            return json(map("retCode", "1", "retMsg", "该手机号已注册"));
        }
        u.mobile = mobile;
        return json(map("retCode", "0", "retMsg", "修改成功"));
    }

    Response setPassword(NotaryServer.Req req) {
        User u = byMobile(req.str("mobile"));
        if (u == null || req.str("password").isEmpty()) {
            return json(map("retCode", "1", "retMsg", "该手机号未注册"));
        }
        u.password = req.str("password");
        return json(map("retCode", "0", "retMsg", "密码已重设"));
    }

    Response setEncryptEvidence(NotaryServer.Req req) {
        User u = users.get(req.num("uid"));
        if (u == null) {
            return json(map("retCode", "1", "retMsg", "用户不存在"));
        }
        u.encryptEvidence = req.num("encryptEvidence") == 1 ? "1" : "0";
        return json(map("retCode", "0", "retMsg", "设置成功"));
    }

    /**
     * Real-name registration: the ID card's two sides and a face picture, name and an 18-character
     * ID number. The identity check itself (the police register) is not rebuilt: a well-formed
     * number with a name passes.
     */
    Response addIdentityInfo(NotaryServer.Req req) throws Exception {
        User u = users.get(req.longParam("uid"));
        if (u == null) {
            return error(Response.Status.NOT_FOUND, "NO_USER", "用户不存在");
        }
        File face = req.file("uploadBiometric");
        if (req.file("uploadFile1") == null || req.file("uploadFile2") == null || face == null) {
            return error(Response.Status.BAD_REQUEST, "NO_PICTURE", "请上传身份证正反面和人脸照片");
        }
        String name = req.param("name");
        String certNo = req.param("certNo");
        if (name.isEmpty() || !certNo.matches("\\d{17}[\\dXx]")) {
            return json(map("personDID", "", "rncResult", "身份信息不一致", "rncResultCode", "1"));
        }
        u.realName = name;
        u.certNo = certNo;
        u.personDID = "did:welnenia:" + u.id;
        u.face = keep(face, "face-" + u.id + ".jpg");
        return json(map("personDID", u.personDID, "rncResult", "一致", "rncResultCode", "0"));
    }

    /** Face check before evidence work: the person must be verified and send a face picture. */
    Response verifyPersonFace(NotaryServer.Req req) {
        User found = null;
        for (User u : users.values()) {
            if (!u.personDID.isEmpty() && u.personDID.equals(req.param("personDID"))) {
                found = u;
            }
        }
        File face = req.file("biometricFile");
        if (found == null || face == null || face.length() == 0) {
            return json(map("retCode", "1", "retMsg", "人脸核验未通过", "verifyId", ""));
        }
        return json(map("retCode", "0", "retMsg", "核验通过", "verifyId", String.valueOf(newId())));
    }

    Response saveProtocolConfirm(NotaryServer.Req req) {
        User u = users.get(req.num("uid"));
        if (u == null || !"1".equals(req.str("confirm")) || !PROTOCOL_ID.equals(req.str("protocolId"))) {
            return json(map("retCode", "1", "retMsg", "确认失败"));
        }
        u.protocolConfirm = "1";
        return json(map("retCode", "0", "retMsg", "已确认"));
    }

    // ---- notices ----

    Notice addNotice(long uid, String title, String content) {
        Notice n = new Notice();
        n.id = newId();
        n.uid = uid;
        n.title = title;
        n.content = content;
        n.createTime = System.currentTimeMillis();
        notices.put(n.id, n);
        return n;
    }

    /** The user's notices, newest first, one page; status 0 (all) is the only filter the app sends. */
    Response noticeList(NotaryServer.Req req) {
        List<Object> rows = new ArrayList<>();
        for (Notice n : newestFirst(notices.values())) {
            if (n.uid == req.num("uid")) {
                rows.add(map("id", String.valueOf(n.id), "title", n.title, "content", n.content,
                        "createTime", String.valueOf(n.createTime), "status", n.read ? "1" : "0"));
            }
        }
        return json(map("data", page(rows, req.num("page"), req.num("size"))));
    }

    Response noticeRead(NotaryServer.Req req) {
        Notice n = notices.get(req.num("msgId"));
        if (n == null || n.uid != req.num("uid")) {
            return json(map("retCode", "1", "retMsg", "通知不存在"));
        }
        n.read = true;
        return json(map("retCode", "MsgRead", "retMsg", "已读"));
    }

    // ---- evidence ----

    File keep(File temp, String name) throws Exception {
        File dir = new File(server.storeDir, String.valueOf(newId()));
        dir.mkdirs();
        File kept = new File(dir, new File(name).getName());
        Files.copy(temp.toPath(), kept.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return kept;
    }

    Evidence newEvidence(long uid, File file, String name) throws Exception {
        Evidence e = new Evidence();
        e.id = newId();
        e.uid = uid;
        e.name = name;
        if (file != null) {
            e.file = keep(file, name);
            e.filepath = "/files/" + e.id + "/" + e.file.getName();
            e.filesize = e.file.length();
        }
        e.createTime = System.currentTimeMillis();
        evidence.put(e.id, e);
        return e;
    }

    /** The app sends createTime as yyyyMMddHHmmss; lists answer epoch milliseconds. */
    static long createTime(long sent) {
        try {
            return new SimpleDateFormat("yyyyMMddHHmmss").parse(String.valueOf(sent)).getTime();
        } catch (Exception ex) {
            return System.currentTimeMillis();
        }
    }

    Response upload(NotaryServer.Req req) throws Exception {
        long uid = req.longParam("uid");
        File file = req.file("uploadFile");
        if (!users.containsKey(uid) || file == null) {
            return error(Response.Status.BAD_REQUEST, "NO_FILE", "上传失败");
        }
        Evidence e = newEvidence(uid, file, req.fileName("uploadFile"));
        e.flag = req.param("flag");
        e.datatype = req.param("datatype");
        e.digest = req.param("digest");
        e.description = req.param("description");
        e.createTime = createTime(req.longParam("createTime"));
        e.duration = req.longParam("duration");
        e.usersign = req.param("usersign");
        e.timesign = req.param("timesign");
        e.encCertSN = req.param("encCertSN");
        e.symmetricKey = req.param("symmetricKey");
        e.efdigest = req.param("efdigest");
        e.efusersign = req.param("efusersign");
        e.location = req.param("location");
        e.sessionId = req.param("sessionId");
        e.tssHashData = req.param("tssHashData");
        if ("2".equals(e.flag)) {
            // An SM4-encrypted upload: the stored bytes are what the app decrypts again.
            e.secFilepath = e.filepath;
        }
        return json(map("id", String.valueOf(e.id)));
    }

    /** Web evidence kept as a digest only; it points at the file of its web session, if any. */
    Response dataDigest(NotaryServer.Req req) throws Exception {
        long uid = req.longParam("uid");
        if (!users.containsKey(uid)) {
            return error(Response.Status.BAD_REQUEST, "NO_USER", "用户不存在");
        }
        Evidence session = null;
        for (Evidence s : evidence.values()) {
            if (s.uid == uid && s.file != null && req.param("sessionId").equals(s.sessionId)) {
                session = s;
            }
        }
        Evidence e = newEvidence(uid, null, session == null ? "" : session.name);
        if (session != null) {
            e.file = session.file;
            e.filepath = session.filepath;
            e.filesize = session.filesize;
        }
        e.datatype = req.param("datatype");
        e.digest = req.param("digest");
        e.usersign = req.param("usersign");
        e.sessionId = req.param("sessionId");
        e.description = req.param("description");
        e.location = req.param("location");
        e.encCertSN = "";
        return json(map("id", String.valueOf(e.id)));
    }

    Map<String, Object> row(Evidence e) {
        return map("id", String.valueOf(e.id), "name", e.name, "description", e.description,
                "datatype", e.datatype, "state", e.state, "createTime", String.valueOf(e.createTime),
                "filesize", String.valueOf(e.filesize),
                "duration", String.format("%02d:%02d", e.duration / 100, e.duration % 100),
                "filepath", e.filepath, "secFilepath", e.secFilepath, "symmetricKey", e.symmetricKey,
                "encCertSN", e.encCertSN, "location", e.location);
    }

    /** The user's evidence, newest first: by keyword (name or description) and web session, one page. */
    Response evidenceList(NotaryServer.Req req) {
        String keyword = req.str("name");
        String sessionId = req.str("sessionId");
        List<Object> rows = new ArrayList<>();
        for (Evidence e : newestFirst(evidence.values())) {
            if (e.uid == req.num("uid")
                    && (sessionId.isEmpty() || sessionId.equals(e.sessionId))
                    && (keyword.isEmpty() || e.name.contains(keyword)
                    || (e.description != null && e.description.contains(keyword)))) {
                rows.add(row(e));
            }
        }
        return json(map("data", page(rows, req.num("page"), req.num("size"))));
    }

    Evidence find(long id) {
        return evidence.get(id);
    }

    /** Evidence leaves only while no certificate request holds it. */
    Response deleteEvidence(NotaryServer.Req req) {
        Evidence e = find(req.num("id"));
        if (e == null) {
            return error(Response.Status.NOT_FOUND, "NO_EVIDENCE", "证据不存在");
        }
        if (!"0".equals(e.state)) {
            return error(Response.Status.CONFLICT, "CERTIFIED", "已出证的证据不能删除");
        }
        evidence.remove(e.id);
        return json(map());
    }

    Response evidenceDetail(NotaryServer.Req req) {
        Evidence e = find(req.num("eid"));
        if (e == null) {
            return error(Response.Status.NOT_FOUND, "NO_EVIDENCE", "证据不存在");
        }
        Map<String, Object> m = row(e);
        m.put("usStatus", e.state);
        m.put("usStatusText", "0".equals(e.state) ? "未出证" : "已出证");
        return json(m);
    }

    Response userSign(NotaryServer.Req req) {
        Evidence e = find(req.num("eid"));
        if (e == null) {
            return error(Response.Status.NOT_FOUND, "NO_EVIDENCE", "证据不存在");
        }
        e.usersign = req.str("usersign");
        return json(map());
    }

    static Response download(Evidence e) throws Exception {
        if (e == null || e.file == null || !e.file.exists()) {
            return error(Response.Status.NOT_FOUND, "NO_FILE", "文件不存在");
        }
        return NanoHTTPD.newFixedLengthResponse(Response.Status.OK, "application/octet-stream",
                Files.newInputStream(e.file.toPath()), e.file.length());
    }

    Response downloadPath(NotaryServer.Req req) throws Exception {
        String path = req.param("path");
        for (Evidence e : evidence.values()) {
            if (!path.isEmpty() && (path.equals(e.filepath) || path.equals(e.secFilepath))) {
                return download(e);
            }
        }
        return download(null);
    }

    // ---- certificate requests (出证) ----

    /** A request holds evidence of its proposer that no other request holds, with its fees. */
    Response proofCreate(NotaryServer.Req req) {
        long uid = req.num("proposerId");
        User u = users.get(uid);
        if (u == null || !req.body.has("evidences") || req.body.getAsJsonArray("evidences").size() == 0) {
            return error(Response.Status.BAD_REQUEST, "NO_EVIDENCE", "请选择证据");
        }
        Proof p = new Proof();
        for (JsonElement item : req.body.getAsJsonArray("evidences")) {
            Evidence e = find(item.getAsJsonObject().get("evidenceId").getAsLong());
            if (e == null || e.uid != uid || !"0".equals(e.state)) {
                return error(Response.Status.CONFLICT, "EVIDENCE_USED", "证据不存在或已出证");
            }
            p.evidenceIds.add(String.valueOf(e.id));
            JsonElement key = item.getAsJsonObject().get("secKey");
            p.secKeys.put(String.valueOf(e.id), key == null ? "" : key.getAsString());
        }
        for (String id : p.evidenceIds) {
            find(Long.parseLong(id)).state = "1";
        }
        p.id = newId();
        p.uid = uid;
        p.orderno = "XH" + new SimpleDateFormat("yyyyMMdd").format(System.currentTimeMillis()) + p.id;
        p.applyTime = System.currentTimeMillis();
        p.matter = req.str("matter");
        p.purpose = req.str("purpose");
        p.dept = req.str("dept");
        p.language = req.str("language");
        p.useState = req.str("useState");
        p.copyNum = req.num("copyNum");
        p.copyCost = req.num("copyCost");
        p.notarialCost = req.num("notarialCost");
        p.totalCost = req.num("totalCost");
        proofs.put(p.id, p);
        return json(map("orderno", p.orderno));
    }

    /** The user's requests, newest first; type "" is all, any other type is a result code. */
    Response proofList(NotaryServer.Req req) {
        String type = req.str("type");
        List<Object> rows = new ArrayList<>();
        for (Proof p : newestFirst(proofs.values())) {
            if (p.uid == req.num("uid") && (type.isEmpty() || type.equals(p.resultCode))) {
                rows.add(map("id", String.valueOf(p.id), "orderno", p.orderno, "matter", p.matter,
                        "proposer", users.get(p.uid).realName, "applyTime", String.valueOf(p.applyTime),
                        "payStatus", p.payStatus, "revokeStatus", p.revokeStatus, "resultCode", p.resultCode,
                        "resultText", RESULT_TEXTS[Integer.parseInt(p.resultCode)], "evidenceIds", p.evidenceIds));
            }
        }
        return json(map("data", page(rows, req.num("page"), req.num("size"))));
    }

    /**
     * Withdraws a request that is not yet issued or refused; its evidence is free again. The reply
     * is the refund: the fees when paid, nothing when not.
     */
    Response proofRevoke(NotaryServer.Req req) {
        Proof p = proofs.get(req.num("id"));
        if (p == null) {
            return error(Response.Status.NOT_FOUND, "NO_PROOF", "申请不存在");
        }
        if ("1".equals(p.revokeStatus) || "6".equals(p.resultCode) || "7".equals(p.resultCode)) {
            return error(Response.Status.CONFLICT, "CANNOT_REVOKE", "该申请不能撤回");
        }
        p.revokeStatus = "1";
        for (String id : p.evidenceIds) {
            Evidence e = find(Long.parseLong(id));
            if (e != null) {
                e.state = "0";
            }
        }
        boolean paid = !"0".equals(p.payStatus);
        return json(map("copyCost", String.valueOf(paid ? p.copyCost : 0), "copyNum", String.valueOf(p.copyNum),
                "notarialCost", String.valueOf(paid ? p.notarialCost : 0),
                "totalCost", String.valueOf(paid ? p.totalCost : 0)));
    }

    Response videoTasks(NotaryServer.Req req) {
        List<Object> rows = new ArrayList<>();
        for (VideoTask t : newestFirst(videoTasks.values())) {
            if (t.uid == req.num("uid") && t.taskStatus == req.num("taskStatus")) {
                rows.add(map("acceptno", t.acceptno, "matter", t.matter, "taskno", String.valueOf(t.taskno),
                        "notaryId", String.valueOf(t.notaryId)));
            }
        }
        return json(map("data", page(rows, req.num("page"), req.num("size"))));
    }

    Response feedback(NotaryServer.Req req) {
        long uid = req.longParam("uid") != 0 ? req.longParam("uid") : req.num("uid");
        String content = req.param("content").isEmpty() ? req.str("content") : req.param("content");
        if (!users.containsKey(uid) || content.isEmpty()) {
            return json(map("retCode", "1", "retMsg", "反馈内容不能为空", "failure", "1"));
        }
        feedback.add(map("uid", uid, "content", content, "pictures", req.files.size()));
        return json(map("retCode", "0", "retMsg", "提交成功", "success", "1"));
    }

    // ---- OAuth (client credentials) ----

    Response token(NotaryServer.Req req) {
        if (!"client_credentials".equals(req.param("grant_type")) || !CLIENT_ID.equals(req.param("client_id"))
                || !CLIENT_SECRET.equals(req.param("client_secret"))) {
            return error(Response.Status.UNAUTHORIZED, "invalid_client", "客户端认证失败");
        }
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        tokens.put(token.toString(), System.currentTimeMillis() + TOKEN_SECONDS * 1000);
        return json(map("access_token", token.toString(), "token_type", "bearer", "expires_in", TOKEN_SECONDS));
    }

    boolean tokenValid(String token) {
        Long expires = tokens.get(token);
        return expires != null && expires > System.currentTimeMillis();
    }

    // ---- lists ----

    static <T> List<T> newestFirst(Iterable<T> items) {
        List<T> list = new ArrayList<>();
        for (T t : items) {
            list.add(0, t);
        }
        return list;
    }

    /** Page numbers start at 1. */
    static List<Object> page(List<Object> rows, long page, long size) {
        int from = (int) Math.min(rows.size(), Math.max(0, (page - 1) * size));
        int to = (int) Math.min(rows.size(), from + size);
        return new ArrayList<>(rows.subList(from, to));
    }
}
