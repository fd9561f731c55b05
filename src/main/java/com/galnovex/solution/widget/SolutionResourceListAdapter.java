/*
 * Adapts a list of solution resources to an Android list view, inflating the row layout only for
 * new rows and caching each row's child views in a holder stored as the view's tag. Each row shows
 * the resource name and gets a top, middle or bottom background chosen by position.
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
import com.galnovex.solution.model.SolutionResource;

import java.util.List;

/**
 * 方案资源列表适配器
 * 
 */
public class SolutionResourceListAdapter extends BaseAdapter {
	private List<SolutionResource> mData;
	LayoutInflater mInflater;
	/**
	 * Layout inflated for each new row; it must contain views with ids logo, name and click, or
	 * the holder fields stay null.
	 */
	int mResource;

	public SolutionResourceListAdapter(Context mContext,
			List<SolutionResource> mData, int mResource) {
		super();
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
		return position;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {

		return convertView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SolutionResourceListItemViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(mResource, null);
			holder = new SolutionResourceListItemViewHolder();
			holder.logo = (ImageView) convertView.findViewById(R.id.logo);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.click = (ImageView) convertView.findViewById(R.id.click);
			// The tag lets a recycled row reuse its holder in the else branch instead of searching
			// its views again.
			convertView.setTag(holder);
		} else {
			holder = (SolutionResourceListItemViewHolder) convertView.getTag();
		}
		SolutionResource res = mData.get(position);
		// A null entry leaves the name and background the recycled row last had.
		if (res != null) {
			holder.name.setText(res.name);
			// Position 0 is checked first, so a one-item list gets the top background; with three
			// items, positions 0, 1 and 2 get top, middle and bottom.
			if (position == 0) {
				convertView.setBackgroundResource(R.drawable.tableview_top_selector);
			} else if (position == this.getCount() - 1) {
				convertView.setBackgroundResource(R.drawable.tableview_bottom_selector);
			} else {
				convertView.setBackgroundResource(R.drawable.tableview_midle_selector);
			}
		}
		return convertView;
	}
}
