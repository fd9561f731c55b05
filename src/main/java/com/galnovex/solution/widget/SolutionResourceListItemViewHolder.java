/*
 * Holds one resource row's logo, name and click views; the resource adapter fills it on inflation
 * and keeps it as the row's tag.
 */
package com.galnovex.solution.widget;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * UI组件持有Holder
 * 
 */
public class SolutionResourceListItemViewHolder {
	public ImageView logo;
	public TextView name;
	public ImageView click;

	public SolutionResourceListItemViewHolder() {
	}

	public SolutionResourceListItemViewHolder(ImageView logo, TextView name,
			ImageView click) {
		super();
		this.logo = logo;
		this.name = name;
		this.click = click;
	}
}
