package com.welnenia.afreerdp.base.bean;

/**
 * OAuth client_credentials 返回的令牌; 字段名与返回的 json 一致。
 */
public class AccessToken {

    private String access_token;

    public String getAccess_token() {
        return access_token;
    }
}
