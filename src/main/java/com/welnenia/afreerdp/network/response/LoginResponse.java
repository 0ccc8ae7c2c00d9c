/*
 * Holds an id plus an error code and message, all as plain strings with no checks.
 */
package com.welnenia.afreerdp.network.response;

/**
 * 登录和注册的返回; 出错时 code 和 message 有值。
 */
public class LoginResponse {

    private String id;
    /**
     * No setter, so hand-built objects can carry id and message but never a code.
     */
    private String code;
    private String message;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
