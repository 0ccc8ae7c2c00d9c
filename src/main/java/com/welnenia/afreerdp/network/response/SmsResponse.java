/*
 * Holds an error code, a message, an sms id and a verification code, all as plain strings.
 */
package com.welnenia.afreerdp.network.response;

/**
 * 短信验证码的返回; code 为空表示成功。
 */
public class SmsResponse {

    private String code;
    private String message;
    private String smsId;
    /**
     * Getter only; the code is kept as plain text with no check of its length or format.
     */
    private String verifyCode;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSmsId() {
        return smsId;
    }

    public String getVerifyCode() {
        return verifyCode;
    }
}
