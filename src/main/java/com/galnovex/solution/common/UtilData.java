package com.galnovex.solution.common;

import android.content.Context;

import com.galnovex.ma.common.AppIO;

public class UtilData {
	public static String getHostServer(Context context) {
		String server = AppIO.read(context, UtilConstant.LOCAL_FILE_SET,
				UtilConstant.LOCAL_KEY_SET_SERVER1);
		if (server != null && server.length() > 0)
			return "http://" + server;
		return null;
	}
}
