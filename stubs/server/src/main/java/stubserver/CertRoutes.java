/*
 * Stand-in for the platform's open certificate and time-stamp routes: enrollment of the SM2 dual
 * certificates, recovery of the encryption key pair, and time stamps, all on CertAuthority.
 * NotaryServer checks the bearer token of every /openapi/ route. Reply keys are the field names of
 * the app's ikey.Cert, ikey.Random, RecoverResponse and TimesReponse.
 */
package stubserver;

import java.io.IOException;

import fi.iki.elonen.NanoHTTPD.Response;

import static stubserver.NotaryServer.error;
import static stubserver.NotaryServer.json;
import static stubserver.NotaryServer.map;

class CertRoutes {

    private final NotaryServer server;
    private final CertAuthority ca;

    CertRoutes(NotaryServer server) throws IOException {
        this.server = server;
        try {
            ca = new CertAuthority();
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    void register() {
        server.route("/openapi/cms/cert/enroll", this::enroll);
        server.route("/openapi/cms/cert/recover/random", this::random);
        server.route("/openapi/cms/cert/recover", this::recover);
        server.route("/openapi/tss/stamp", this::stamp);
    }

    /** entityDID, type, name, mobile, idCardNum, csr (Base64 PKCS#10): the signing and the sealed encryption certificate. */
    Response enroll(NotaryServer.Req req) throws Exception {
        CertAuthority.Issued issued = ca.enroll(req.str("csr"));
        if (issued == null) {
            return error(Response.Status.BAD_REQUEST, "BAD_CSR", "证书请求验签失败");
        }
        return json(map("signCert", map("serialnumber", issued.signSerial, "certBuf", issued.signCert),
                "encCert", map("serialnumber", issued.encSerial, "certBuf", issued.encCert, "encAlg", issued.encAlg,
                        "encryptedSecretKey", issued.encryptedSecretKey, "iv", issued.iv, "encryptedPrivateKey", issued.encryptedPrivateKey)));
    }

    /** certSerialnumber of the encryption certificate: a fresh random to sign with the signing certificate. */
    Response random(NotaryServer.Req req) {
        String random = ca.random(req.str("certSerialnumber"));
        if (random == null) {
            return json(map("retCode", 1, "retMsg", "证书不存在"));
        }
        return json(map("retCode", 0, "retMsg", "请求成功", "random", random));
    }

    /** signature over a pending random: the encryption key pair, sealed for the signing certificate. */
    Response recover(NotaryServer.Req req) throws Exception {
        CertAuthority.Issued issued = ca.recover(req.str("signature"));
        if (issued == null) {
            return json(map("retCode", 1, "retMsg", "验签失败"));
        }
        return json(map("retCode", 0, "retMsg", "恢复成功", "encCert", issued.encCert, "encAlg", issued.encAlg,
                "encryptedSecretKey", issued.encryptedSecretKey, "iv", issued.iv, "encryptedPrivateKey", issued.encryptedPrivateKey));
    }

    /** entityDID, hashAlg (e.g. "SHA1"), hashData (hex): stampedData, a Base64 RFC 3161 token. */
    Response stamp(NotaryServer.Req req) throws Exception {
        return json(map("stampedData", ca.stamp(req.str("hashAlg"), req.str("hashData"))));
    }
}
