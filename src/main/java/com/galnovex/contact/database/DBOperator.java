/*
 * Stores contacts in the contact table of the local database and reads them back. Each method gets
 * a database from the shared helper, runs its statements with bound arguments, and closes the
 * database before it returns, so no handle is held between calls. The table has no unique key, so
 * inserting the same contacts twice stores each of them twice.
 */
package com.galnovex.contact.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galnovex.contact.model.GalnovexContact;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the contact table. Each method opens the database and closes it before
 * returning. Methods are synchronized on this instance, so calls through one DBOperator run one
 * at a time.
 */
public class DBOperator
{
	private DBOpenHelper openHelper;

	public DBOperator(Context context)
	{
		openHelper = new DBOpenHelper(context);
	}

	public void close()
	{
		if (openHelper != null)
			openHelper.close();
	}

	// 删除联系人
	public synchronized void deleteGalnovexContact(String id)
	{
		SQLiteDatabase db = openHelper.getWritableDatabase();
		// A null or empty id deletes every contact.
		if (id != null && id.length() > 0)
			db.execSQL("delete from contact where id=?", new Object[] { id });
		else
			db.execSQL("delete from contact ", new Object[] {});
		db.close();
	}

	// 插入联系人
	public synchronized void insertGalnovexContactList(List<GalnovexContact> list)
	{
		// A null list does nothing. Rows are inserted in one transaction, so either all of them
		// are stored or none are. Callers run this in a finally of a worker thread, so a failure
		// is only printed, never thrown.
		if (list != null)
		{
			SQLiteDatabase db = null;
			try
			{
				db = openHelper.getWritableDatabase();
				// setTransactionSuccessful runs only after every row is inserted. If any insert
				// throws, endTransaction in the finally rolls the whole batch back.
				db.beginTransaction();
				try
				{
					String sql = " insert into contact (id,name,phone,email,address,zipcode,company,alpha,pinyin)  values (?,?,?,?,?,?,?,?,?)";
					for (GalnovexContact c : list)
					{
						db.execSQL(sql, new Object[] { c.id, c.name, c.phone, c.email,
								c.address, c.zipcode, c.company, c.alpha, c.pinyin });
					}
					db.setTransactionSuccessful();
				}
				finally
				{
					db.endTransaction();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				if (db != null)
					db.close();
			}
		}
	}

	// 获取联系人列表，按首字母、拼音排序
	public synchronized List<GalnovexContact> getGalnovexContactLists()
	{
		SQLiteDatabase db = openHelper.getReadableDatabase();
		// SQLite sorts NULL before any text, so contacts with no alpha come first. Contacts with
		// the same alpha are ordered by pinyin.
		String sql = "select id,name,phone,email,address,zipcode,company,alpha,pinyin from contact order by alpha,pinyin";
		Cursor cursor = db.rawQuery(sql, null);
		List<GalnovexContact> list = new ArrayList<GalnovexContact>();
		while (cursor.moveToNext())
		{
			// Column indexes follow the select list, which matches the constructor's parameter
			// order. An empty table gives an empty list, never null.
			GalnovexContact contact = new GalnovexContact(cursor.getString(0),
					cursor.getString(1), cursor.getString(2),
					cursor.getString(3), cursor.getString(4),
					cursor.getString(5), cursor.getString(6),
					cursor.getString(7), cursor.getString(8));
			list.add(contact);
		}
		cursor.close();
		db.close();
		return list;
	}
}
