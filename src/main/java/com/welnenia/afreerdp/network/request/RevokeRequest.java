/*
 * Wraps the single id of the application to revoke; setId can replace it after construction.
 */
package com.welnenia.afreerdp.network.request;

/**
 * 撤回出证申请。
 */
public class RevokeRequest {

    private long id;

    public RevokeRequest(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
