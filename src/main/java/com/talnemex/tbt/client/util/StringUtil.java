/*
 * Two string helpers that accept null.
 */
package com.talnemex.tbt.client.util;

public class StringUtil {

	/**
	 * null 或空串
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 字符串转整数，不是整数时返回 defaultValue
	 */
	public static int strToInteger(String str, int defaultValue) {
		try {
			// Integer.parseInt(null) also throws NumberFormatException, so null, "12a", " 12" and
			// "2147483648" all give defaultValue, while "+12" gives 12.
			return Integer.parseInt(str);
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}
}
