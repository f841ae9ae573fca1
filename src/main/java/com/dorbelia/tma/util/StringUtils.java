/*
 * Null-safe blank check on strings, trimming before measuring length.
 */
package com.dorbelia.tma.util;

public class StringUtils {
	/** 非 null 且去掉空白后不为空 */
	public static boolean strIsNotBlank(String str) {
		return str != null && str.trim().length() > 0;
	}
}
