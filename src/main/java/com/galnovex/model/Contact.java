/*
 * Holds one conversation partner's summary for a list row: the name, the latest message text and
 * its time, the message and unread counts, and an attachment flag, all kept as strings. Values are
 * set one at a time through setters and read back either singly or together as a map.
 */
package com.galnovex.model;

import java.util.HashMap;

public class Contact {

	String peoplename;
	String recentmsg;
	String recentmsgtime;
	String msgcount;
	String unreadcount;
	String ishaveattach;

	public String getIshaveattach() {
		return ishaveattach;
	}

	public void setIshaveattach(String ishaveattach) {
		this.ishaveattach = ishaveattach;
	}

	public String getUnreadcount() {
		return unreadcount;
	}

	public void setUnreadcount(String unreadcount) {
		this.unreadcount = unreadcount;
	}

	public String getPeoplename() {
		return peoplename;
	}

	public void setPeoplename(String peoplename) {
		this.peoplename = peoplename;
	}

	public String getRecentmsg() {
		return recentmsg;
	}

	public void setRecentmsg(String recentmsg) {
		this.recentmsg = recentmsg;
	}

	public String getRecentmsgtime() {
		return recentmsgtime;
	}

	public void setRecentmsgtime(String recentmsgtime) {
		this.recentmsgtime = recentmsgtime;
	}

	public String getMsgcount() {
		return msgcount;
	}

	public void setMsgcount(String msgcount) {
		this.msgcount = msgcount;
	}

	/**
	 * Builds a new HashMap on every call, keyed by the field names. Fields that were never set
	 * appear with null values. The raw return type hands callers an unchecked map.
	 */
	public HashMap toMap() {
		HashMap<String, String> item = new HashMap<String, String>();
		item.put("peoplename", peoplename);
		item.put("recentmsg", recentmsg);
		item.put("recentmsgtime", recentmsgtime);
		item.put("msgcount", msgcount);
		item.put("unreadcount", unreadcount);
		item.put("ishaveattach", ishaveattach);
		return item;

	}
}
