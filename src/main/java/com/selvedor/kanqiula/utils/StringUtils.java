/*
 * Blank check that treats only space, tab, CR and LF as whitespace.
 */
package com.selvedor.kanqiula.utils;

/**
 * 字符串工具
 */
public class StringUtils {

	/**
	 * null、空串或只有空白字符时返回true
	 */
	public static boolean isEmpty(String input) {
		if (input == null || input.length() == 0) {
			return true;
		}
		for (int i = 0; i < input.length(); i++) {
			char c = input.charAt(i);
			// Any other character counts as content, even other whitespace such as a full-width
			// space.
			if (c != ' ' && c != '\t' && c != '\r' && c != '\n') {
				return false;
			}
		}
		return true;
	}
}
