/*
 * Public-field record with an int number and two strings; BidBatterResult lists these.
 */
package com.welnenia.afreerdp.base.bean;

public class BidBatter {
    public int bidNo;
    public String notarizationMatter;
    public String receive_state;
}
