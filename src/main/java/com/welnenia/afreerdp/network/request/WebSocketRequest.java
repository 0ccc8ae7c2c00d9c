/*
 * Mutable holder for one message's routing and payload: sender and receiver ids and groups, a
 * numeric message type, three string type tags, an expiry value and a string content. It can be
 * filled one field at a time through the setters or all at once with setAll. No value is checked
 * or derived on the way in.
 */
package com.welnenia.afreerdp.network.request;

public class WebSocketRequest {
    /**
     * Until setAll or a setter runs, the long fields read 0 and the String fields read null.
     */
    private long senderGroup;
    private long senderId;
    private long receiverId;
    private long receiveGroup;
    private long msgType;
    private String producerType;
    private String consumeType;
    private String liveType;
    private long expireTime;
    private String content;

    /**
     * Overwrites every field in one call. The third argument is receiveGroup and the fourth is
     * receiverId, which differs from the order the fields are declared in. Each value is stored by
     * name, so callers must follow the parameter order: setAll(1, 2, 3, 4, ...) leaves
     * receiveGroup 3 and receiverId 4. Strings are stored as given, null included.
     */
    public void setAll(long senderGroup, long senderId, long receiveGroup, long receiverId, long msgType, String producerType, String consumeType, String liveType, long expireTime, String content) {
        this.senderGroup = senderGroup;
        this.senderId = senderId;
        this.receiverId = receiverId;
        this.receiveGroup = receiveGroup;
        this.msgType = msgType;
        this.producerType = producerType;
        this.consumeType = consumeType;
        this.liveType = liveType;
        this.expireTime = expireTime;
        this.content = content;
    }

    public long getSenderGroup() {
        return senderGroup;
    }

    public void setSenderGroup(long senderGroup) {
        this.senderGroup = senderGroup;
    }

    public long getReceiveGroup() {
        return receiveGroup;
    }

    public void setReceiveGroup(long receiveGroup) {
        this.receiveGroup = receiveGroup;
    }

    public long getSenderId() {
        return senderId;
    }

    public void setSenderId(long senderId) {
        this.senderId = senderId;
    }

    public long getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(long receiverId) {
        this.receiverId = receiverId;
    }

    public long getMsgType() {
        return msgType;
    }

    public void setMsgType(long msgType) {
        this.msgType = msgType;
    }

    public String getProducerType() {
        return producerType;
    }

    public void setProducerType(String producerType) {
        this.producerType = producerType;
    }

    public String getConsumeType() {
        return consumeType;
    }

    public void setConsumeType(String consumeType) {
        this.consumeType = consumeType;
    }

    public String getLiveType() {
        return liveType;
    }

    public void setLiveType(String liveType) {
        this.liveType = liveType;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
