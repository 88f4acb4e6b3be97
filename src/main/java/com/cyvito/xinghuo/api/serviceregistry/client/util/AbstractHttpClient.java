/*
 * Sends HTTP requests to the service registry with HttpURLConnection and wraps the outcome in an
 * EurekaHttpClientResponse instead of throwing. doGet asks for XML, and doPost writes a body with
 * the given method, headers and timeouts. Both pass the connection to read, which records the
 * status, message and body.
 */
package com.cyvito.xinghuo.api.serviceregistry.client.util;

import com.cyvito.xinghuo.api.base.util.WebUtils;
import com.cyvito.xinghuo.api.response.EurekaHttpClientResponse;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 注册中心的HTTP请求，失败时返回状态500及异常信息
 */
public abstract class AbstractHttpClient {

	public EurekaHttpClientResponse doGet(String url) {
		EurekaHttpClientResponse response = new EurekaHttpClientResponse();
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestProperty("Accept", "application/xml");
			read(conn, response);
		} catch (Exception e) {
			response.setStatus(500);
			response.setMessage(e.getMessage());
		}
		return response;
	}

	public static EurekaHttpClientResponse doPost(String url, String contentType, byte[] content, int connectTimeout,
			int readTimeout, Map<String, String> headerMap, String method) {
		EurekaHttpClientResponse response = new EurekaHttpClientResponse();
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod(method);
			conn.setConnectTimeout(connectTimeout);
			conn.setReadTimeout(readTimeout);
			conn.setRequestProperty("Content-Type", contentType);
			// A null headerMap throws here, inside the try, and comes back as status 500.
			for (Map.Entry<String, String> header : headerMap.entrySet()) {
				conn.setRequestProperty(header.getKey(), header.getValue());
			}
			conn.setDoOutput(true);
			OutputStream out = conn.getOutputStream();
			out.write(content);
			// Closing the stream finishes the body before read asks for the response code.
			out.close();
			read(conn, response);
		} catch (Exception e) {
			response.setStatus(500);
			response.setMessage(e.getMessage());
		}
		return response;
	}

	private static void read(HttpURLConnection conn, EurekaHttpClientResponse response) throws Exception {
		response.setStatus(conn.getResponseCode());
		response.setMessage(conn.getResponseMessage());
		// From 400 upward the body comes from the error stream, because getInputStream throws for
		// error statuses and would turn, e.g., a 404 into a 500 here.
		response.setData(WebUtils.read(response.getStatus() >= 400 ? conn.getErrorStream() : conn.getInputStream()));
		conn.disconnect();
	}
}
