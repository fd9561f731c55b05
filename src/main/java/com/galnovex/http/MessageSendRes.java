/*
 * Holds a send reply: flag, description, the assigned id and the send time, all as strings.
 */
package com.galnovex.http;

public class MessageSendRes {
	public String flag;
	public String desc;
	public String id;
	public String sendtime;
}
