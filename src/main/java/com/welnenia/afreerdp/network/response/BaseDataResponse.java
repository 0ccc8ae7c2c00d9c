package com.welnenia.afreerdp.network.response;

/**
 * 返回的公共部分: code 为空表示成功, code 为 "invalid_token" 表示令牌失效, message 是说明。
 */
public class BaseDataResponse {

    private String code;
    private String message;

    public boolean isScuccess() {
        return code == null;
    }

    public boolean isInvalidToken() {
        return "invalid_token".equals(code);
    }

    public String getMessage() {
        return message;
    }
}
