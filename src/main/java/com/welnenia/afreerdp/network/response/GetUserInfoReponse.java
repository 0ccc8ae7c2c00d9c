/*
 * Holds one user's profile strings plus a nested object that carries a single id. Fields are
 * exposed by getters, a few also by setters, and none are checked or converted.
 */
package com.welnenia.afreerdp.network.response;

/**
 * 用户信息; personDID 非空表示已实名, protocolConfirm 为空表示未确认协议。
 */
public class GetUserInfoReponse {

    private String roleCode;
    private String mobile;
    private String realName;
    private String certNo;
    private String personDID;
    private String encryptEvidence;
    /**
     * Getter only; nothing here derives it from protocol, so the two fields are read
     * independently.
     */
    private String protocolConfirm;
    /**
     * Nested object holding only an id; it stays null when no value was put in, so callers must
     * null-check it before getProtocol().getId().
     */
    private Protocol protocol;

    public String getRoleCode() {
        return roleCode;
    }

    public String getMobile() {
        return mobile;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getCertNo() {
        return certNo;
    }

    public void setCertNo(String certNo) {
        this.certNo = certNo;
    }

    public String getPersonDID() {
        return personDID;
    }

    public String getEncryptEvidence() {
        return encryptEvidence;
    }

    public void setEncryptEvidence(String encryptEvidence) {
        this.encryptEvidence = encryptEvidence;
    }

    public String getProtocolConfirm() {
        return protocolConfirm;
    }

    public Protocol getProtocol() {
        return protocol;
    }

    /**
     * 待确认的用户协议。
     */
    public static class Protocol {
        private String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
