/*
 * Binds a caller-owned list of SolutionComment objects to list rows inflated from the given
 * layout, showing each comment's person, body and date. Rows are recycled through a view holder
 * stored in the view tag, so findViewById runs only when a row is first inflated.
 */
package com.galnovex.solution.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnovex.groupclient.R;
import com.galnovex.solution.model.SolutionComment;

import java.util.List;

/**
 * 方案评论列表适配器
 * 
 */
public class SolutionCommentListAdapter extends BaseAdapter {
	private List<SolutionComment> mData;
	LayoutInflater mInflater;
	int mResource;

	public SolutionCommentListAdapter(Context mContext,
			List<SolutionComment> mData, int mResource) {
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
		SolutionCommentListItemViewHolder holder;
		// A recycled row always carries the holder set here, because every row this adapter
		// inflates gets one.
		if (convertView == null) {
			convertView = mInflater.inflate(mResource, null);
			holder = new SolutionCommentListItemViewHolder();
			holder.person = (TextView) convertView.findViewById(R.id.person);
			holder.body = (TextView) convertView.findViewById(R.id.body);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			convertView.setTag(holder);
		} else {
			holder = (SolutionCommentListItemViewHolder) convertView.getTag();
		}
		// Each bind reads the live list, so the list must not shrink between getCount and getView.
		SolutionComment comment = mData.get(position);
		if (comment != null) {
			holder.person.setText(comment.person);
			holder.body.setText(comment.body);
			holder.date.setText(comment.date);
		}
		return convertView;
	}
}
