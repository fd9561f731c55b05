/*
 * Holds the author, body, date and praise views of one comment row so the adapter finds them once
 * and reuses them through the row's tag.
 */
package com.galnovex.ma.widget;

import android.widget.Button;
import android.widget.TextView;

public class GalnovexCommentListItemViewHolder {
	
	public TextView person;
	
	public TextView body;
	
	public TextView date;
	
	public Button praisenum;

	public GalnovexCommentListItemViewHolder(TextView person, TextView body, TextView date, Button praisenum) {
		this.person = person;
		this.body = body;
		this.date = date;
		this.praisenum = praisenum;
	}
	
	public GalnovexCommentListItemViewHolder() {
		
	}
}
