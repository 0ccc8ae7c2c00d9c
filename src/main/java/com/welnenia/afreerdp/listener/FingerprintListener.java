/*
 * Declares one callback reporting a success flag and a message string.
 */
package com.welnenia.afreerdp.listener;

public interface FingerprintListener {
    void setFingerprint(boolean isSuccess, String msg);
}
