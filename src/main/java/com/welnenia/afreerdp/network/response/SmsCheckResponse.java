/*
 * Holds a result code and message as strings with getters only; nothing here compares the code.
 */
package com.welnenia.afreerdp.network.response;

/**
 * 短信验证码校验结果; resultCode "0" 表示通过。
 */
public class SmsCheckResponse {

    private String resultCode;
    private String resultMsg;

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }
}
