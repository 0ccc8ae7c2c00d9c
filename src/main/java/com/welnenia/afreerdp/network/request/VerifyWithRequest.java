package com.welnenia.afreerdp.network.request;

/**
 * 公安实名核验请求 (无调用方)。
 */
public class VerifyWithRequest {

}
