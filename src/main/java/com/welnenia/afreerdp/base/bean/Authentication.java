package com.welnenia.afreerdp.base.bean;

/**
 * 个人实名认证请求 (无调用方)。
 */
public class Authentication {

}
