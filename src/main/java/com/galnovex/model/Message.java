/*
 * Carries one message between a sender and a receiver: its id, type, content, link, time, read and
 * send/receive markers, completion and attachment flags, detail text, and an array of AttachFile
 * entries. It can be filled field by field after the no-argument constructor, or all at once with
 * the twelve-argument constructor, which leaves files null.
 */
package com.galnovex.model;

import java.util.HashMap;

public class Message {
	String sendman;
	String receiver;
	String msgid;
	String msgtype;
	String msgcontent;
	String url;
	String time;
	String readsign;
	String sendorget;
	String iscompleted;
	String ishaveattach;
	String detailtext;
	/**
	 * Neither constructor sets this, so it stays null until setFiles is called. setFiles stores
	 * the caller's array reference itself, so later changes to that array show through here.
	 */
	AttachFile[] files;

	public AttachFile[] getFiles() {
		return files;
	}

	public void setFiles(AttachFile[] files) {
		this.files = files;
	}

	public String getIshaveattach() {
		return ishaveattach;
	}

	public void setIshaveattach(String ishaveattach) {
		this.ishaveattach = ishaveattach;
	}

	public String getSendorget() {
		return sendorget;
	}

	public void setSendorget(String sendorget) {
		this.sendorget = sendorget;
	}

	public String getReadsign() {
		return readsign;
	}

	public void setReadsign(String readsign) {
		this.readsign = readsign;
	}

	/**
	 * Leaves every field null; callers fill the message in through the setters.
	 */
	public Message() {
	}

	public String getMsgid() {
		return msgid;
	}

	public String getDetailtext() {
		return detailtext;
	}

	public void setDetailtext(String detailtext) {
		this.detailtext = detailtext;
	}

	public void setMsgid(String msgid) {
		this.msgid = msgid;
	}

	public Message(String sendman, String receiver, String msgid,
			String msgtype, String msgcontent, String url, String time,
			String readsign, String sendorget, String iscompleted,
			String ishaveattach, String detailtext) {
		super();
		this.sendman = sendman;
		this.receiver = receiver;
		this.msgid = msgid;
		this.msgtype = msgtype;
		this.msgcontent = msgcontent;
		this.url = url;
		this.time = time;
		this.readsign = readsign;
		this.sendorget = sendorget;
		this.iscompleted = iscompleted;
		this.ishaveattach = ishaveattach;
		this.detailtext = detailtext;
	}

	public String getIscompleted() {
		return iscompleted;
	}

	public void setIscompleted(String iscompleted) {
		this.iscompleted = iscompleted;
	}

	public String getSendman() {
		return sendman;
	}

	public void setSendman(String sendman) {
		this.sendman = sendman;
	}

	public String getReceiver() {
		return receiver;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public String getMsgtype() {
		return msgtype;
	}

	public void setMsgtype(String msgtype) {
		this.msgtype = msgtype;
	}

	public String getMsgcontent() {
		return msgcontent;
	}

	public void setMsgcontent(String msgcontent) {
		this.msgcontent = msgcontent;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * Builds a fresh map of eleven string fields, each keyed by its own field name. Fields that
	 * were never set map to null. Neither detailtext nor files is included, so consumers of this
	 * map see neither value.
	 */
	public HashMap toMap() {
		HashMap<String, String> item = new HashMap<String, String>();
		item.put("sendman", sendman);
		item.put("receiver", receiver);
		item.put("msgid", msgid);
		item.put("msgtype", msgtype);
		item.put("msgcontent", msgcontent);
		item.put("url", url);
		item.put("time", time);
		item.put("readsign", readsign);
		item.put("sendorget", sendorget);
		item.put("iscompleted", iscompleted);
		item.put("ishaveattach", ishaveattach);
		return item;
	}

}
