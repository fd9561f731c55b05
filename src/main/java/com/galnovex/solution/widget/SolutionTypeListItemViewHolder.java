/*
 * Holds the logo, name and click views of one solution type row, with the same public fields as
 * the resource row holder.
 */
package com.galnovex.solution.widget;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * UI组件持有Holder
 * 
 */
public class SolutionTypeListItemViewHolder {
	public ImageView logo;
	public TextView name;
	public ImageView click;

	public SolutionTypeListItemViewHolder() {
	}

	public SolutionTypeListItemViewHolder(ImageView logo, TextView name,
			ImageView click) {
		super();
		this.logo = logo;
		this.name = name;
		this.click = click;
	}
}
