/*
 * Holder for an encrypted certificate reply: the certificate text, its algorithm, a serial number,
 * and the enveloped key material that IkeyUtils hands to importDEPrivateKey and importCert.
 */
package com.welnenia.afreerdp.ikey;

/**
 * 加密证书
 */
public class EncCert {

    String serialnumber;    /** 设备序列号(PAG其写完为null) */
    String   certBuf;    /** 编码 后的证书 */
    String   encAlg;                                                           // 指定 类型
    String encryptedSecretKey;  /** 数字信封,即将对称密钥和起始向量被COS加密后的数据，再被PAG加密后的数据，权限管理系统采用SDF协议规定的模式加密*/
    String iv;                  /** 数字信封对应的初始向量IV*/
    String  encryptedPrivateKey;   /** 公钥对应的私钥密文，即将私钥按标定算法加密后的数据*/

    /**
     * Stores every value as given without checks, so null or empty strings pass straight through
     * to the import calls in IkeyUtils.
     */
    public EncCert(String serialnumber, String certBuf, String encAlg, String encryptedSecretKey, String iv, String encryptedPrivateKey) {
        this.serialnumber = serialnumber;
        this.certBuf = certBuf;
        this.encAlg = encAlg;
        this.encryptedSecretKey = encryptedSecretKey;
        this.iv = iv;
        this.encryptedPrivateKey = encryptedPrivateKey;
    }

    public String getSerialnumber() {
        return serialnumber;
    }

    public String getCertBuf() {
        return certBuf;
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

    public String getEncryptedPrivateKey() {
        return encryptedPrivateKey;
    }
}
