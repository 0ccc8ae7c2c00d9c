/*
 * Opens a SQLite database under the given name at schema version 1. On first creation it makes two
 * tables: fileTb, with one text column per stored file attribute and keyed by uploadFile, and
 * download, keyed by eid.
 */
package com.welnenia.afreerdp.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLiteHelper extends SQLiteOpenHelper {
    public SQLiteHelper(Context context, String name) {
        super(context, name, null, 1);
    }

    public void onCreate(SQLiteDatabase db) {
        // Every column is varchar, so values such as filesize and duration are stored as text.
        // Making uploadFile the primary key rejects a second row with the same value.
        String sql = "create table if not exists fileTb (ids varchar(20),uploadFile varchar(100) PRIMARY KEY," +
                "uid varchar(20),datatype varchar(20),description varchar(40),createTime varchar(40)," +
                "duration varchar(50),usersign varchar(5000),timesign varchar(5000),filesize varchar(20)," +
                "encCertSN varchar(5000),symmetricKey varchar(5000),fixTime varchar(50),tssHashData varchar(5000)," +
                "verifyId varchar(50),digest varchar(5000))";

        String download = "create table if not exists download (eid varchar(20) PRIMARY KEY,"+
                "filename varchar(100))";
        db.execSQL(sql);
        db.execSQL(download);
    }

    /**
     * With the version fixed at 1 this is not called; raising the version in the constructor would
     * run this empty body and leave the existing tables unchanged.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
