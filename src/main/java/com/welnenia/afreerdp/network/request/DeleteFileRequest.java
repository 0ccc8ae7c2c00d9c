/*
 * Wraps the single id of the evidence to delete; setId can replace it after construction.
 */
package com.welnenia.afreerdp.network.request;

/**
 * 删除证据请求。
 */
public class DeleteFileRequest {

    private long id;

    public DeleteFileRequest(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
