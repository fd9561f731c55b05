/*
 * Reads and writes solution types and solution details in the local database through DBOpenHelper.
 * Each method is synchronized on the instance and opens the database, runs its statement and
 * closes the database before returning, so calls from threads sharing one instance run one at a
 * time. Inserts, favorite updates and case updates run in a transaction that commits only when
 * every statement succeeds. Inserts never check for existing ids, so storing the same id twice
 * leaves two rows unless a delete by the same key runs first.
 */
package com.galnovex.solution.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galnovex.solution.model.GalnovexSolution;
import com.galnovex.solution.model.GalnovexSolutionType;

import java.util.ArrayList;
import java.util.List;

public class DBOperator {
	/**
	 * Created once per operator; every method opens and closes its database through it.
	 */
	private DBOpenHelper openHelper;

	public DBOperator(Context context) {
		openHelper = new DBOpenHelper(context);
	}

	public void close() {
		if (openHelper != null)
			openHelper.close();
	}

	// 获取Solution种类
	public synchronized List<GalnovexSolutionType> getGalnovexSolutionTypeList(
			String parentid) {
		SQLiteDatabase db = openHelper.getReadableDatabase();
		String sql = "select id,parentid,name,logourl,isend,curtype,nexttype,favorite from solution_type where parentid=? ";
		// String.valueOf turns a null parentid into the text "null", so it matches only rows
		// holding that text, not rows whose parentid is SQL NULL.
		Cursor cursor = db.rawQuery(sql,
				new String[] { String.valueOf(parentid) });
		List<GalnovexSolutionType> list = new ArrayList<GalnovexSolutionType>();
		// Column order follows the select list, which matches the constructor's parameter order;
		// no matching rows gives an empty list, never null.
		while (cursor.moveToNext()) {
			GalnovexSolutionType type = new GalnovexSolutionType(cursor.getString(0),
					cursor.getString(1), cursor.getString(2),
					cursor.getString(3), cursor.getString(4),
					cursor.getString(5), cursor.getString(6),
					cursor.getString(7));
			list.add(type);
		}
		cursor.close();
		db.close();
		return list;
	}

	// 删除Solution
	public synchronized void deleteGalnovexSolutionType(String parentid) {
		SQLiteDatabase db = openHelper.getWritableDatabase();
		// A null or empty parentid deletes every type row rather than none.
		if (parentid != null && parentid.length() > 0)
			db.execSQL("delete from solution_type where parentid=?",
					new Object[] { parentid });
		else
			db.execSQL("delete from solution_type ", new Object[] {});
		db.close();
	}

	// 插入Solution
	public synchronized void insertGalnovexSolutionTypeList(
			List<GalnovexSolutionType> list) {
		// A null list is ignored without opening the database; an empty list opens and commits an
		// empty transaction.
		if (list != null) {
			SQLiteDatabase db = openHelper.getWritableDatabase();
			db.beginTransaction();
			try {
				String sql = " insert into solution_type (id,parentid,name,logourl,isend,curtype,nexttype,favorite)  values (?,?,?,?,?,?,?,?)";
				for (GalnovexSolutionType c : list) {
					db.execSQL(sql, new Object[] { c.id, c.parentid, c.name,
							c.logourl, c.isend, c.curtype, c.nexttype,
							c.favorite });
				}
				// Without this mark endTransaction rolls back, so an exception from any insert
				// discards the whole batch.
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			db.close();
		}
	}

	// 更新Solution
	public synchronized void updateGalnovexSolutionTypeFavorite(
			String isFavorite, String id) {
		// A null or empty id skips the update without opening the database.
		if (id != null && id.length() > 0) {
			SQLiteDatabase db = openHelper.getWritableDatabase();
			db.beginTransaction();
			try {
				String sql = " update solution_type set favorite=? where id=?";
				db.execSQL(sql, new Object[] { isFavorite, id });
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			db.close();
		}
	}

	public synchronized GalnovexSolution getGalnovexSolution(String id) {
		SQLiteDatabase db = openHelper.getReadableDatabase();
		String sql = "select id,name,body,logourl,topimageurl,favorite,parentid from solution_detail where id=? ";
		// Only the first matching row is used, and null is returned when no row has this id;
		// caseurl is not selected, so it is never read back here.
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(id) });
		GalnovexSolution solution = null;
		if (cursor.moveToNext()) {
			solution = new GalnovexSolution(cursor.getString(0), cursor.getString(1),
					cursor.getString(2), cursor.getString(3),
					cursor.getString(4), cursor.getString(5),
					cursor.getString(6));
		}
		cursor.close();
		db.close();
		return solution;
	}

	// 删除Solution
	public synchronized void deleteGalnovexSolution(String id) {
		SQLiteDatabase db = openHelper.getWritableDatabase();
		// A null or empty id deletes nothing, unlike deleteGalnovexSolutionType, which then clears
		// the whole table.
		if (id != null && id.length() > 0)
			db.execSQL("delete from solution_detail where id=?",
					new Object[] { id });
		db.close();
	}

	// 插入Solution
	public synchronized void insertGalnovexSolution(GalnovexSolution c) {
		// The inserted row leaves caseurl null; in this class only updateSolutionCase sets it.
		if (c != null) {
			SQLiteDatabase db = openHelper.getWritableDatabase();
			db.beginTransaction();
			try {
				String sql = " insert into solution_detail (id,name,body,logourl,topimageurl,favorite,parentid)  values (?,?,?,?,?,?,?)";
				db.execSQL(sql, new Object[] { c.id, c.name, c.body, c.logourl,
						c.topimageurl, c.favorite, c.parentid });
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			db.close();
		}
	}

	// 更新Solution
	public synchronized void updateGalnovexSolutionFavorite(String isFavorite,
			String id) {
		if (id != null && id.length() > 0) {
			SQLiteDatabase db = openHelper.getWritableDatabase();
			db.beginTransaction();
			try {
				String sql = " update solution_detail set favorite=? where id=?";
				db.execSQL(sql, new Object[] { isFavorite, id });
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			db.close();
		}
	}

	// 更新Solution
	public synchronized void updateSolutionCase(String caseurl, String id) {
		if (id != null && id.length() > 0) {
			SQLiteDatabase db = openHelper.getWritableDatabase();
			db.beginTransaction();
			try {
				// Sets caseurl on every row with this id, including duplicates left by repeated
				// inserts.
				String sql = " update solution_detail set caseurl=? where id=?";
				db.execSQL(sql, new Object[] { caseurl, id });
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			db.close();
		}
	}

}
