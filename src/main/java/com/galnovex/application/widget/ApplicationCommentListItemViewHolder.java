/*
 * Holds the person, body and date text views of one comment list row, so each row's views are
 * looked up once rather than on every bind.
 */
package com.galnovex.application.widget;

import android.widget.TextView;

public class ApplicationCommentListItemViewHolder {
	
	public TextView person;
	public TextView body;
	public TextView date;
	
	public ApplicationCommentListItemViewHolder(TextView person, TextView body,
			TextView date) {
		super();
		this.person = person;
		this.body = body;
		this.date = date;
	}
	
	public ApplicationCommentListItemViewHolder() {
		super();
	}
	
	

}
