/*
 * Holds one comment on an article and is Parcelable in the constructor's own field order, so
 * CREATOR rebuilds it through the constructor. A praise count of "0" is stored as an empty string.
 * add and decrease keep that convention: decrease turns 1 into "", and add treats "" as 0.
 */
package com.galnovex.groupclient.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GalnovexComment implements Parcelable{

public String articleid;
public String id;
public String person;
public String body;
public String date;
public String praisenum;
public GalnovexComment(String articleid,String id,String person,String body,String date,String praisenum) {
	this.articleid = articleid;
	this.id = id;
	this.person = person;
	this.body = body;
	this.date = date;
	// praisenum must not be null here; input such as " 0 " also becomes "".
	if("0".equals(praisenum.trim())){
		this.praisenum="";
	}else{
		this.praisenum = praisenum;
	}
}
@Override
public int describeContents() {
	return 0;
}

@Override
public void writeToParcel(Parcel parcel, int flags) {
	parcel.writeString(articleid);
	parcel.writeString(id);
	parcel.writeString(person);
	parcel.writeString(body);
	parcel.writeString(date);
	parcel.writeString(praisenum);
}
public static final Parcelable.Creator<GalnovexComment> CREATOR =
new Parcelable.Creator<GalnovexComment>() 
{ 
    public GalnovexComment createFromParcel(Parcel in) 
    { 
        return new GalnovexComment(in.readString(),in.readString(),in.readString(),in.readString(), 
        		in.readString(),in.readString()); 
    } 
    public GalnovexComment[] newArray(int size) 
    { 
        return new GalnovexComment[size]; 
    } 
};
public void add(){
	String praiseStr = null;
	int pn = 0;
	try {
	// 赞数为空（未被赞过或减到 0）时按 0 计
	pn = (praisenum.trim().length() == 0 ? 0 : Integer.parseInt(praisenum)) + 1;
	praiseStr = "" + pn;
	praisenum = praiseStr;
	} catch (Exception e) {
	e.printStackTrace();
	}
}
public void decrease(){
	String praiseStr = null;
	int pn = 0;
	try {
	// An empty count fails to parse, so decreasing a comment with no praise leaves it as ""
	// through the catch.
	pn = Integer.parseInt(praisenum) - 1;
	if(pn <= 0){
		praisenum = "";
	}else{
		praiseStr = "" + pn;
		praisenum = praiseStr;
	}
	} catch (Exception e) {
	e.printStackTrace();
	}
}
}
