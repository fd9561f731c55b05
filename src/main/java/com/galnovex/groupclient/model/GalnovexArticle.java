/*
 * Holds one article as plain strings and makes it Parcelable so it can be passed between Android
 * components. The constructor keeps only the summary text before the first "<p>" and passes it
 * through AppSpell.ToDBC. It also turns an empty comment count into "0". writeToParcel writes
 * nineteen strings in a fixed order, and CREATOR feeds the first seventeen back through the
 * constructor before assigning no and body directly. The bitmap field is never parcelled, so it
 * does not survive the trip. Adding or reordering a field means changing writeToParcel, the
 * constructor parameters and createFromParcel together.
 */
package com.galnovex.groupclient.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.galnovex.ma.common.AppSpell;

public class GalnovexArticle implements Parcelable{
public String id;
public String title;
public String idea;
public String date;
public String score;
public String author;
public String source;
public String shareways;
public String type;
public String click;
public String commentnum;
public String isjoin;
public String titleimageurl;
public String url;
public String isread;
public String ismeet;
public String no;
public String articletype;
public String body;
public Bitmap bitmap;
public GalnovexArticle(String id,String title,String idea,String date,String score,String author,String source,String shareways,String type,String click,String commentnum,String isjoin,String titleimageurl,String url,String isread,String ismeet,String type2) {
	this.id = id;
	this.title = title;
	// keep only the text before the first paragraph tag
	String[] temp = idea.split("<p>");
	if(temp != null && temp.length>0){
		this.idea = AppSpell.ToDBC(temp[0]);
	}else{
		this.idea = AppSpell.ToDBC(idea);
	}
	this.date = date;
	this.score = score;
	this.author = author;
	this.source = source;
	this.shareways = shareways;
	this.type = type;
	this.click = click;
	// A null or empty count is stored as "0", so the field is never empty after construction.
	if(commentnum!=null && commentnum.length()>0)
	this.commentnum = commentnum;
	else
	this.commentnum = "0";
	this.isjoin = isjoin;
	this.titleimageurl = titleimageurl;
	this.url = url;
	this.isread = isread;
	this.ismeet = ismeet;
	this.articletype = type2;
	// no starts out equal to id, and createFromParcel later overwrites it with the parcelled
	// value.
	this.no = id;
	// body starts empty and is only filled by direct assignment, as createFromParcel does.
	this.body="";
}
@Override
public int describeContents() {
	return 0;
}

@Override
public void writeToParcel(Parcel parcel, int flags) {
	parcel.writeString(id);
	parcel.writeString(title);
	parcel.writeString(idea);
	parcel.writeString(date);
	parcel.writeString(score);
	parcel.writeString(author);
	parcel.writeString(source);
	parcel.writeString(shareways);
	parcel.writeString(type);
	parcel.writeString(click);
	parcel.writeString(commentnum);
	parcel.writeString(isjoin);
	parcel.writeString(titleimageurl);
	parcel.writeString(url);
	parcel.writeString(isread);
	parcel.writeString(ismeet);
	parcel.writeString(articletype);
	parcel.writeString(no);
	parcel.writeString(body);
}
public static final Parcelable.Creator<GalnovexArticle> CREATOR =
new Parcelable.Creator<GalnovexArticle>() 
{ 
    public GalnovexArticle createFromParcel(Parcel in) 
    { 
        GalnovexArticle article = new GalnovexArticle(in.readString(),in.readString(),in.readString(),in.readString(), 
                in.readString(),in.readString(),in.readString(),in.readString(),in.readString(),in.readString(),in.readString(),in.readString(),in.readString(),in.readString(),in.readString(),in.readString(),in.readString()); 
        // no 与 body 不在构造参数中，按 writeToParcel 的顺序接着读出
        article.no = in.readString();
        article.body = in.readString();
        return article;
    } 
    public GalnovexArticle[] newArray(int size) 
    { 
        return new GalnovexArticle[size]; 
    } 

}; 

}
