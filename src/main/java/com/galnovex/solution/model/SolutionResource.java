/*
 * Holds one downloadable item of a solution, with seven text fields matching the solution_resource
 * columns id through ts. CREATOR reads them back in the order writeToParcel writes them, which is
 * also the constructor's parameter order, so reordering one of the three means changing all three.
 */
package com.galnovex.solution.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SolutionResource implements Parcelable {
	public String id;
	public String solutionid;
	public String name;
	public String url;
	public String type;
	public String size;
	public String ts;

	public static final Parcelable.Creator<SolutionResource> CREATOR = new Parcelable.Creator<SolutionResource>() {
		public SolutionResource createFromParcel(Parcel source) {
			SolutionResource r = new SolutionResource(source.readString(),
					source.readString(), source.readString(), source
							.readString(), source.readString(), source
							.readString(), source.readString());
			return r;
		}

		public SolutionResource[] newArray(int size) {
			return new SolutionResource[size];
		}
	};

	public SolutionResource(String id, String solutionid, String name,
			String url, String type, String size, String ts) {
		super();
		this.id = id;
		this.solutionid = solutionid;
		this.name = name;
		this.url = url;
		this.type = type;
		this.size = size;
		this.ts = ts;
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * Every field is written as a string; size and ts stay text and are never parsed.
	 */
	public void writeToParcel(Parcel parcel, int flag) {
		parcel.writeString(id);
		parcel.writeString(solutionid);
		parcel.writeString(name);
		parcel.writeString(url);
		parcel.writeString(type);
		parcel.writeString(size);
		parcel.writeString(ts);
	}
}
