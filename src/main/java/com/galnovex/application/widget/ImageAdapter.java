/*
 * Supplies the large recommendation gallery from a list of applications instead of a bitmap array.
 * The parent's array is sized to the list only to fix the count. Its slots are never read, because
 * getBitmap and getItem read the application list instead.
 */
package com.galnovex.application.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Gallery;
import android.widget.ImageView;

import com.galnovex.application.model.GalnovexApplication;

import java.util.List;

/**
 * 应用推荐大图画廊适配器: one ImageView per application showing its topimageBitmap, read when the view is bound
 * (worker threads set it later); views and touches as in ImageArrayAdapter.
 */
public class ImageAdapter extends ImageArrayAdapter {

	private List<GalnovexApplication> mData;

	public ImageAdapter(Context context, List<GalnovexApplication> data, ImageView.ScaleType scaleType, Gallery titleGallery) {
		// Count is fixed here (the array's length); the caller builds a new adapter on each refresh.
		super(context, new Bitmap[data.size()], scaleType, titleGallery);
		mData = data;
	}

	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	protected Bitmap getBitmap(int position) {
		return mData.get(position).topimageBitmap;
	}
}
