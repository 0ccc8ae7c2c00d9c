/*
 * Declares one callback, setOcrType, with no arguments and no result.
 */
package com.welnenia.afreerdp.listener;

public interface Ocrinterfece {
    void setOcrType();
}
