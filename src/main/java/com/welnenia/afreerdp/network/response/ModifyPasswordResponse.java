/*
 * Holds a result code and message as plain strings, readable through getters only.
 */
package com.welnenia.afreerdp.network.response;

/**
 * 修改或重设密码的结果; retCode "0" 表示成功。
 */
public class ModifyPasswordResponse {

    private String retCode;
    private String retMsg;

    public String getRetCode() {
        return retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }
}
