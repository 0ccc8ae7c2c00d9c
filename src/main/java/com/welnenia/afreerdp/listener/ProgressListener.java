/*
 * Declares one callback taking current and total byte counts and a done flag.
 */
package com.welnenia.afreerdp.listener;

public interface ProgressListener {
    void onProgress(long currentBytes, long totalBytes, boolean done);
}
