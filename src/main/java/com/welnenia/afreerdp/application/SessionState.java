package com.welnenia.afreerdp.application;

import com.welnenia.afreerdp.domain.BookmarkBase;

/**
 * One remote-desktop session: the native library's instance number and the bookmark it connects
 * to.
 */
public class SessionState {
    private int instance;
    private BookmarkBase bookmark;

    public SessionState(int instance, BookmarkBase bookmark) {
        this.instance = instance;
        this.bookmark = bookmark;
    }

    public int getInstance() {
        return instance;
    }

    public BookmarkBase getBookmark() {
        return bookmark;
    }
}
