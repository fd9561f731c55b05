/*
 * Binds a list of articles to rows that show a title, summary, date, a type icon, an unread mark
 * and a click mark. Rows are recycled through a holder kept in each view's tag. Only articles
 * whose click flag is "1" show the click mark and can show the unread mark; every other article is
 * marked as read on the model itself while it is bound.
 */
package com.galnovex.ma.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovex.groupclient.R;
import com.galnovex.groupclient.database.DBOperator;
import com.galnovex.groupclient.model.GalnovexArticle;

import java.util.List;
import java.util.Map;

public class GalnovexListAdapter extends BaseAdapter {

	private List<Map<String, CharSequence>> mListData;

	private List<GalnovexArticle> mData;

	int mResource;
	
	LayoutInflater mInflater;
	
	boolean isread = false;
	
	DBOperator mDBOperator;

	public GalnovexListAdapter(Context context, List<GalnovexArticle> data, int resource, boolean isread, DBOperator mDBOperator) {
		mData = data;
		mResource = resource;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.isread = isread;
		// Uses the caller's database helper when one is passed, and builds a new one from the
		// context only when it is null.
		if (mDBOperator != null) {
			this.mDBOperator = mDBOperator;
		}else {
			this.mDBOperator = new DBOperator(context);
		}
	}
	
	/**
	 * Holds the article of the row bound most recently; getView overwrites it on every call.
	 */
	GalnovexArticle data = null;
	/**
	 * @see android.widget.BaseAdapter#notifyDataSetChanged()
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetInvalidated() {
		super.notifyDataSetInvalidated();
	}

	public int getCount() {
		return mData.size();
	}

	public Object getItem(int position) {
		return mData.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		GalnovexListItemViewHolder holder;
		// A recycled view without a tag has no holder to reuse, so it is treated like a new row
		// and inflated again.
		if (convertView == null || convertView.getTag() == null) {
			convertView = mInflater.inflate(mResource, null);
			holder = new GalnovexListItemViewHolder();
			holder.isread = (ImageView) convertView.findViewById(R.id.isread);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.idea = (TextView) convertView.findViewById(R.id.idea);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.type = (TextView) convertView.findViewById(R.id.type);
			holder.click = (ImageView) convertView.findViewById(R.id.click);
			convertView.setTag(holder);
		}
		else {
			holder = (GalnovexListItemViewHolder) convertView.getTag();
		}
		
		data = mData.get(position);
		
		if (data != null) {
			// 只有点击区域会显示点击按钮
			if ("1".equals(data.click)) {
				holder.click.setVisibility(View.VISIBLE);
				if ("0".equals(data.isread)) {
					holder.isread.setVisibility(View.VISIBLE);
				}else {
					holder.isread.setVisibility(View.INVISIBLE);
				}
			}else {
				// Articles without the click flag hide both marks, and their isread is set to "1"
				// in the shared list, so they count as read from then on.
				holder.isread.setVisibility(View.GONE);
				data.isread = "1";
				holder.click.setVisibility(View.GONE);
			}
			holder.title.setText(data.title);
			holder.idea.setText(data.idea);
			holder.date.setText(data.date);
			// The type code picks the icon: "3" gives ico_image, "2" ico_sound, "1" ico_vedio; any
			// other value clears the background with resource 0.
			if ("3".equals(data.type)) {
				holder.type.setBackgroundResource(R.drawable.ico_image);
			}
			else if ("2".equals(data.type)) {
				holder.type.setBackgroundResource(R.drawable.ico_sound);
			}
			else if ("1".equals(data.type)) {
				holder.type.setBackgroundResource(R.drawable.ico_vedio);
			}
			else {
				holder.type.setBackgroundResource(0);
			}
		}
		
		return convertView;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return convertView;
	}
}
