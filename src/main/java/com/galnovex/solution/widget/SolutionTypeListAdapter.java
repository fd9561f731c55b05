/*
 * Binds a caller-owned list of GalnovexSolutionType objects to rows showing a name and a logo,
 * reusing rows through a view holder kept in the view tag. The logo comes from the item's bitmap
 * when there is one and from a bundled default icon otherwise; the click image is looked up but
 * not set here.
 */
package com.galnovex.solution.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovex.groupclient.R;
import com.galnovex.solution.model.GalnovexSolutionType;

import java.util.List;

/**
 * 方案种类列表适配器
 * 
 */
public class SolutionTypeListAdapter extends BaseAdapter {
	private List<GalnovexSolutionType> mData;
	LayoutInflater mInflater;
	int mResource;

	public SolutionTypeListAdapter(Context mContext,
			List<GalnovexSolutionType> mData, int mResource) {
		super();
		// The list is stored, not copied, so callers refill it and notify.
		this.mData = mData;
		this.mResource = mResource;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		// The id is just the position, so it changes when the list is reordered.
		return position;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {

		return convertView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SolutionTypeListItemViewHolder holder;
		// Recycled rows carry the holder set here, so the view lookups happen once for each
		// inflated row.
		if (convertView == null) {
			convertView = mInflater.inflate(mResource, null);
			holder = new SolutionTypeListItemViewHolder();
			holder.logo = (ImageView) convertView.findViewById(R.id.logo);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.click = (ImageView) convertView.findViewById(R.id.click);
			convertView.setTag(holder);
		} else {
			holder = (SolutionTypeListItemViewHolder) convertView.getTag();
		}
		GalnovexSolutionType type = mData.get(position);
		if (type != null) {
			// The bitmap is read at bind time, so once a loaded logo is stored on the item, the
			// row shows it the next time it is bound.
			holder.name.setText(type.name);
			// The logo is loaded later by a worker thread; until then, and on a recycled row, the
			// default icon is shown.
			if (type.logo != null) {
				holder.logo.setImageBitmap(type.logo);
			} else {
				holder.logo.setImageResource(R.drawable.ico_list_solution_normal_2x);
			}
		}
		return convertView;
	}
}
