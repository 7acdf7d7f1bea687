package com.zenmenix.investor.frame.util;

import android.icu.text.Transliterator;

/**
 * Pinyin of Chinese text, through the platform's Han-Latin transliterator. init and clear bracket
 * a batch of calls.
 */
public class PinYinUtil {
	private static Transliterator transliterator;

	public static void init() {
		if (transliterator == null) {
			transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
		}
	}

	public static void clear() {
		transliterator = null;
	}

	/**
	 * Full pinyin without tones or spaces, e.g. "zhangsan"; other characters are kept.
	 */
	public static String getPingYin(String text) {
		if (text == null) {
			return "";
		}
		init();
		return transliterator.transliterate(text).replace(" ", "");
	}

	/**
	 * The first letter of each character's pinyin, e.g. "zs"; other characters are kept.
	 */
	public static String converterToFirstSpell(String text) {
		if (text == null) {
			return "";
		}
		init();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			String spell = Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN
					? transliterator.transliterate(String.valueOf(c)).trim() : "";
			sb.append(spell.length() > 0 ? spell.charAt(0) : c);
		}
		return sb.toString();
	}
}
