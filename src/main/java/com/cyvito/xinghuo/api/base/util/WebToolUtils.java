/*
 * Finds a local address for this host from the network interfaces, falling back to the JDK's host
 * lookup.
 */
package com.cyvito.xinghuo.api.base.util;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Enumeration;

/**
 * 本机网络工具类
 */
public abstract class WebToolUtils {

	/**
	 * 本机第一个非回环的IPv4地址，没有时取InetAddress.getLocalHost()
	 */
	public static String getLocalIP() throws UnknownHostException, SocketException {
		// getNetworkInterfaces may return null when the host has none, and the loop guards against
		// that.
		Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
		while (interfaces != null && interfaces.hasMoreElements()) {
			Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
			while (addresses.hasMoreElements()) {
				InetAddress address = addresses.nextElement();
				// The first non-loopback IPv4 address in the platform's listing order wins, so the
				// choice depends on interface order; IPv6 addresses are skipped.
				if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
					return address.getHostAddress();
				}
			}
		}
		// Reached only when no such address exists; it may give the loopback address, or throw
		// UnknownHostException.
		return InetAddress.getLocalHost().getHostAddress();
	}
}
