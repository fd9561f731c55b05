/*
 * Groups the person, body and date text views of one comment list row into one object with public
 * fields.
 */
package com.galnovex.solution.widget;

import android.widget.TextView;

public class SolutionCommentListItemViewHolder {
	public TextView person;
	public TextView body;
	public TextView date;

	public SolutionCommentListItemViewHolder() {
		super();
	}

	public SolutionCommentListItemViewHolder(TextView person, TextView body,
			TextView date) {
		super();
		this.person = person;
		this.body = body;
		this.date = date;
	}

}
