/*
 * Holds one solution: the text fields stored in the solution_detail table, decoded bitmaps, and
 * lists of resources, cases, products, contacts and comments. Only the seven text fields id
 * through parentid cross a Parcel, and writeToParcel and CREATOR must keep them in the same order.
 * After unparceling, the bitmaps, lists, contact, caseUrl and solutionUrl are null.
 */
package com.galnovex.solution.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class GalnovexSolution implements Parcelable {
	public String id;
	public String name;
	public String body;
	public String logourl;
	public String topimageurl;
	public String favorite;
	public String parentid;
	public Bitmap logo;
	public Bitmap topimageBitmap;
	public List<SolutionResource> resources;
	public List<SolutionCase> cases;
	public List<SolutionProduct> products;
	public List<SolutionContact> contacts; // 电子名片
	public List<SolutionComment> comments;
	public SolutionContact contact;
	
	/**
	 * Neither stored by insertGalnovexSolution nor read by getGalnovexSolution, and not written to
	 * a Parcel.
	 */
	public String caseUrl;
	public String solutionUrl;

	public static final Parcelable.Creator<GalnovexSolution> CREATOR = new Parcelable.Creator<GalnovexSolution>() {
		public GalnovexSolution createFromParcel(Parcel source) {
			// Reads strings in the order writeToParcel writes them, which is also the
			// seven-argument constructor's parameter order.
			GalnovexSolution r = new GalnovexSolution(source.readString(), source
					.readString(), source.readString(), source.readString(),
					source.readString(), source.readString(), source
							.readString());

			return r;
		}

		public GalnovexSolution[] newArray(int size) {
			return new GalnovexSolution[size];
		}
	};

	public GalnovexSolution(String id, String name, String body, String logourl,
			String topimageurl, String favorite, String parentid) {
		super();
		this.id = id;
		this.name = name;
		this.body = body;
		this.logourl = logourl;
		this.topimageurl = topimageurl;
		this.favorite = favorite;
		this.parentid = parentid;
	}

	private void init() {

	}

	/**
	 * Leaves every field null, since init has no body.
	 */
	public GalnovexSolution() {
		init();
	}

	/**
	 * Same as the seven-argument constructor plus the two bitmaps, which are never written to a
	 * Parcel.
	 */
	public GalnovexSolution(String id, String name, String body, String logourl,
			String topimageurl, String favorite, String parentid, Bitmap logo,
			Bitmap topimageBitmap) {
		super();
		this.id = id;
		this.name = name;
		this.body = body;
		this.logourl = logourl;
		this.topimageurl = topimageurl;
		this.favorite = favorite;
		this.parentid = parentid;
		this.logo = logo;
		this.topimageBitmap = topimageBitmap;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel parcel, int flag) {
		parcel.writeString(id);
		parcel.writeString(name);
		parcel.writeString(body);
		parcel.writeString(logourl);
		parcel.writeString(topimageurl);
		parcel.writeString(favorite);
		parcel.writeString(parentid);
	}
}
