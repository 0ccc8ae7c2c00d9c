/*
 * Holds a result code and message as strings, with getters only and no setters.
 */
package com.welnenia.afreerdp.network.response;

/**
 * 设置已读的结果。
 */
public class MsgReadReponse {

    private String retCode;
    private String retMsg;

    public String getRetCode() {
        return retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }
}
