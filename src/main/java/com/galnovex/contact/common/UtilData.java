/*
 * Turns the server entry saved in local settings into an HTTP base address.
 */
package com.galnovex.contact.common;

import android.content.Context;

import com.galnovex.ma.common.AppIO;

public class UtilData
{
	public static String getHostServer(Context context)
	{
		String server = AppIO.read(context, UtilConstant.LOCAL_FILE_SET,
				UtilConstant.LOCAL_KEY_SET_SERVER);
		// A missing or empty entry gives null rather than a bare scheme, so callers can tell that
		// no server is set.
		if(server == null || server.length() <= 0) return null;
		else return "http://" + server;
	}
}
