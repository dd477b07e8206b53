/*
 * Converts text to int, giving 0 for anything that is not a plain integer.
 */
package com.renlalia.law.service;

public class StrUtils {

	/**
	 * 不是数字时返回0
	 */
	public static int strToInt(String str) {
		try {
			// null also lands in the catch, because parseInt throws NumberFormatException for it;
			// "12a" and "" give 0 as well.
			return Integer.parseInt(str);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
