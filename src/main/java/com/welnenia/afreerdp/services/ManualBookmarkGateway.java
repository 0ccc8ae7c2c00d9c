package com.welnenia.afreerdp.services;

/**
 * Access to the manual bookmarks kept in BookmarkDB.
 */
public class ManualBookmarkGateway {
    private BookmarkDB bookmarkDB;

    public ManualBookmarkGateway(BookmarkDB bookmarkDB) {
        this.bookmarkDB = bookmarkDB;
    }
}
