package com.welnenia.afreerdp.network.response;

/**
 * 证据上传结果 (调用方只看 HTTP 状态)。
 */
public class EvidenceResponse {

}
