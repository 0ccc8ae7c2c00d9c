/*
 * Opens or creates "bookmarks.db" at schema version 1 with the one bookmark table; _id
 * autoincrements, so ids of deleted rows are not handed out again.
 */
package com.welnenia.afreerdp.services;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 远程连接书签库, 表 tbl_manual_bookmarks 的列与 BookmarkBase 的字段相同
 */
public class BookmarkDB extends SQLiteOpenHelper {
    public static final String DB_TABLE_BOOKMARK = "tbl_manual_bookmarks";

    public BookmarkDB(Context context) {
        super(context, "bookmarks.db", null, 1);
    }

    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists " + DB_TABLE_BOOKMARK + " (_id integer primary key autoincrement," +
                "label text,hostname text,port integer,username text,password text)");
    }

    /**
     * Called only when a higher version than the stored one is passed to the constructor; it does
     * nothing.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
