/*
 * Declares one callback that is handed a path string by setDownLoad.
 */
package com.welnenia.afreerdp.listener;

public interface DownLoadListener {
    void setDownLoad(String path);
}
