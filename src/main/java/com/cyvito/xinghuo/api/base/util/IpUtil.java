/*
 * Gives this host's IPv4 address as reported by WebToolUtils, or null when the lookup throws.
 */
package com.cyvito.xinghuo.api.base.util;

/**
 * 客户端IP工具类
 */
public abstract class IpUtil {

	public static String getRealIp() {
		try {
			return WebToolUtils.getLocalIP();
		} catch (Exception e) {
			return null;
		}
	}
}
