/*
 * Holds one person's text fields and passes them between Android components as a Parcelable.
 * writeToParcel and CREATOR must keep the same six-field order, because reading depends on it.
 */
package com.galnovex.contact.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GalnovexPerson implements Parcelable
{
	public String name;//姓名
	public String dept;//部门名称
	public String company;//公司名称
	public String telephone;//手机号码
	public String phone;//电话号码
	public String email;//电子邮件
	/**
	 * Display flag. It is always false after construction and is never written to the parcel, so
	 * it resets to false after every parcel round trip.
	 */
	public boolean isshow;
	
	public GalnovexPerson(String name, String dept, String company,
			String telephone, String phone, String email)
	{
		this.name = name;
		this.dept = dept;
		this.company = company;
		this.telephone = telephone;
		this.phone = phone;
		this.email = email;
		this.isshow = false;
	}
	
	@Override
	public String toString()
	{
		// Only name, mobile, phone and email appear in the text; dept and company are left out.
		return "姓名：" + this.name + "\n" + 
				"手机：" + this.telephone + "\n" +
				"电话：" + this.phone + "\n" +
				"邮箱：" + this.email;
	}
	
	// -----------------------------------------------------------------------
	// 读写string
	public static final Parcelable.Creator<GalnovexPerson> CREATOR 
			= new Creator<GalnovexPerson>()
	{ // 内部类
		public GalnovexPerson createFromParcel(Parcel source)
		{
			// Java evaluates arguments left to right, so the six reads fill the constructor
			// parameters in the order writeToParcel wrote them.
			return new GalnovexPerson(source.readString(), source.readString(), source.readString(), source
					.readString(), source.readString(), source.readString());
		}

		public GalnovexPerson[] newArray(int size)
		{
			return new GalnovexPerson[size];
		}
	};
	
	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(this.name);
		dest.writeString(this.dept);
		dest.writeString(this.company);
		dest.writeString(this.telephone);
		dest.writeString(this.phone);
		dest.writeString(this.email);
	}
}
