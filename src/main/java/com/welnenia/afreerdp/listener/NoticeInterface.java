/*
 * Declares one callback, solve, that Notice calls with an info string.
 */
package com.welnenia.afreerdp.listener;

public interface NoticeInterface {
    void solve(String info);
}
