/*
 * Identifies whose details to fetch by user id and organisation code; only uid can be replaced
 * after construction.
 */
package com.welnenia.afreerdp.network.request;

/**
 * 用户信息请求: uid 和机构代码。
 */
public class GetUserInfoRequest {

    private long uid;
    private String orgCode;

    public GetUserInfoRequest(long uid, String orgCode) {
        this.uid = uid;
        this.orgCode = orgCode;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getOrgCode() {
        return orgCode;
    }
}
