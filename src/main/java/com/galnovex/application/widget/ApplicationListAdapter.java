/*
 * Binds a list of GalnovexApplication items to rows inflated from a layout resource chosen by the
 * caller. getView inflates a row only when no recycled view is passed in. It then caches that
 * row's child views in an ApplicationListItemViewHolder stored as the view's tag, and fills the
 * logo, name, description and rating from the item at that position. The adapter keeps the
 * caller's list itself, not a copy, so getCount and getItem always read its current contents.
 */
package com.galnovex.application.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galnovex.application.model.GalnovexApplication;
import com.galnovex.groupclient.R;

import java.util.List;

public class ApplicationListAdapter extends BaseAdapter{
	private List<GalnovexApplication> mData;
    int mResource;
    LayoutInflater mInflater;
    Bitmap mDefaultLogo;
    
    /**
     * defaultBitmap is shown for items whose logo is null; it may itself be null, in which case no
     * image is set for such items.
     */
    public ApplicationListAdapter(Context context, List<GalnovexApplication> dataList, int resource,Bitmap defaultBitmap) {
		super();
		this.mData = dataList;
		this.mResource = resource;
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mDefaultLogo = defaultBitmap;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply the position, so an id follows the slot and not the item when the
		// list changes order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ApplicationListItemViewHolder holder;// 定义应用项Holder
		
		if (convertView == null) {   
            convertView = mInflater.inflate(mResource, null);// 从XML文件读取应用选项内容
            // Creates a ViewHolder and store references to the
            // child views
            holder = new ApplicationListItemViewHolder();
            holder.logo = (ImageView) convertView.findViewById(R.id.logo);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.describe = (TextView) convertView.findViewById(R.id.describe);
            holder.stars = (RatingBar) convertView.findViewById(R.id.stars);
            holder.click = (ImageView) convertView.findViewById(R.id.click);

            // Storing the holder as the tag lets a recycled convertView hand it back without
            // repeating the findViewById lookups.
            convertView.setTag(holder);

        } else {
            // Get the ViewHolder back to get fast access to the child views
            holder = (ApplicationListItemViewHolder) convertView.getTag();
        }
		
		// 设置应用信息
		GalnovexApplication itemEntity =  mData.get(position);
		if(itemEntity != null){
			
			if(itemEntity.logo!= null){
				holder.logo.setImageBitmap(itemEntity.logo);
			}else if(this.mDefaultLogo!=null){
				holder.logo.setImageBitmap(this.mDefaultLogo);
			}
			
			holder.name.setText(itemEntity.name);
			holder.describe.setText(itemEntity.body);
			try {
				// score is a string and only whole numbers parse: "4" gives four stars, while
				// "4.5", an empty string or null throws NumberFormatException and falls to a
				// rating of 0.
				holder.stars.setRating(Integer.parseInt(itemEntity.score));
			} catch (NumberFormatException e) {
				holder.stars.setRating(0);
			}
			
		}
		
		
		return convertView;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return convertView;
	}

}
