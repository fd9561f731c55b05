/*
 * Holds one comment whose praise count is kept as text, with an empty string standing for zero.
 * The constructor turns "0" into an empty string, and add and decrease step the count while
 * keeping that form. All six fields are parcelled in constructor order.
 */
package com.galnovex.solution.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SolutionComment implements Parcelable {
	public String articleid;
	public String id;
	public String person;
	public String body;
	public String date;
	public String praisenum;
	public static final Parcelable.Creator<SolutionComment> CREATOR = new Parcelable.Creator<SolutionComment>() {
		public SolutionComment createFromParcel(Parcel source) {
			SolutionComment r = new SolutionComment(
					source.readString(), source.readString(),
					source.readString(), source.readString(),
					source.readString(), source.readString());
			return r;
		}

		public SolutionComment[] newArray(int size) {
			return new SolutionComment[size];
		}
	};

	public SolutionComment(String articleid, String id, String person,
			String body, String date, String praisenum) {
		super();
		this.articleid = articleid;
		this.id = id;
		this.person = person;
		this.body = body;
		this.date = date;
		// praisenum must not be null, since trim is called on it; " 0 " also counts as zero, while
		// any other value is stored with its spacing unchanged.
		if("0".equals(praisenum.trim())){
			this.praisenum = "";
		}else{
			this.praisenum = praisenum;
		}
	}
	public int describeContents(){return 0;}
	public void writeToParcel(Parcel parcel, int flag) {
		parcel.writeString(articleid);
		parcel.writeString(id);
		parcel.writeString(person);
		parcel.writeString(body);
		parcel.writeString(date);
		parcel.writeString(praisenum);
	}
	
	/**
	 * An empty count counts as 0. Any other non-numeric count is left unchanged; the exception is
	 * only printed.
	 */
	public void add(){
		try {
			// Example: "" gives "1" and "4" gives "5".
			int tmp = ("".equals(this.praisenum) ? 0 : Integer.parseInt(this.praisenum)) + 1;
			this.praisenum = tmp+"";
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * An empty count fails to parse, so decreasing zero prints the exception and leaves it empty;
	 * a result of 0 or less is stored as empty, e.g. "1" becomes "" and "3" becomes "2".
	 */
	public void decrease(){
		try {
			int tmp = Integer.parseInt(this.praisenum) - 1;
			if(tmp<=0){
				this.praisenum = "";
			}else{
				this.praisenum = tmp+"";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
