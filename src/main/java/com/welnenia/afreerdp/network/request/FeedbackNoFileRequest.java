/*
 * Pairs a user id with feedback text. Both can be replaced through setters after construction, and
 * neither is checked for null or empty.
 */
package com.welnenia.afreerdp.network.request;

/**
 * 无附件的意见反馈。
 */
public class FeedbackNoFileRequest {

    private long uid;
    private String content;

    public FeedbackNoFileRequest(long uid, String content) {
        this.uid = uid;
        this.content = content;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
