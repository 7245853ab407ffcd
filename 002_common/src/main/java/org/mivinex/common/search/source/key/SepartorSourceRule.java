/*
 * Builds one abbreviation key from the first character of each word in a string, with each
 * character's offset (start plus index). Words begin at the string's start, after a space or
 * separator, at an ASCII capital followed by an ASCII lowercase letter, and where the text
 * switches between ASCII and characters at 128 or above. For example, "getUserName" at start 5
 * gives "gUN" at [5, 8, 12], and "my_file" at start 0 gives "mf" at [0, 3].
 */
package org.mivinex.common.search.source.key;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SepartorSourceRule implements ISourceKeyRule {
	/**
	 * Any Unicode space character, by Character.isSpaceChar, splits words as these characters do.
	 */
	private Set<Character> sepChars = new HashSet<Character>();
	{
		sepChars.add('#');// #
		sepChars.add('$');// $
		sepChars.add('%');// %
		sepChars.add('&');// &
		sepChars.add('*');// *
		sepChars.add('-');// -
		sepChars.add('.');// .
		sepChars.add(':');// 58 :
		sepChars.add('?');// ?
		sepChars.add('@');// 64 @
		sepChars.add('^');// ^
		sepChars.add('_');// _
		sepChars.add('|');// |
		sepChars.add('~');// ~
	}

	@Override
	public Map<String, List<Integer>> createKeys(int start, String str) {
		Map<String, List<Integer>> keys = new HashMap<String, List<Integer>>();
		List<Integer> positions = new ArrayList<Integer>();
		int length = str.length();
		if (length < 2) {
			return keys;
		}
		StringBuffer keyBuffer = new StringBuffer();
		int strLength = str.length();
		char[] strChars = str.toCharArray();
		// Set once the character after a separator has already been taken, so the loop skips it
		// instead of judging it a second time.
		boolean nextCharAdd = false;
		for (int i = 0; i < strLength; i++) {
			if (nextCharAdd) {
				nextCharAdd = false;
				continue;
			}
			char strChar = strChars[i];
			if (i == 0 && !sepChars.contains(strChar)) {// 一个字符串的第一个字符
				keyBuffer.append(strChar);
				positions.add(start + i);
			} else if (Character.isSpaceChar(strChar) || sepChars.contains(strChar)) {
				// 空格键 或者分隔符
				if (i < strLength - 1) {
					char nextChar = strChars[i + 1];
					if (!Character.isSpaceChar(nextChar) && !sepChars.contains(nextChar)) {
						keyBuffer.append(nextChar);
						positions.add(start + i + 1);
						nextCharAdd = true;
					}
				}
			} else if (strChar < 128) {// 字符集在128之前
				// A capital followed by another capital or by a non-letter starts no word, so
				// "URL" gives only U.
				if (Character.isUpperCase(strChar)) {// 如果大写字母,并且后面一个字符为小字字母
					if (i < strLength - 1) {
						char nextChar = strChars[i + 1];
						if (nextChar < 128 && Character.isLowerCase(nextChar)) {
							keyBuffer.append(strChar);
							positions.add(start + i);
						}
					}
				} else if (i > 0) {
					char previousChar = strChars[i - 1];
					if (previousChar >= 128) {// 前一个字符是中文
						keyBuffer.append(strChar);
						positions.add(start + i);
					}
				}
			} else if (strChar >= 128) {// 这个字符是中文
				if (i > 0) {
					char previousChar = strChars[i - 1];
					if (previousChar < 128) {// 前一个字符不是中文是英文 汉字切割处
						keyBuffer.append(strChar);
						positions.add(start + i);
					}
				}
			}
		}

		// Keys shorter than two characters are dropped; "URL" therefore returns an empty map.
		if (keyBuffer.length() >= 2) {
			keys.put(keyBuffer.toString(), positions);
		}
		return keys;
	}
}
