/*
 * Holds one address-book contact as nine public text fields and lets it pass between components as
 * a Parcelable. writeToParcel writes the fields in declaration order, and CREATOR reads them back
 * in the same order through the constructor. Adding or moving a field therefore means changing the
 * fields, writeToParcel and createFromParcel together.
 */
package com.galnovex.contact.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 通讯录联系人。Fields follow the server row order (columns 0-6), then alpha and pinyin of the
 * name; the contact table and the Parcel use the same order.
 */
public class GalnovexContact implements Parcelable
{
	public String id;//编号
	public String name;//姓名
	public String phone;//电话号码
	public String email;//电子邮件
	public String address;//地址
	public String zipcode;//邮编
	public String company;//公司名称
	public String alpha;//首字母
	public String pinyin;//姓名拼音
	
	/**
	 * Any field may be null; writeString and readString carry nulls through the Parcel unchanged.
	 */
	public GalnovexContact(String id, String name, String phone, String email,
			String address, String zipcode, String company, String alpha, String pinyin)
	{
		this.id = id;
		this.name = name;
		this.phone = phone;
		this.email = email;
		this.address = address;
		this.zipcode = zipcode;
		this.company = company;
		this.alpha = alpha;
		this.pinyin = pinyin;
	}
	
	// -----------------------------------------------------------------------
	// 读写string
	public static final Parcelable.Creator<GalnovexContact> CREATOR 
			= new Creator<GalnovexContact>()
	{ // 内部类
		// Java evaluates constructor arguments left to right, so the nine readString calls take
		// the fields in the order they were written.
		public GalnovexContact createFromParcel(Parcel source)
		{
			// Read in the order writeToParcel writes.
			return new GalnovexContact(source.readString(), source.readString(), source.readString(), 
					source.readString(), source.readString(), source.readString(), source.readString(), 
					source.readString(), source.readString());
		}

		public GalnovexContact[] newArray(int size)
		{
			return new GalnovexContact[size];
		}
	};
	
	@Override
	public int describeContents()
	{
		// Returns zero because no field is a file descriptor.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(this.id);
		dest.writeString(this.name);
		dest.writeString(this.phone);
		dest.writeString(this.email);
		dest.writeString(this.address);
		dest.writeString(this.zipcode);
		dest.writeString(this.company);
		dest.writeString(this.alpha);
		dest.writeString(this.pinyin);
	}
}
