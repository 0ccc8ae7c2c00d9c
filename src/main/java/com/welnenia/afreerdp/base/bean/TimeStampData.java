/*
 * Mutable holder for a single stamped-data string, set at construction and changeable through its
 * setter or the public field.
 */
package com.welnenia.afreerdp.base.bean;

/**
 * 时间戳结构类
 */
public class TimeStampData {
    public String stampedData;

    public TimeStampData(String stampedData){
        this.stampedData = stampedData;
    }
    public String getStampedData() {
        return stampedData;
    }

    public void setStampedData(String stampedData) {
        this.stampedData = stampedData;
    }
}
