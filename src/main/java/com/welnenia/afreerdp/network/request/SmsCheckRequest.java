/*
 * Pairs a long smsId with a verifyCode string. Both are set in the constructor and have getters
 * and setters.
 */
package com.welnenia.afreerdp.network.request;

public class SmsCheckRequest {
    private long smsId;
    private String verifyCode;

    public SmsCheckRequest(long smsId, String verifyCode) {
        this.smsId = smsId;
        this.verifyCode = verifyCode;
    }

    public long getSmsId() {
        return smsId;
    }

    public void setSmsId(long smsId) {
        this.smsId = smsId;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }
}
