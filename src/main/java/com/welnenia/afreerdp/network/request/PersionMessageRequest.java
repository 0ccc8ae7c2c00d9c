/*
 * Page request for a user's messages: page and size choose the slice, and status filters it. All
 * four values are long, and only uid can change after construction.
 */
package com.welnenia.afreerdp.network.request;

/**
 * 通知列表请求: 页码、每页条数、状态和 uid。
 */
public class PersionMessageRequest {

    private long page;
    private long size;
    /**
     * Passed through unchanged; nothing here limits the values.
     */
    private long status;
    private long uid;

    public PersionMessageRequest(long page, long size, long status, long uid) {
        this.page = page;
        this.size = size;
        this.status = status;
        this.uid = uid;
    }

    public long getPage() {
        return page;
    }

    public long getSize() {
        return size;
    }

    public long getStatus() {
        return status;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
