/*
 * Holds a result code and message as strings, each with a getter and no setter.
 */
package com.welnenia.afreerdp.network.response;

/**
 * 协议确认结果。
 */
public class SaveProtocolConfirmResponse {

    private String retCode;
    private String retMsg;

    public String getRetCode() {
        return retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }
}
