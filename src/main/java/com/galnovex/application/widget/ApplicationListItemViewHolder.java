/*
 * Holds the logo, name, description, rating and click views of one application list row;
 * ApplicationListAdapter fills it once per inflated row and keeps it as the row's tag for reuse.
 */
package com.galnovex.application.widget;

import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

public class ApplicationListItemViewHolder {
	
	public ImageView logo;
	public TextView name;
	public TextView describe;
	public RatingBar stars;
	public ImageView click;
	
	
	
	public ApplicationListItemViewHolder(ImageView logo, TextView name,
			TextView describe, RatingBar stars, ImageView click) {
		super();
		this.logo = logo;
		this.name = name;
		this.describe = describe;
		this.stars = stars;
		this.click = click;
	}



	public ApplicationListItemViewHolder() {
		super();
	}
	
	

}
