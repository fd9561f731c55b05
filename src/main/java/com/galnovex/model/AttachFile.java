/*
 * Carries one attachment record as plain string fields with getters and setters, with no checks or
 * conversion.
 */
package com.galnovex.model;

/**
 * Plain holder for one attachment of a message, as the message server lists it and the file table keeps it.
 */
public class AttachFile {

	String id;
	String relmsgid;
	String filename;
	/**
	 * The size is kept as text and is shown unchanged next to the file name in the attachment list
	 * of the message detail page.
	 */
	String size;
	String url;
	String type;
	String suffix;
	/**
	 * The fields have package access and start as null; nothing here fills in a missing value.
	 */
	String sendorget;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRelmsgid() {
		return relmsgid;
	}

	public void setRelmsgid(String relmsgid) {
		this.relmsgid = relmsgid;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSuffix() {
		return suffix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public String getSendorget() {
		return sendorget;
	}

	public void setSendorget(String sendorget) {
		this.sendorget = sendorget;
	}

}
