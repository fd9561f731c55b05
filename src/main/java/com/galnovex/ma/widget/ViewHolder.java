/*
 * Finds views by the given ids once, keeping them in an array in the same order as the ids.
 */
package com.galnovex.ma.widget;

import android.view.View;

/**
 * Listview控制器
 */

public class ViewHolder {
	private View[] mViews;

	public ViewHolder(View v, int[] to) {
		int len = to.length;
		mViews = new View[len];
		for (int i = 0; i < len; i++) {
			mViews[i] = v.findViewById(to[i]);
		}
	}

	public View[] getmViews() {
		return mViews;
	}

	public void setmViews(View[] mViews) {
		this.mViews = mViews;
	}
}
