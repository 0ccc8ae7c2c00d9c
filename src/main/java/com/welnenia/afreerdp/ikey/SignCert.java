/*
 * Holder for a signing certificate's serial number and certificate text; IkeyUtils imports the
 * certificate text with importCert.
 */
package com.welnenia.afreerdp.ikey;

/**
 * 签名证书
 */
public class SignCert {

    String serialnumber;
    String certBuf;

    public String getSerialnumber() {
        return serialnumber;
    }

    public String getCertBuf() {
        return certBuf;
    }

    public SignCert(String serialnumber, String certBuf) {
        this.serialnumber = serialnumber;
        this.certBuf = certBuf;
    }
}
