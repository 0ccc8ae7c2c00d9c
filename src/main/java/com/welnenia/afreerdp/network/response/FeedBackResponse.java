/*
 * Holds four string fields of a server reply: a return message, a return code and separate success
 * and failure values, each with a getter and setter. Nothing is parsed, so callers compare codes
 * as strings, and unset fields stay null.
 */
package com.welnenia.afreerdp.network.response;

public class FeedBackResponse {
    private String retMsg;
    private String failure;
    private String retCode;
    private String success;

    public String getRetMsg() {
        return retMsg;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }

    public String getFailure() {
        return failure;
    }

    public void setFailure(String failure) {
        this.failure = failure;
    }

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }
}
