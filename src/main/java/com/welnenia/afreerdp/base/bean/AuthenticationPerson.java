package com.welnenia.afreerdp.base.bean;

/**
 * 个人实名认证结果 (无调用方)。
 */
public class AuthenticationPerson {

}
