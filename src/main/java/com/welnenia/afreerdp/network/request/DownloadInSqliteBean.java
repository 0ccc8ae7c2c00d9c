package com.welnenia.afreerdp.network.request;

/**
 * 已下载证据的记录 (只声明, 未使用)。
 */
public class DownloadInSqliteBean {

}
