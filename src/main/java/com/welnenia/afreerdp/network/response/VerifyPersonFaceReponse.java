/*
 * Holds a result code, a message and a verify id as plain strings.
 */
package com.welnenia.afreerdp.network.response;

/**
 * 人脸核验结果; retCode "0" 表示通过。
 */
public class VerifyPersonFaceReponse {

    private String retCode;
    private String retMsg;
    /**
     * The only field with a setter; code and message can be read but not set from here.
     */
    private String verifyId;

    public String getRetCode() {
        return retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public String getVerifyId() {
        return verifyId;
    }

    public void setVerifyId(String verifyId) {
        this.verifyId = verifyId;
    }
}
