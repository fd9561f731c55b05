/*
 * Supplies one full-size image view per article for a Gallery, showing the article's bitmap with a
 * chosen scale type. Touches on each image are also passed to an optional second gallery, so both
 * galleries react to the same gesture.
 */
package com.galnovex.ma.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.galnovex.groupclient.model.GalnovexArticle;

import java.util.List;

public class ImageAdapter extends BaseAdapter {

	private List<GalnovexArticle> mData;

	private Context mContext;

	private int mLength;
	
	private ImageView.ScaleType mScaleType;
	
	Gallery mTitleGallery;

	public ImageAdapter(Context context, List<GalnovexArticle> data, ImageView.ScaleType scaleType, Gallery titleGallery) {
		mData = data;
		mContext = context;
		// The count is read once here; getCount returns this stored size, not the list's size at
		// the time of the call.
		mLength = mData.size();
		mScaleType = scaleType;
		mTitleGallery = titleGallery;
	}

	public int getCount() {
		return mLength;
	}

	public Object getItem(int position) {
		return mData.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView iv;
		// The image view is its own tag, so a recycled view is reused directly.
		if (convertView == null) {
			iv = new ImageView(mContext);
			convertView = iv;
			convertView.setTag(iv);
		}
		else {
			iv = (ImageView)convertView.getTag();
		}
		// 给Imageview添加内容
		iv.setImageBitmap(mData.get(position).bitmap);
		// 设置缩放方式
		iv.setScaleType(mScaleType);
		
		iv.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		
		// Each touch is forwarded to the title gallery when one is set, and returning false leaves
		// the event to this gallery as well.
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
