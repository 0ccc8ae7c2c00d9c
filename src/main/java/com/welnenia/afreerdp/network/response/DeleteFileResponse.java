package com.welnenia.afreerdp.network.response;

/**
 * 删除证据的结果 (调用方只看 HTTP 状态)。
 */
public class DeleteFileResponse {

}
