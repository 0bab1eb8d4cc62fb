package com.ixravo.tscomlib.utils;

public class ObjectUtils {

	/**
	 * True for null or "".
	 */
	public static boolean isEmptyString(String _str) {
		// Whitespace-only strings such as " " count as non-empty.
		return _str == null || _str.length() == 0;
	}
}
