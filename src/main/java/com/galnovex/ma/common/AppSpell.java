/*
 * Normalizes text for sorting and indexing: full-width ASCII becomes half-width, Han characters
 * become toneless lowercase pinyin, and a string yields its upper-case index letter. The methods
 * are static and independent; getAlpha reads the first letter of a string such as the output of
 * getPinYin.
 */
package com.galnovex.ma.common;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

/**
 * 文字处理
 * 1.全角转半角
 * 2.汉字转拼音
 * 3.拼音首字母
 */
public class AppSpell {

	/**
	 * 全角转半角：全角空格转为空格，其余全角字符减去0xFEE0
	 */
	public static String ToDBC(String s) {
		if (s == null) {
			return null;
		}
		char[] c = s.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == '\u3000') {
				c[i] = ' ';
			} else if (c[i] >= '\uFF01' && c[i] <= '\uFF5E') {
				// The block U+FF01..U+FF5E lines up with ASCII 0x21..0x7E, so U+FF21 minus 0xFEE0
				// gives 0x41, 'A'; the ideographic space lies outside that block and is handled
				// above.
				c[i] = (char) (c[i] - 0xFEE0);
			}
		}
		return new String(c);
	}

	/**
	 * 汉字转为小写无声调拼音，其他字符原样保留；null返回""
	 */
	public static String getPinYin(String s) {
		if (s == null) {
			return "";
		}
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		StringBuilder sb = new StringBuilder();
		for (char c : s.toCharArray()) {
			String[] py = null;
			try {
				py = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A character with several readings takes the first one the library returns; a non-Han
			// character gets no array and is copied unchanged, so "中a" becomes "zhonga".
			if (py != null && py.length > 0) {
				sb.append(py[0]);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * 拼音的大写首字母A-Z，其他返回"#"
	 */
	public static String getAlpha(String pinyin) {
		if (pinyin == null || pinyin.length() == 0) {
			return "#";
		}
		// Only ASCII A-Z passes, so "zhang" gives "Z" while "1zhang" or a non-ASCII letter gives
		// "#".
		char c = Character.toUpperCase(pinyin.charAt(0));
		if (c >= 'A' && c <= 'Z') {
			return String.valueOf(c);
		}
		return "#";
	}

}
