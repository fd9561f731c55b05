/*
 * Creates and versions the local SQLite file holding one application table, whose columns are all
 * text apart from the autoincrement _id key.
 */
package com.galnovex.application.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {

	private static final String DBNAME = "galnovex_application.db";
	/**
	 * Raising this value makes onUpgrade run on existing installs.
	 */
	private static final int VERSION = 1;

	public DBOpenHelper(Context context) {
		super(context, DBNAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS application (_id integer primary key autoincrement,id text ,name text ,logourl text ,url text ,body text ,score text ,size text ,downloadnum text ,version text ,updatetime text ,company text ,contactname text ,phone text ,email text ,packagename text ,commentnum text ,type text ,shareways text ,topimageurl text ,istop text ,state text,imageurl1 text,imageurl2 text,imageurl3 text,imageurl4 text,imageurl5 text,logopath text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading discards all cached rows rather than migrating them, and onCreate then
		// rebuilds the table empty.
		db.execSQL("DROP TABLE IF EXISTS application");
		onCreate(db);
	}
}
