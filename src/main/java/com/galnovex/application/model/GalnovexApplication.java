/*
 * Holds one application entry as public string fields plus image slots and bitmaps, and can be
 * passed between Android components as a Parcelable. Every constructor ends with init, which
 * ensures imageurls has at least five entries and imageBitmaps exists, so code indexing slots 0 to
 * 4 works for any instance. DBOperator builds instances with the 23-argument constructor, while
 * parcelling goes through the 24-argument one that also takes the logo bitmap.
 */
package com.galnovex.application.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class GalnovexApplication implements Parcelable {

	public String id;
	public String name;
	public String logourl;
	public String logopath;
	public String url;
	public String body;
	public String score;
	public String size;
	public String downloadnum;
	public String version;
	public String updatetime;
	public String company;
	public String contactname;
	public String phone;
	public String email;
	public String packagename;
	public String commentnum;
	public String type;
	public String shareways;
	public String topimageurl;
	public String istop;
	public String state;
	/**
	 * After init this holds at least five entries; padded slots are empty strings, while supplied
	 * entries keep their values, null included.
	 */
	public String[] imageurls;
	/**
	 * Allocated by init as five null slots and not parcelled.
	 */
	public Bitmap[] imageBitmaps;
	public Bitmap logo;
	/**
	 * Not set by any constructor and not parcelled.
	 */
	public Bitmap topimageBitmap;

	/**
	 * Normalises the arrays after the fields are assigned: a null imageurls becomes five empty
	 * strings, a shorter one is copied and padded, and a longer one is kept as is.
	 */
	private void init() {
		if (this.imageurls == null)
			this.imageurls = new String[] { "", "", "", "", "" };

		// Example: {"x","y"} is copied into a new five-slot array as {"x","y","","",""}; the
		// caller's array is not modified.
		if (this.imageurls.length < 5) {
			String[] temimageurls = this.imageurls;
			this.imageurls = new String[5];
			int i = 0;
			for (int len = temimageurls.length; i < len; i++)
				this.imageurls[i] = temimageurls[i];
			for (; i < 5; i++)
				this.imageurls[i] = "";
		}

		if (this.imageBitmaps == null)
			this.imageBitmaps = new Bitmap[5];
	}

	/**
	 * Builds an entry carrying only the top image, istop and state; id is always the fixed string
	 * a_ and every other string field stays null.
	 */
	public GalnovexApplication(String topimageurl, String istop, String state) {
		this.id = "a" + "_";
		this.topimageurl = topimageurl;
		this.istop = istop;
		this.state = state;
		init();
	}

	/**
	 * The fields not taken here (contactname, phone, email, commentnum, type, shareways, logopath)
	 * stay null.
	 */
	public GalnovexApplication(String id, String name, String logourl, String url, String body, String score,
			String size, String downloadnum, String version, String updatetime, String company, String packagename,
			String topimageurl, String istop, String state) {
		this.id = id;
		this.name = name;
		this.logourl = logourl;
		this.url = url;
		this.body = body;
		this.score = score;
		this.size = size;
		this.downloadnum = downloadnum;
		this.version = version;
		this.updatetime = updatetime;
		this.company = company;
		this.packagename = packagename;
		this.topimageurl = topimageurl;
		this.istop = istop;
		this.state = state;
		init();
	}

	public GalnovexApplication(String id, String name, String logourl, String url, String body, String score,
			String size, String downloadnum, String version, String updatetime, String company, String contactname,
			String phone, String email, String packagename, String commentnum, String type, String shareways,
			String topimageurl, String istop, String state, String[] imageurls, String logopath) {
		this.id = id;
		this.name = name;
		this.logourl = logourl;
		this.url = url;
		this.body = body;
		this.score = score;
		this.size = size;
		this.downloadnum = downloadnum;
		this.version = version;
		this.updatetime = updatetime;
		this.company = company;
		this.contactname = contactname;
		this.phone = phone;
		this.email = email;
		this.packagename = packagename;
		this.commentnum = commentnum;
		this.type = type;
		this.shareways = shareways;
		this.topimageurl = topimageurl;
		this.istop = istop;
		this.state = state;
		this.imageurls = imageurls;
		this.logopath = logopath;
		init();
	}

	public GalnovexApplication(String id, String name, String logourl, String url, String body, String score,
			String size, String downloadnum, String version, String updatetime, String company, String contactname,
			String phone, String email, String packagename, String commentnum, String type, String shareways,
			String topimageurl, String istop, String state, String[] imageurls, String logopath, Bitmap logo) {
		this.id = id;
		this.name = name;
		this.logourl = logourl;
		this.url = url;
		this.body = body;
		this.score = score;
		this.size = size;
		this.downloadnum = downloadnum;
		this.version = version;
		this.updatetime = updatetime;
		this.company = company;
		this.contactname = contactname;
		this.phone = phone;
		this.email = email;
		this.packagename = packagename;
		this.commentnum = commentnum;
		this.type = type;
		this.shareways = shareways;
		this.topimageurl = topimageurl;
		this.istop = istop;
		this.state = state;
		this.imageurls = imageurls;
		this.logopath = logopath;
		this.logo = logo;
		init();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flag) {
		// Write order must match the read order in CREATOR exactly: 21 strings, the imageurls
		// array, logopath, then the logo bitmap. imageBitmaps and topimageBitmap are not written.
		parcel.writeString(id);
		parcel.writeString(name);
		parcel.writeString(logourl);
		parcel.writeString(url);
		parcel.writeString(body);
		parcel.writeString(score);
		parcel.writeString(size);
		parcel.writeString(downloadnum);
		parcel.writeString(version);
		parcel.writeString(updatetime);
		parcel.writeString(company);
		parcel.writeString(contactname);
		parcel.writeString(phone);
		parcel.writeString(email);
		parcel.writeString(packagename);
		parcel.writeString(commentnum);
		parcel.writeString(type);
		parcel.writeString(shareways);
		parcel.writeString(topimageurl);
		parcel.writeString(istop);
		parcel.writeString(state);
		parcel.writeStringArray(imageurls);
		parcel.writeString(logopath);
		// writeValue also records a null logo, so readValue returns null for it on the receiving
		// side.
		parcel.writeValue(logo);
	}

	public static final Parcelable.Creator<GalnovexApplication> CREATOR = new Parcelable.Creator<GalnovexApplication>() {
		@Override
		public GalnovexApplication createFromParcel(Parcel source) {
			// Reads back in writeToParcel's order and runs the 24-argument constructor, so init
			// rebuilds imageBitmaps as empty slots on the receiving side.
			return new GalnovexApplication(source.readString(), source.readString(), source.readString(),
					source.readString(), source.readString(), source.readString(), source.readString(),
					source.readString(), source.readString(), source.readString(), source.readString(),
					source.readString(), source.readString(), source.readString(), source.readString(),
					source.readString(), source.readString(), source.readString(), source.readString(),
					source.readString(), source.readString(), source.createStringArray(), source.readString(),
					(Bitmap) source.readValue(null));
		}

		@Override
		public GalnovexApplication[] newArray(int size) {
			return new GalnovexApplication[size];
		}
	};

}
