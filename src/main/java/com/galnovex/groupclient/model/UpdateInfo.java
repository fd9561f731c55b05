/*
 * Holds the three text fields of an update notice and moves them through a Parcel.
 */
package com.galnovex.groupclient.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 版本更新信息：version, content and url, passed in a Bundle as a Parcelable.
 */
public class UpdateInfo implements Parcelable {
	public UpdateInfo(String version, String content, String url) {
		super();
		this.version = version;
		this.content = content;
		this.url = url;
	}

	public String version;
	public String content;
	public String url;

	public static final Parcelable.Creator<UpdateInfo> CREATOR = new Parcelable.Creator<UpdateInfo>() {
		// Arguments are evaluated left to right, so the three reads match the version, content,
		// url order of writeToParcel. Changing one order means changing the other.
		public UpdateInfo createFromParcel(Parcel source) {
			// Read in the order writeToParcel writes.
			return new UpdateInfo(source.readString(), source.readString(),
					source.readString());
		}

		public UpdateInfo[] newArray(int size) {
			return new UpdateInfo[size];
		}
	};

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel parcel, int flag) {
		parcel.writeString(version);
		parcel.writeString(content);
		parcel.writeString(url);
	}
}
