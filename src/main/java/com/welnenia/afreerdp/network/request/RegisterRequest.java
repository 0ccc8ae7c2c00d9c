/*
 * Mobile number and password, fixed at construction and exposed read-only; neither value is
 * checked here.
 */
package com.welnenia.afreerdp.network.request;

/**
 * 注册请求: 手机号和密码。
 */
public class RegisterRequest {

    private String mobile;
    private String password;

    public RegisterRequest(String mobile, String password) {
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
