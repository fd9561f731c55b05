/*
 * Opens the local article database and builds its article table on first creation.
 */
package com.galnovex.groupclient.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates the article table. Every column except _id is text, and there are no unique constraints.
 */
public class DBOpenHelper extends SQLiteOpenHelper {

    // 数据库名称
    private static final String DBNAME = "galnovex_groupclient.db";

    // 版本
    private static final int VERSION = 1;

    public DBOpenHelper(Context context) {
        super(context, DBNAME, null, VERSION);
    }

    // 创建表
    public void onCreate(SQLiteDatabase db) {
        // Counts and flags such as score, click, commentnum and isread are stored as text, so they
        // compare as strings in SQL: "10" sorts before "9". The article's own id is a plain
        // column, separate from the _id row key.
        String sql = "CREATE TABLE IF NOT EXISTS article (_id integer primary key autoincrement,id text ,title text ,idea text ,date text ,score text ,"
                + "author text ,source text ,shareways text ,type text ,click text ,commentnum text ,isjoin text ,"
                + "titleimageurl text ,url text ,isread text ,ismeet text ,articletype text)";
        db.execSQL(sql);
    }

    /**
     * Any VERSION bump drops the table and recreates it empty.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(" DROP TABLE IF EXISTS article  ");
        onCreate(db);
    }
}
