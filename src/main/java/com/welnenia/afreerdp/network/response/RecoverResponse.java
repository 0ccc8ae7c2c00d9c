/*
 * Holds the reply of a recover call: a numeric return code, a message, and an encrypted
 * certificate, an algorithm name, an encrypted secret key, an iv and an encrypted private key, all
 * as strings.
 */
package com.welnenia.afreerdp.network.response;

public class RecoverResponse {

    /**
     * Fields have package access and only iv has a setter, so code outside this package can read
     * all of them but change only iv.
     */
    long retCode;
    String retMsg;
    String encCert;
    String encAlg;
    String encryptedSecretKey;
    String iv;
    String encryptedPrivateKey;

    public long getRetCode() {
        return retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public String getEncCert() {
        return encCert;
    }

    public String getEncAlg() {
        return encAlg;
    }

    public String getEncryptedSecretKey() {
        return encryptedSecretKey;
    }

    public String getIv() {
        return iv;
    }

    public void setIv(String iv) {
        this.iv = iv;
    }

    public String getEncryptedPrivateKey() {
        return encryptedPrivateKey;
    }
}
