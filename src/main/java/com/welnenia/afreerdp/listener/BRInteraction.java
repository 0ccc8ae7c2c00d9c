/*
 * Declares one callback that receives an action string through setType.
 */
package com.welnenia.afreerdp.listener;

public interface BRInteraction {
    void setType(String action);
}
