/*
 * Binds rows of a push message list to inflated item views, where each row is a map of text
 * fields. The adapter holds the caller's list and reads it on every bind, so the count and the row
 * contents follow whatever the list holds at that moment. The first bind of a row inflates the
 * layout and stores a ViewHolder as its tag, and later binds take the holder back from the tag.
 */
package com.galnovex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnovex.ma.widget.ViewHolder;
import com.galnovex.push.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 推送消息列表适配器：每行显示发送人、时间、附件标记和消息内容
 */
public class ChatAdapter extends BaseAdapter {
	private ArrayList<HashMap<String, String>> mData;
	LayoutInflater mInflater;
	int mResource;

	public ChatAdapter(Context mContext,
			ArrayList<HashMap<String, String>> mData, int mResource) {
		super();
		// 保存列表本身，调用方追加后 notifyDataSetChanged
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(mResource, null);
			// getView reads views[0] to views[3] as alias, sendTime, attach and message, which is
			// the order of this id array.
			holder = new ViewHolder(convertView, new int[] { R.id.alias,
					R.id.sendTime, R.id.attach, R.id.message });
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		View[] views = holder.getmViews();
		HashMap<String, String> map = mData.get(position);
		((TextView) views[0]).setText(map.get("sendman"));
		((TextView) views[1]).setText(map.get("time"));
		// Visibility is set on every bind because a reused row keeps its last value. Only the
		// exact text "1" shows the attachment mark; null or any other value hides it.
		views[2].setVisibility("1".equals(map.get("ishaveattach")) ? View.VISIBLE
				: View.GONE);
		((TextView) views[3]).setText(map.get("msgcontent"));
		return convertView;
	}
}
