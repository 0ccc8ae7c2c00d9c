/*
 * Holds a new password and the user it belongs to. The password is fixed at construction, while
 * uid can be replaced through setUid.
 */
package com.welnenia.afreerdp.network.request;

/**
 * 修改密码请求: 新密码和 uid。
 */
public class ModifyPasswordRequest {

    private String password;
    private long uid;

    public ModifyPasswordRequest(String password, long uid) {
        this.password = password;
        this.uid = uid;
    }

    public String getPassword() {
        return password;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
