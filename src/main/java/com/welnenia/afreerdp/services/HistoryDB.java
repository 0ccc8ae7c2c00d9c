/*
 * Opens or creates "history.db" holding one row per distinct quick-connect item with its
 * timestamp.
 */
package com.welnenia.afreerdp.services;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 快速连接的历史记录库
 */
public class HistoryDB extends SQLiteOpenHelper {
    public static final String QUICK_CONNECT_TABLE_NAME = "quick_connect_history";

    public HistoryDB(Context context) {
        super(context, "history.db", null, 1);
    }

    public void onCreate(SQLiteDatabase db) {
        // item is the primary key, so a plain insert of the same text a second time fails.
        db.execSQL("create table if not exists " + QUICK_CONNECT_TABLE_NAME + " (item text primary key,timestamp integer)");
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
