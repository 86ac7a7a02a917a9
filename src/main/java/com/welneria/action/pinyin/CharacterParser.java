/*
 * Converts text to pinyin through pinyin4j, one char at a time. A single private instance owns the
 * output format, which its constructor sets to lowercase without tones. getSelling reads that
 * format on every call and appends each converted char to a builder.
 */
package com.welneria.action.pinyin;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音：每个汉字取其第一个读音（小写、无声调），其他字符原样保留
 */
public class CharacterParser {
	private static final CharacterParser instance = new CharacterParser();
	private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	/**
	 * The constructor runs once, for the static instance, so these settings apply to every
	 * conversion.
	 */
	private CharacterParser() {
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
	}

	public static CharacterParser getInstance() {
		return instance;
	}

	public String getSelling(String chinese) {
		StringBuilder buffer = new StringBuilder();
		// Null input returns an empty string instead of throwing.
		if (chinese == null) {
			return buffer.toString();
		}
		for (char c : chinese.toCharArray()) {
			String[] spellings = null;
			try {
				spellings = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				// the format above is a valid combination
			}
			// A char with no reading, for which pinyin4j gives null or an empty array, is kept as
			// it is. A char with several readings contributes only its first.
			buffer.append(spellings == null || spellings.length == 0 ? String.valueOf(c) : spellings[0]);
		}
		return buffer.toString();
	}
}
