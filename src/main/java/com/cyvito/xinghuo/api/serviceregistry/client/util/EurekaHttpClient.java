/*
 * Wraps AbstractHttpClient as one lazily created shared instance with a method per HTTP verb. GET
 * goes through the inherited doGet. POST, PUT and DELETE all reuse the static
 * AbstractHttpClient.doPost, which takes the verb as its last argument, so all three accept the
 * same URL, content type, body bytes, connect and read timeouts and header map.
 */
package com.cyvito.xinghuo.api.serviceregistry.client.util;

import com.cyvito.xinghuo.api.response.EurekaHttpClientResponse;

import java.util.Map;

/**
 * client http
 * 
 *
 */
public class EurekaHttpClient extends AbstractHttpClient {

	private EurekaHttpClient() {
	}

	private static EurekaHttpClient eurekaHttpClient = null;

	/**
	 * 单例模式
	 * 
	 * @return EurekaHttpClient
	 */
	public static EurekaHttpClient getInstance() {
		// The unlocked test skips the lock once the instance exists; the second test inside the
		// lock keeps two first callers from each building one.
		if (eurekaHttpClient == null) {
			synchronized (EurekaHttpClient.class) {
				if (eurekaHttpClient == null) {
					eurekaHttpClient = new EurekaHttpClient();
				}
			}
		}
		return eurekaHttpClient;
	}

	public EurekaHttpClientResponse doHttpGet(String path) {
		return super.doGet(path);
	}

	public EurekaHttpClientResponse doHttpPost(String url, String contentType, byte[] content, int connectTimeout,
			int readTimeout, Map<String, String> headerMap) {
		return AbstractHttpClient.doPost(url, contentType, content,
				connectTimeout, readTimeout, headerMap, "POST");
	}

	public EurekaHttpClientResponse doHttpPut(String url, String contentType, byte[] content, int connectTimeout,
			int readTimeout, Map<String, String> headerMap) {
		return AbstractHttpClient.doPost(url, contentType, content,
				connectTimeout, readTimeout, headerMap, "PUT");
	}

	public EurekaHttpClientResponse doHttpDelete(String url, String contentType, byte[] content, int connectTimeout,
			int readTimeout, Map<String, String> headerMap) {
		// DELETE goes through the same doPost call as POST and PUT, with the same content
		// argument, so it too can send a body.
		return AbstractHttpClient.doPost(url, contentType, content,
				connectTimeout, readTimeout, headerMap, "DELETE");
	}
}
