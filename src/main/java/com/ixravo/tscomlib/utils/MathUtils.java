/*
 * Converts milliseconds to fractional days and back, at 86,400,000 ms per day.
 */
package com.ixravo.tscomlib.utils;

public class MathUtils {
	
	public static float convertToDays(long _ms) {
		return _ms / (float)(24 * 60 * 60 * 1000);
	}
	
	public static long getDaysInMs(float _day) {
		return (long) (_day * (24 * 60 * 60 * 1000f));
	}
}
