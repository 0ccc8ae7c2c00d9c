/*
 * Holds one long value with a getter and a setter.
 */
package com.welnenia.afreerdp.network.response;

/**
 * 服务器时间, 毫秒。
 */
public class ServerTimeReponse {

    /**
     * A primitive, so an absent value reads as 0, not null.
     */
    private long time;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
