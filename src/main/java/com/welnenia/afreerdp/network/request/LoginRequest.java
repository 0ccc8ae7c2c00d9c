/*
 * Mobile number and password, fixed at construction and exposed read-only; neither value is
 * checked here.
 */
package com.welnenia.afreerdp.network.request;

/**
 * 登录请求: 手机号和密码。
 */
public class LoginRequest {

    private String mobile;
    private String password;

    public LoginRequest(String mobile, String password) {
        this.mobile = mobile;
        this.password = password;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPassword() {
        return password;
    }
}
