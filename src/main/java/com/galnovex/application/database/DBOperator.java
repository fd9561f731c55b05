/*
 * Reads and writes GalnovexApplication rows in the application table through DBOpenHelper. Each
 * method opens the database, does its work and closes it again, so callers hold no connection
 * between calls. Every data method is synchronized, so calls on one DBOperator instance run one at
 * a time. The two list queries split rows on istop: the top list takes rows where it equals '1',
 * and the other list takes the rest.
 */
package com.galnovex.application.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galnovex.application.model.GalnovexApplication;

import java.util.ArrayList;
import java.util.List;

public class DBOperator {

	private DBOpenHelper openHelper;

	public DBOperator(Context context) {
		openHelper = new DBOpenHelper(context);
	}

	/**
	 * Closes the helper itself; the data methods close only the database they opened.
	 */
	public void close() {
		if (openHelper != null)
			openHelper.close();
	}

	public synchronized List<GalnovexApplication> getGalnovexApplicationList() {
		SQLiteDatabase db = openHelper.getReadableDatabase();
		// Column positions 0 to 20 feed the scalar constructor arguments, 21 to 25 become the five
		// imageurls and 26 is logopath, so the select list and the constructor parameter order
		// must change together. Under SQL comparison rules a row whose istop is NULL matches
		// neither this query nor the top query.
		Cursor cursor = db.rawQuery(
				"select id,name,logourl,url,body,score,size,downloadnum,version,updatetime,company,contactname,"
						+ "phone,email,packagename,commentnum,type,shareways,topimageurl,istop,state,imageurl1,imageurl2,imageurl3,imageurl4,imageurl5,logopath from application where istop!='"
						+ "1" + "' ", null);

		List<GalnovexApplication> datas = new ArrayList<GalnovexApplication>();
		while (cursor.moveToNext()) {
			datas.add(new GalnovexApplication(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor
					.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7),
					cursor.getString(8), cursor.getString(9), cursor.getString(10), cursor.getString(11), cursor
							.getString(12), cursor.getString(13), cursor.getString(14), cursor.getString(15), cursor
							.getString(16), cursor.getString(17), cursor.getString(18), cursor.getString(19), cursor
							.getString(20), new String[] { cursor.getString(21), cursor.getString(22),
							cursor.getString(23), cursor.getString(24), cursor.getString(25) }, cursor.getString(26)));
		}
		cursor.close();

		db.close();
		return datas;
	}

	public synchronized List<GalnovexApplication> getGalnovexApplicationTopList() {
		SQLiteDatabase db = openHelper.getReadableDatabase();
		// Uses the same column layout as the other list; only the istop filter is inverted.
		Cursor cursor = db.rawQuery("select id,name,logourl,url,body,score,size,downloadnum,version,updatetime,"
				+ "company,contactname,phone,email,packagename,commentnum,type,shareways,topimageurl,istop,"
				+ "state,imageurl1,imageurl2,imageurl3,imageurl4,imageurl5,logopath from application where istop='"
				+ "1" + "' ", null);

		List<GalnovexApplication> datas = new ArrayList<GalnovexApplication>();
		while (cursor.moveToNext()) {
			datas.add(new GalnovexApplication(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor
					.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7),
					cursor.getString(8), cursor.getString(9), cursor.getString(10), cursor.getString(11), cursor
							.getString(12), cursor.getString(13), cursor.getString(14), cursor.getString(15), cursor
							.getString(16), cursor.getString(17), cursor.getString(18), cursor.getString(19), cursor
							.getString(20), new String[] { cursor.getString(21), cursor.getString(22),
							cursor.getString(23), cursor.getString(24), cursor.getString(25) }, cursor.getString(26)));
		}
		cursor.close();

		db.close();
		return datas;
	}

	public synchronized void deleteGalnovexApplication(String id) {
		SQLiteDatabase db = openHelper.getWritableDatabase();
		// A null or empty id deletes every row, clearing the whole table.
		if (id != null && id.length() > 0)
			db.execSQL("delete from application where id=?", new Object[] { id });
		else
			db.execSQL("delete from application ", new Object[] {});
		db.close();
	}

	public synchronized void insertGalnovexApplicationList(List<GalnovexApplication> datas) {
		if (datas == null)
			return;

		SQLiteDatabase db = openHelper.getWritableDatabase();
		// All inserts share one transaction: if any insert throws, setTransactionSuccessful is
		// skipped and endTransaction rolls back every row of the batch.
		db.beginTransaction();
		try {

			for (GalnovexApplication c : datas) {
				// The id column has no unique constraint, so inserting an id that is already
				// present adds a second row instead of replacing it. imageurls[0] to [4] rely on
				// init having padded the array to at least five entries.
				db.execSQL(
						" insert into application (id,name,logourl,url,body,score,size,downloadnum,version,updatetime,"
								+ "company,contactname,phone,email,packagename,commentnum,type,shareways,topimageurl,"
								+ "istop,state,imageurl1,imageurl2,imageurl3,imageurl4,imageurl5,logopath)  "
								+ "values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
						new Object[] { c.id, c.name, c.logourl, c.url, c.body, c.score, c.size, c.downloadnum,
								c.version, c.updatetime, c.company, c.contactname, c.phone, c.email, c.packagename,
								c.commentnum, c.type, c.shareways, c.topimageurl, c.istop, c.state, c.imageurls[0],
								c.imageurls[1], c.imageurls[2], c.imageurls[3], c.imageurls[4], c.logopath });
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		db.close();
	}

	public synchronized void updateGalnovexApplicationList(String[] imageurls, String pid) {
		// Needs at least five urls and a non-empty pid; entries past the fifth are ignored. Every
		// row with that id is updated.
		if (imageurls == null || pid == null || imageurls.length < 5 || pid.length() <= 0)
			return;

		SQLiteDatabase db = openHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			db.execSQL(" update application set imageurl1=?,imageurl2=?,imageurl3=?,imageurl4=?,imageurl5=?  "
					+ "where id=?", new Object[] { imageurls[0], imageurls[1], imageurls[2], imageurls[3],
					imageurls[4], pid });
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		db.close();
	}
}
