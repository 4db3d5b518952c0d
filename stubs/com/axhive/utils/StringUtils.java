/*
 * Replacement for the com.axhive utils library, which can't be had: only the members the app
 * calls.
 */
package com.axhive.utils;

public class StringUtils {

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
