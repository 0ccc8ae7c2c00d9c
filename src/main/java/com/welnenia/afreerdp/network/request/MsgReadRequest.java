/*
 * Names the message to mark and the user marking it. msgId is fixed at construction; uid can be
 * replaced later.
 */
package com.welnenia.afreerdp.network.request;

/**
 * 设置通知已读。
 */
public class MsgReadRequest {

    private long msgId;
    private long uid;

    public MsgReadRequest(long msgId, long uid) {
        this.msgId = msgId;
        this.uid = uid;
    }

    public long getMsgId() {
        return msgId;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
