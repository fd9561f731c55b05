/*
 * Opens the local SQLite database of solution data and defines its four tables (types, details,
 * resources and contacts), each with text columns beside an autoincrement _id. Raising VERSION
 * makes onUpgrade drop every table and rebuild it, so all cached rows are lost on an upgrade.
 */
package com.galnovex.solution.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {

	// 数据库名称
	private static final String DBNAME = "galnovex_solution.db";

	// 版本
	private static final int VERSION = 2;

	public DBOpenHelper(Context context) {
		super(context, DBNAME, null, VERSION);
	}

	// 创建表
	public void onCreate(SQLiteDatabase db) {
		// The text id column has no unique constraint, so the same id can be stored more than
		// once; only _id is unique. IF NOT EXISTS lets this run again from onUpgrade without
		// error.
		String sql = "CREATE TABLE IF NOT EXISTS solution_type     (_id integer primary key autoincrement,id text ,parentid text ,name text ,	logourl text ,isend text ,curtype text ,nexttype text ,favorite text)";
		db.execSQL(sql);
		sql = "CREATE TABLE IF NOT EXISTS solution_detail   (_id integer primary key autoincrement,id text ,name text ,body text ,logourl text ,"
				+ " topimageurl text ,  favorite text , parentid text , caseurl text)";
		db.execSQL(sql);
		sql = "CREATE TABLE IF NOT EXISTS solution_resource (_id integer primary key autoincrement,id text ,solutionid text ,name text ,url text ,type text ,size text ,ts text)";
		db.execSQL(sql);
		sql = "CREATE TABLE IF NOT EXISTS solution_contact  (_id integer primary key autoincrement,id text ,name text ,phone text ,email text ,address text ,zipcode text)";
		db.execSQL(sql);
	}

	/**
	 * Ignores both version numbers: any upgrade discards all rows and recreates the four empty
	 * tables.
	 */
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL(" DROP TABLE IF EXISTS solution_type  ");
		db.execSQL(" DROP TABLE IF EXISTS solution_detail  ");
		db.execSQL(" DROP TABLE IF EXISTS solution_resource  ");
		db.execSQL(" DROP TABLE IF EXISTS solution_contact  ");
		onCreate(db);
	}
}
