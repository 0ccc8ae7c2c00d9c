/*
 * Pairs two certificates; with no setters, only same-package code or reflection can fill the
 * fields.
 */
package com.welnenia.afreerdp.ikey;

/**
 * 证书申请的返回: 加密证书 (带私钥信封) 和签名证书。
 */
public class Cert {

    EncCert encCert;
    SignCert signCert;

    public EncCert getEncCert() {
        return encCert;
    }

    public SignCert getSignCert() {
        return signCert;
    }
}
