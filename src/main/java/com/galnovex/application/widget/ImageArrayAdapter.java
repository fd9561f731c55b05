/*
 * Serves a gallery of bitmaps with one ImageView per slot, and the array length fixes the count.
 * Each bind looks the bitmap up through getBitmap, which subclasses override to take it from
 * elsewhere. A new ImageView is its own tag, so a reused view is fetched back from the tag and
 * refilled. Scale type, fill-parent gallery layout params and the touch listener are set again on
 * every bind.
 */
package com.galnovex.application.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

/**
 * 应用截图画廊适配器. The bitmap array is kept by reference: worker threads fill its slots later
 * and the caller only notifies. A null slot shows an empty image.
 */
public class ImageArrayAdapter extends BaseAdapter {

	private Bitmap[] mData;

	private Context mContext;
	
	private ImageView.ScaleType mScaleType;
	
	Gallery mTitleGallery;

	public ImageArrayAdapter(Context context, Bitmap[] data, ImageView.ScaleType scaleType, Gallery titleGallery) {
		mData = data;
		mContext = context;
		mScaleType = scaleType;
		mTitleGallery = titleGallery;
	}

	public int getCount() {
		return mData.length;
	}

	public Object getItem(int position) {
		return mData[position];
	}

	public long getItemId(int position) {
		return position;
	}

	/** The bitmap shown at a position, read when its view is bound. */
	protected Bitmap getBitmap(int position) {
		return mData[position];
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView iv;
		if (convertView == null) {
			iv = new ImageView(mContext);
			convertView = iv;
			convertView.setTag(iv);
		}
		else {
			iv = (ImageView)convertView.getTag();
		}
		// 给Imageview添加内容
		iv.setImageBitmap(getBitmap(position));
		// 设置缩放方式
		iv.setScaleType(mScaleType);
		
		iv.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		
		// Touches are copied to the title gallery, if set; returning false leaves the event
		// unconsumed, as in ma.widget.ImageAdapter.
		iv.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (mTitleGallery != null) {
					mTitleGallery.onTouchEvent(event);
				}
				return false;
			}
		});
		
		return convertView;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return convertView;
	}
}
