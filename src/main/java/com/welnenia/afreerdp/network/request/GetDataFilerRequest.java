/*
 * Query for one page of a user's evidence list, built in a single constructor call. Only
 * sessionId, uid and type can be changed afterwards.
 */
package com.welnenia.afreerdp.network.request;

/**
 * 证据列表请求: 关键字 name、页码、会话 sessionId、每页条数、uid 和类型。
 */
public class GetDataFilerRequest {

    /**
     * Search keyword passed on as given, so null or empty is not filtered here.
     */
    private String name;
    private long page;
    private String sessionId;
    private long size;
    private long uid;
    private long type;

    /**
     * Parameter order is name, page, sessionId, size, uid, type. page, size, uid and type are all
     * long, so swapped numeric arguments still compile.
     */
    public GetDataFilerRequest(String name, long page, String sessionId, long size, long uid, long type) {
        this.name = name;
        this.page = page;
        this.sessionId = sessionId;
        this.size = size;
        this.uid = uid;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public long getPage() {
        return page;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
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

    public long getType() {
        return type;
    }

    public void setType(long type) {
        this.type = type;
    }
}
