/*
 * Holds a message detail reply: flag, description, detail text and an array of attached files.
 */
package com.galnovex.http;

import com.galnovex.model.AttachFile;

public class MsgDetailRes {
	public String 		flag;
	public String 		desc;
	public String 		messagedetail;
	public AttachFile[] files;
}
