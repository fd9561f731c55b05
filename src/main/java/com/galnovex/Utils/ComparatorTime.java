/*
 * Orders message rows oldest first by their time entry. A missing or null time counts as empty, so
 * those rows sort first.
 */
package com.galnovex.Utils;

import java.util.Comparator;
import java.util.Map;

/**
 * 按 time 字段排序消息列表的行（yyyy-MM-dd HH:mm:ss 文本），早的在前
 */
public class ComparatorTime implements Comparator<Map<String, String>> {

	@Override
	public int compare(Map<String, String> lhs, Map<String, String> rhs) {
		String t1 = lhs.get("time") == null ? "" : lhs.get("time");
		String t2 = rhs.get("time") == null ? "" : rhs.get("time");
		return t1.compareTo(t2);
	}

}
