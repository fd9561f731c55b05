/*
 * Holds one comment with a praise count kept as a string, where zero is shown as an empty string;
 * add and decrease adjust that count in place. It is Parcelable, writing and reading its six
 * strings in constructor order.
 */
package com.galnovex.application.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GalnovexComment implements Parcelable {

	public String articleid;
	public String id;
	public String person;
	public String body;
	public String date;
	public String praisenum;

	public GalnovexComment(String articleid, String id, String person, String body, String date, String praisenum) {
		this.articleid = articleid;
		this.id = id;
		this.person = person;
		this.body = body;
		this.date = date;
		// praisenum must not be null because it is trimmed; "0" or " 0 " is stored as an empty
		// string.
		if ("0".equals(praisenum.trim()))
			this.praisenum = "";
		else
			this.praisenum = praisenum;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flag) {
		parcel.writeString(articleid);
		parcel.writeString(id);
		parcel.writeString(person);
		parcel.writeString(body);
		parcel.writeString(date);
		parcel.writeString(praisenum);
	}

	public static final Parcelable.Creator<GalnovexComment> CREATOR = new Parcelable.Creator<GalnovexComment>() {
		@Override
		public GalnovexComment createFromParcel(Parcel source) {
			// An empty praisenum passes through unchanged on the receiving side, since only "0" is
			// rewritten.
			return new GalnovexComment(source.readString(), source.readString(), source.readString(), source
					.readString(), source.readString(), source.readString());
		}

		@Override
		public GalnovexComment[] newArray(int size) {
			return new GalnovexComment[size];
		}
	};

	/**
	 * An empty praisenum counts as 0, so it becomes "1"; any other praisenum that is not a number
	 * is left unchanged.
	 */
	public void add() {
		try {
			int num = (praisenum.trim().length() == 0 ? 0 : Integer.parseInt(praisenum)) + 1;
			praisenum = "" + num;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void decrease() {
		try {
			// "3" becomes "2" and "1" becomes empty; an empty or non-numeric count throws, is
			// caught and stays unchanged.
			int num = Integer.parseInt(praisenum) - 1;
			if (num <= 0)
				praisenum = "";
			else
				praisenum = "" + num;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
