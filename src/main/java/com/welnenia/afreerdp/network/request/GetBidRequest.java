/*
 * Paging request for one user's list. page and size fix the slice and type picks the kind. Only
 * type and uid can change after construction.
 */
package com.welnenia.afreerdp.network.request;

/**
 * 出证申请列表请求: type 取 Constants.BINDING_TYPES 之一。
 */
public class GetBidRequest {

    private int page;
    private String type;
    /**
     * Rows per page, held as a long while page is an int; nothing here bounds either value.
     */
    private long size;
    private long uid;

    public GetBidRequest(int page, String type, long size, long uid) {
        this.page = page;
        this.type = type;
        this.size = size;
        this.uid = uid;
    }

    public int getPage() {
        return page;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getSize() {
        return size;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
