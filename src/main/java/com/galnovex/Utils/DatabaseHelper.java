/*
 * Stores the push-message client's local data in the SQLite file pushmsg.db: messages, contacts,
 * file attachments, aliases and two one-column stamp tables. Callers share one helper through
 * getInstance. SQLiteOpenHelper calls onCreate for a new file and onUpgrade when the stored
 * version is below DB_VERSION. Both route every CREATE through tabIsExist so that only missing
 * tables are built. An upgrade rebuilds the file table and then empties all six tables, so an
 * upgraded install keeps no stored rows.
 */
package com.galnovex.Utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
	public final static String TAG = DatabaseHelper.class.getSimpleName();
	private static final String DB_NAME = "pushmsg.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases, for example with
	 * oldVersion 1 and newVersion 2.
	 */
	private static final int DB_VERSION = 2;
	/**
	 * Built once from whichever Context the first getInstance call passes; contexts given in later
	 * calls are ignored.
	 */
	private static DatabaseHelper mInstance = null;
	
	private Context mContext = null;

	private DatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}
	
	/**
	 * Synchronized so two threads cannot both see null and build two helpers over the same file.
	 */
	public  synchronized static DatabaseHelper getInstance(Context context) {
		if (mInstance == null)
			mInstance = new DatabaseHelper(context);
		return mInstance;
	}

	@Override 
	public void onCreate(SQLiteDatabase db) {
		//Message table
		if(!tabIsExist(db, "message")){
			String sql = "create table message(id integer primary key autoincrement, " +
					"sendman varchar(20), receiver varchar(20), msgid text, msgtype text, msgcontent text, " +
					"url text, time text, readsign text, sendorget text, iscompleted text, ishaveattach text, detailtext text)";
			db.execSQL(sql);
		}
		//ContactPersonTable
		if(!tabIsExist(db, "contact")){
			String sql = "create table contact(_id integer primary key autoincrement, " +
					"peoplename varchar(20), recentmsg text,  recentmsgtime text, msgcount text, unreadcount text, ishaveattach text)";
			db.execSQL(sql);
		}
		//File table
		if(!tabIsExist(db, "file")){
			String sql = "create table file(_id integer primary key autoincrement, " +
					"id text, relmsgid text, filename text,  size text, url text, type text, suffix text, sendorget text)";
			db.execSQL(sql);
		}
		//Alias table
		if(!tabIsExist(db, "alias")){
			String sql = "create table alias(_id integer primary key autoincrement, " +
					"alias varchar(20), status text,  username text, deptid text, deptname text, devtype text, token text)";
			db.execSQL(sql);
		}
		//TimeStamp table
		if(!tabIsExist(db, "timestamp")){
			String sql = "create table timestamp(_id integer primary key autoincrement, " +
					"timestamp text)";
			db.execSQL(sql);
		}
		//MsgIdStamp table
		if(!tabIsExist(db, "msgidstamp")){
			String sql = "create table msgidstamp(_id integer primary key autoincrement, " +
					"msgidstamp text)";
			db.execSQL(sql);
		}
	}
    @Override 
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
		// Created only when absent, so upgrading a database that already has msgidstamp does not
		// fail.
		if(!tabIsExist(db, "msgidstamp")){
			String sql = "create table msgidstamp(_id integer primary key autoincrement, " +
					"msgidstamp text)";
			db.execSQL(sql);
		}
		
		// The file table is dropped and rebuilt with the current column set, whatever columns it
		// had before; if it is absent, nothing is created here.
		if(tabIsExist(db, "file")){
			String sql = "drop table file";
			db.execSQL(sql);
			sql = "create table file(_id integer primary key autoincrement, " +
					"id text, relmsgid text, filename text,  size text, url text, type text, suffix text, sendorget text)";
			db.execSQL(sql);
		}
    	
		// setTransactionSuccessful before endTransaction commits the six deletes together, leaving
		// every table present but empty.
		db.beginTransaction();
		db.delete("message", null, null);
		db.delete("contact", null, null);
		db.delete("file", null, null);
		db.delete("alias", null, null);
		db.delete("timestamp", null, null);
		db.delete("msgidstamp", null, null);
		db.setTransactionSuccessful();
		db.endTransaction();
    	
    }
	
	

    public  synchronized void queryMethod()
    {

    }
 
    public void updateMethod() 
    {

    }
    
	/**
	 * only for sqlite db
	 */
	public synchronized static boolean tabIsExist(SQLiteDatabase db, String tabName){
		// Counts sqlite_master entries of type table with the trimmed name, bound as a parameter;
		// a null name returns false early, and any exception leaves the result false.
		boolean result = false;
		if(tabName == null){
			return false;
		}
		Cursor cursor = null;
		try {
			String sql = "select count(*) as c from sqlite_master where type ='table' and name =? ";
			cursor = db.rawQuery(sql, new String[] { tabName.trim() });
			// count(*) yields one row, so only that row is read and the break ends the loop after
			// it.
			while(cursor.moveToNext()){
				int count = cursor.getInt(0);
				if(count > 0){
					result = true;
				}
				break;
			}
		} catch (Exception e) {
			// can't find database means table isn't exist
		}
		// Closed here whether or not the query threw, since the catch above swallows the
		// exception.
		if (cursor != null)
			cursor.close();
		
		return result;
	}
}
