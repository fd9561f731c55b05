/*
 * Holds a message-list reply: flag, description, the message list and a message id.
 */
package com.galnovex.http;

import com.galnovex.model.Message;

import java.util.ArrayList;

public class MsgListRes {
	public String flag;
	public String desc;
	public ArrayList<Message> msgList; 
	public String msgid;
}
