package com.welnenia.afreerdp.network.request;

/**
 * 证据列表请求 (无调用方)。
 */
public class NewEvidenceRequest {

}
