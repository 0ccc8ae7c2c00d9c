/*
 * Holds the data part of a response, typed by T.
 */
package com.welnenia.afreerdp.base.bean;

/**
 * 统一的返回包装, data 是具体内容。
 */
public class HttpResult<T> {

    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
