/*
 * Orders messages newest first by comparing their time text in reverse. A null time counts as
 * empty, so those messages sort last.
 */
package com.galnovex.Utils;

import java.util.Comparator;

import com.galnovex.model.Message;

/**
 * 按时间排序消息，最新的在前（yyyy-MM-dd HH:mm:ss 文本按字典序即按时间序）
 */
public class ComparatorMessage implements Comparator<Message> {

	@Override
	public int compare(Message lhs, Message rhs) {
		String t1 = lhs.getTime() == null ? "" : lhs.getTime();
		String t2 = rhs.getTime() == null ? "" : rhs.getTime();
		return t2.compareTo(t1);
	}

}
