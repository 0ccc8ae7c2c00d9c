/*
 * Holds one string of stamped data, readable through its getter only.
 */
package com.welnenia.afreerdp.network.response;

/**
 * 时间戳签名结果。
 */
public class TimesReponse {

    private String stampedData;

    public String getStampedData() {
        return stampedData;
    }
}
