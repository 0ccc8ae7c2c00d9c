/*
 * Records one user's answer to one protocol. confirm is the answer flag, protocolId names the
 * protocol and uid names the user; only uid can change after construction.
 */
package com.welnenia.afreerdp.network.request;

/**
 * 保存协议确认: confirm 为 "1" 表示同意。
 */
public class SaveProtocolConfirmRequest {

    /**
     * Held as a String, so a JSON converter sends it as text, not as a number.
     */
    private String confirm;
    private long protocolId;
    private long uid;

    public SaveProtocolConfirmRequest(String confirm, long protocolId, long uid) {
        this.confirm = confirm;
        this.protocolId = protocolId;
        this.uid = uid;
    }

    public String getConfirm() {
        return confirm;
    }

    public long getProtocolId() {
        return protocolId;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
