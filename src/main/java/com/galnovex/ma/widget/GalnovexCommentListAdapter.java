/*
 * Binds a list of comments to rows that show author, body, date and a praise button. Each row's
 * views are found once, kept in a holder stored as the row's tag, and reused when the list
 * recycles the row. A praise click changes the comment's count, relabels the button at once, and
 * then hands the article id, comment id, row position and button to the owning screen's zanApply.
 */
package com.galnovex.ma.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.galnovex.groupclient.R;
import com.galnovex.groupclient.GalnovexCommentList;
import com.galnovex.groupclient.model.GalnovexComment;

import java.util.List;

public class GalnovexCommentListAdapter extends BaseAdapter {

	private List<GalnovexComment> mData;

	int mResource;
	
	Context mContext;
	
	LayoutInflater mInflater;
	
	/**
	 * The context must be a GalnovexCommentList, because a praise click casts it to call zanApply.
	 */
	public GalnovexCommentListAdapter(Context context, List<GalnovexComment> data, int resource) {
		mContext = context;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		GalnovexCommentListItemViewHolder holder;
		// A recycled row already carries its holder in its tag, so findViewById runs only when a
		// row is first inflated.
		if (convertView == null) {
			convertView = mInflater.inflate(mResource, null);
			holder = new GalnovexCommentListItemViewHolder();
			holder.person = (TextView) convertView.findViewById(R.id.person);
			holder.body = (TextView) convertView.findViewById(R.id.body);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.praisenum = (Button) convertView.findViewById(R.id.praisenum);
			convertView.setTag(holder);
		}
		else {
			holder = (GalnovexCommentListItemViewHolder) convertView.getTag();
		}
		
		// The listener below captures this comment and position, so it is set again on every bind;
		// otherwise a recycled row would praise the comment it showed earlier.
		final GalnovexComment data = mData.get(position);
		
		if (data != null) {
			holder.person.setText(data.person);
			holder.body.setText(data.body);
			holder.date.setText(data.date);
			// The label depends on the count string: null or "0" gives "赞", five or more
			// characters (such as "12345") gives "超级赞", and anything else is appended, so "12"
			// shows "赞12".
			if (data.praisenum == null || "0".equals(data.praisenum)) {
				holder.praisenum.setText("赞");
			}else if(data.praisenum.length() > 4){
				holder.praisenum.setText("超级赞");
			}else{
				holder.praisenum.setText("赞" + data.praisenum);
			}
			final GalnovexCommentListItemViewHolder holderTmp = holder;
			holder.praisenum.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// add() runs first so the label shows the changed count before zanApply is
					// called; the label is built by the same three cases as in getView.
					data.add();
					if(data.praisenum == null || "0".equals(data.praisenum)) {
						holderTmp.praisenum.setText("赞");
					}else if(data.praisenum.length() > 4){
						holderTmp.praisenum.setText("超级赞");
					}else{
						holderTmp.praisenum.setText("赞" + data.praisenum);
					}
					((GalnovexCommentList)mContext).zanApply(data.articleid, data.id, position, holderTmp.praisenum);
				}
			});
		}
		
		return convertView;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return convertView;
	}
}
