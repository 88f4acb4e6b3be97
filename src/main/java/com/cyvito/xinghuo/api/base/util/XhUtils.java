/*
 * General helpers: copying a map without null entries, formatting dates with the configured
 * pattern and time zone, and making random UUIDs.
 */
package com.cyvito.xinghuo.api.base.util;

import com.cyvito.xinghuo.api.base.Constants;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * 通用工具类
 */
public abstract class XhUtils {

	/**
	 * 去掉key或value为null的项，返回新的Map
	 */
	public static Map<String, Object> cleanupMap(Map<String, Object> map) {
		// A null map gives null, not an empty map.
		if (map == null) {
			return null;
		}
		// The result is a new HashMap, so the input's order is not kept and the input is left
		// unchanged.
		Map<String, Object> result = new HashMap<String, Object>();
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			if (entry.getKey() != null && entry.getValue() != null) {
				result.put(entry.getKey(), entry.getValue());
			}
		}
		return result;
	}

	public static String formatDate(Date date) {
		// A new formatter is made on each call because SimpleDateFormat instances are not
		// thread-safe.
		SimpleDateFormat format = new SimpleDateFormat(Constants.DATE_TIME_FORMAT);
		// The zone comes from DATE_TIMEZONE instead of the JVM default, so the same instant
		// formats the same on any host.
		format.setTimeZone(TimeZone.getTimeZone(Constants.DATE_TIMEZONE));
		return format.format(date);
	}

	public static String uuid36() {
		// A random version 4 UUID in its 36-character form, with hyphens in the 8-4-4-4-12
		// pattern.
		return UUID.randomUUID().toString();
	}
}
