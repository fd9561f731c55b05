package com.galnovex.ma.widget;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds one article row's views; GalnovexListAdapter fills it through the empty constructor and
 * keeps it as the row's tag.
 */
public class GalnovexListItemViewHolder {
	
	public ImageView isread;
	
	public TextView title;
	
	public TextView idea;
	
	public TextView date;
	
	public TextView type;
	
	public ImageView click;

	public GalnovexListItemViewHolder(ImageView isread, TextView title, TextView idea, TextView date, TextView type,
			ImageView click) {
		this.isread = isread;
		this.title = title;
		this.idea = idea;
		this.date = date;
		this.type = type;
		this.click = click;
	}
	
	public GalnovexListItemViewHolder() {
		
	}
}
