/*
 * Holds one solution category, with eight text fields matching the columns of the solution_type
 * table, plus an optional decoded logo. The eight strings are parcelled in constructor order so
 * CREATOR can pass them straight back to the eight-argument constructor; the logo is not parcelled
 * and is null after unparceling.
 */
package com.galnovex.solution.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class GalnovexSolutionType implements Parcelable {
	public String id;
	public String parentid;
	public String name;
	public String logourl;
	public String isend;
	public String curtype;
	public String nexttype;
	public String favorite; // 标识是否收藏
	public Bitmap logo;
	
	public static final Parcelable.Creator<GalnovexSolutionType> CREATOR = new Parcelable.Creator<GalnovexSolutionType>() {
		public GalnovexSolutionType createFromParcel(Parcel source) {
			// Field order here, in writeToParcel and in the constructor must change together, or
			// values shift into the wrong members.
			GalnovexSolutionType r = new GalnovexSolutionType(source.readString(),
					source.readString(), source.readString(), source
							.readString(), source.readString(), source
							.readString(), source.readString(), source
							.readString());
			
			return r;
		}

		public GalnovexSolutionType[] newArray(int size) {
			return new GalnovexSolutionType[size];
		}
	};

	public GalnovexSolutionType(String id, String parentid, String name,
			String logourl, String isend, String curtype, String nexttype,
			String favorite) {
		super();
		this.id = id;
		this.parentid = parentid;
		this.name = name;
		this.logourl = logourl;
		this.isend = isend;
		this.curtype = curtype;
		this.nexttype = nexttype;
		this.favorite = favorite;
	}

	
	
	/**
	 * Adds the logo bitmap; DBOperator builds types with the eight-argument form, which leaves
	 * logo null.
	 */
	public GalnovexSolutionType(String id, String parentid, String name,
			String logourl, String isend, String curtype, String nexttype,
			String favorite, Bitmap logo) {
		super();
		this.id = id;
		this.parentid = parentid;
		this.name = name;
		this.logourl = logourl;
		this.isend = isend;
		this.curtype = curtype;
		this.nexttype = nexttype;
		this.favorite = favorite;
		this.logo = logo;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel parcel, int flag) {
		parcel.writeString(id);
		parcel.writeString(parentid);
		parcel.writeString(name);
		parcel.writeString(logourl);
		parcel.writeString(isend);
		parcel.writeString(curtype);
		parcel.writeString(nexttype);
		parcel.writeString(favorite);
	}
}
