/*
 * Binds comment objects to item views with three text fields. Each new row is inflated once, and
 * its three TextViews are found and kept in a holder set as the view's tag. A reused row gets them
 * back from the tag, so findViewById runs only when a row is first made. Positions index straight
 * into the shared list, and the item id is the position itself.
 */
package com.galnovex.application.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnovex.application.model.GalnovexComment;
import com.galnovex.groupclient.R;

import java.util.List;

/**
 * 应用评论列表适配器: person, body and date of each comment. The list is kept by reference, so
 * callers refill it and notify.
 */
public class ApplicationCommentListAdapter extends BaseAdapter {

	private List<GalnovexComment> mData;

	int mResource;
	
	LayoutInflater mInflater;
	
	public ApplicationCommentListAdapter(Context context, List<GalnovexComment> data, int resource) {
		mData = data;
		mResource = resource;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ApplicationCommentListItemViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(mResource, null);
			holder = new ApplicationCommentListItemViewHolder();
			holder.person = (TextView) convertView.findViewById(R.id.person);
			holder.body = (TextView) convertView.findViewById(R.id.body);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			convertView.setTag(holder);
		}
		else {
			holder = (ApplicationCommentListItemViewHolder) convertView.getTag();
		}
		
		GalnovexComment data = mData.get(position);
		
		// A null entry in the list binds nothing, so the row's views keep whatever they last
		// showed.
		if (data != null) {
			holder.person.setText(data.person);
			holder.body.setText(data.body);
			holder.date.setText(data.date);
		}
		
		return convertView;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return convertView;
	}
}
