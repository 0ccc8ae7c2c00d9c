/*
 * Passes an info string straight to the given NoticeInterface's solve method.
 */
package com.welnenia.afreerdp.listener;

public class Notice {
    public void getnotict(NoticeInterface noticeInterface, String info) {
        noticeInterface.solve(info);
    }
}
