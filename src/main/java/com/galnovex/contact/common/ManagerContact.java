/*
 * Checks the phone's contact provider for a contact with a given display name. It runs one query
 * per call and closes the cursor in finally on every path, including the early return.
 */
package com.galnovex.contact.common;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

/**
 * 手机通讯录查询
 */
public class ManagerContact
{
	public ManagerContact()
	{
	}

	/**
	 * 查询手机通讯录中是否已有同名联系人。
	 * Returns true when the phone book has no contact whose display name equals name (the
	 * contact can be added at once), false when one exists. Only the name is compared; telephone
	 * is not. Without the READ_CONTACTS permission the phone book cannot be read, and true is
	 * returned.
	 */
	public boolean getContactPeople(Context context, String telephone, String name)
	{
		Cursor cursor = null;
		try
		{
			// String.valueOf turns a null name into the text "null", so a null name looks up a
			// contact with exactly that name.
			cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
					new String[] { ContactsContract.Contacts._ID },
					ContactsContract.Contacts.DISPLAY_NAME + "=?", new String[] { String.valueOf(name) }, null);
			if (cursor != null && cursor.getCount() > 0)
			{
				return false;
			}
			return true;
		}
		catch (SecurityException e)
		{
			e.printStackTrace();
			return true;
		}
		finally
		{
			if (cursor != null)
				cursor.close();
		}
	}
}
