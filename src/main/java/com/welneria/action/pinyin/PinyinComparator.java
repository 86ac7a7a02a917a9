/*
 * Compares contacts on three keys in turn: whether the sort letter is "#", then the sort letter
 * itself, then the pinyin of the name from CharacterParser.
 */
package com.welneria.action.pinyin;

import java.util.Comparator;

/**
 * 按拼音首字母 A-Z 排序，"#" 排在最后；首字母相同时按姓名的拼音排序
 */
public class PinyinComparator implements Comparator<SortModel> {

	@Override
	public int compare(SortModel o1, SortModel o2) {
		boolean other1 = "#".equals(o1.getSortLetters());
		boolean other2 = "#".equals(o2.getSortLetters());
		if (other1 != other2) {
			// When only one side is "#", that side goes last: comparing "#" with "A" returns 1.
			return other1 ? 1 : -1;
		}
		// Sort letters must not be null here, because compareTo is called on them.
		int byLetter = o1.getSortLetters().compareTo(o2.getSortLetters());
		if (byLetter != 0) {
			return byLetter;
		}
		CharacterParser parser = CharacterParser.getInstance();
		// Names are converted to pinyin on every comparison. A null name becomes an empty string
		// and sorts before the others with the same letter.
		return parser.getSelling(o1.getName()).compareTo(parser.getSelling(o2.getName()));
	}
}
