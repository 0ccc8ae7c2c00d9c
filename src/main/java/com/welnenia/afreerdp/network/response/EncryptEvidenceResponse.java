/*
 * Read-only return code and message; with no setters or constructor, only reflection or
 * same-package code fills them.
 */
package com.welnenia.afreerdp.network.response;

/**
 * 加密存证开关的结果。
 */
public class EncryptEvidenceResponse {

    private String retCode;
    private String retMsg;

    public String getRetCode() {
        return retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }
}
