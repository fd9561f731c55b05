/*
 * Plain JUnit checks of AppSpell, without Robolectric. Pinyin comes out lowercase with tones
 * dropped, and null gives "". getAlpha gives the first letter in upper case, or "#". ToDBC maps
 * full-width characters to their half-width forms.
 */
package com.galnovex.ma.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The letter and pinyin rules the address book's letter bar rests on. */
public class AppSpellTest {

	@Test
	public void pinyinIsLowerCaseWithoutTones() {
		assertEquals("zhangsan", AppSpell.getPinYin("张三"));
		// The ü vowel is written as v.
		assertEquals("lvxin", AppSpell.getPinYin("吕新"));
		assertEquals("", AppSpell.getPinYin(null));
	}

	@Test
	public void alphaIsUpperCaseLetterElseHash() {
		assertEquals("Z", AppSpell.getAlpha(AppSpell.getPinYin("张三")));
		assertEquals("A", AppSpell.getAlpha("an"));
		// Digits give no letter, so "#", the same as an empty string.
		assertEquals("#", AppSpell.getAlpha(AppSpell.getPinYin("123")));
		assertEquals("#", AppSpell.getAlpha(""));
	}

	@Test
	public void fullWidthBecomesHalfWidth() {
		// The full-width comma and digits map to ASCII, and U+3000 becomes an ordinary space.
		assertEquals("A1, b!", AppSpell.ToDBC("Ａ１，\u3000ｂ！"));
	}
}
