/*
 * Turns the host saved under the settings file's server key into an http URL, or null when nothing
 * usable is stored.
 */
package com.galnovex.application.common;

import android.content.Context;

import com.galnovex.ma.common.AppIO;

public class UtilData {

	public static String getHostServer(Context context) {
		String serverhost = AppIO.read(context, UtilConstant.LOCAL_FILE_SET, UtilConstant.LOCAL_KEY_SET_SERVER);
		if (serverhost == null)
			return null;

		String hostserver = null;
		if (serverhost.length() > 0)
			hostserver = "http://" + serverhost;

		return hostserver;
	}

}
