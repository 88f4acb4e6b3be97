/*
 * String helpers in which blank means null, empty or whitespace only.
 */
package com.cyvito.xinghuo.api.base.util;

/**
 * 字符串工具类
 */
public abstract class StringUtils {

	public static boolean isEmpty(String value) {
		// Trims before measuring, so "  " counts as empty.
		return value == null || value.trim().length() == 0;
	}

	public static boolean isNotEmpty(String value) {
		return !isEmpty(value);
	}

	/**
	 * 去掉首尾空白，空串返回null
	 */
	public static String trim(String value) {
		// Both "" and "  " become null, and " a " becomes "a".
		return isEmpty(value) ? null : value.trim();
	}

	/**
	 * 接口名转路径：sso.oauth2.verifyToken -> /sso/oauth2/verifyToken
	 */
	public static String getApiMethodName(String name) {
		// A null name gives an empty path rather than "/".
		return name == null ? "" : "/" + name.replace(".", "/");
	}
}
