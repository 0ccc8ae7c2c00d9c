/*
 * Holds a mobile number and a new password, set only in the constructor and exposed read-only,
 * without any checks.
 */
package com.welnenia.afreerdp.network.request;

/**
 * 忘记密码: 按手机号重设密码。
 */
public class ForgotRequest {

    private String mobile;
    private String password;

    public ForgotRequest(String mobile, String password) {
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
