/*
 * Sends HTTP requests with HttpURLConnection. Every public request method builds a URL-encoded
 * query from a parameter map and passes it to send, either in the URL for GET or as the body for
 * the others. send applies timeouts and headers, writes the body, and returns the reply text
 * decoded as UTF-8, throwing IOException for any status of 400 or above.
 */
package com.cyvito.xinghuo.api.base.util;

import com.cyvito.xinghuo.api.base.Constants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 基于HttpURLConnection的网络请求工具类
 */
public abstract class WebUtils {

	/**
	 * Form content type used for POST bodies, and for doRequest when no type is given.
	 */
	private static final String FORM_CTYPE = "application/x-www-form-urlencoded;charset=" + Constants.CHARSET_UTF8;

	/**
	 * 组装URL编码的请求参数，跳过空的key或value
	 */
	public static String buildQuery(Map<String, String> params, String charset) throws IOException {
		// Blank keys or values are skipped because StringUtils.isEmpty trims; for example {a:"1",
		// b:" ", "c d":"x"} gives a=1&c+d=x, with the pairs in the map's iteration order.
		StringBuilder query = new StringBuilder();
		if (params == null) {
			// A null map gives an empty string, which doGet treats as no query and which the
			// body-sending methods send as an empty body.
			return "";
		}
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (StringUtils.isEmpty(entry.getKey()) || StringUtils.isEmpty(entry.getValue())) {
				continue;
			}
			if (query.length() > 0) {
				query.append("&");
			}
			query.append(URLEncoder.encode(entry.getKey(), charset)).append("=")
					.append(URLEncoder.encode(entry.getValue(), charset));
		}
		return query.toString();
	}

	public static String doPost(String url, Map<String, String> params, String method, String charset,
			int connectTimeout, int readTimeout, Map<String, String> headerMap) throws IOException {
		// The body bytes use charset, and the Content-Type header is FORM_CTYPE.
		return send(url, method, FORM_CTYPE, buildQuery(params, charset).getBytes(charset), connectTimeout,
				readTimeout, headerMap);
	}

	public static String doGet(Map<String, String> headerMap, String url, Map<String, String> params, String method,
			int connectTimeout, int readTimeout) throws IOException {
		String query = buildQuery(params, Constants.CHARSET_UTF8);
		if (query.length() > 0) {
			// The query is joined with & when the URL already has one, so url?x=1 plus a=2 gives
			// url?x=1&a=2.
			url = url + (url.contains("?") ? "&" : "?") + query;
		}
		// With null content and null ctype, no body and no Content-Type header are sent.
		return send(url, method, null, null, connectTimeout, readTimeout, headerMap);
	}

	/**
	 * PUT/DELETE请求，参数放在表单请求体中；ctype为null时使用表单类型
	 */
	public static String doRequest(Map<String, String> headerMap, String url, Map<String, String> params,
			String method, String ctype, int connectTimeout, int readTimeout) throws IOException {
		// The body is always UTF-8 form encoding, even when a different ctype is given.
		return send(url, method, ctype == null ? FORM_CTYPE : ctype,
				buildQuery(params, Constants.CHARSET_UTF8).getBytes(Constants.CHARSET_UTF8), connectTimeout,
				readTimeout, headerMap);
	}

	private static String send(String url, String method, String ctype, byte[] content, int connectTimeout,
			int readTimeout, Map<String, String> headerMap) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setRequestMethod(method);
			// Both timeouts are in milliseconds, and 0 means no timeout.
			conn.setConnectTimeout(connectTimeout);
			conn.setReadTimeout(readTimeout);
			if (ctype != null) {
				conn.setRequestProperty("Content-Type", ctype);
			}
			// Extra headers are set after Content-Type, so a Content-Type entry in headerMap
			// replaces ctype; entries with a null key or value are skipped.
			if (headerMap != null) {
				for (Map.Entry<String, String> header : headerMap.entrySet()) {
					if (header.getKey() != null && header.getValue() != null) {
						conn.setRequestProperty(header.getKey(), header.getValue());
					}
				}
			}
			if (content != null) {
				// Output must be enabled before getOutputStream, and writing switches a GET
				// connection to POST.
				conn.setDoOutput(true);
				OutputStream out = conn.getOutputStream();
				out.write(content);
				out.close();
			}
			int status = conn.getResponseCode();
			// The error body goes into the exception message, for example "500 " followed by the
			// text; getErrorStream can be null, in which case read gives "".
			if (status >= 400) {
				throw new IOException(status + " " + read(conn.getErrorStream()));
			}
			return read(conn.getInputStream());
		} finally {
			// Runs on success and on failure, so the connection is always released.
			conn.disconnect();
		}
	}

	/**
	 * 读取响应文本（UTF-8），in为null时返回空串
	 */
	public static String read(InputStream in) throws IOException {
		// A null stream gives "" instead of an exception.
		if (in == null) {
			return "";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		// The stream is closed only after reading to the end; if a read throws, it is left open.
		in.close();
		// Always decodes as CHARSET_UTF8, whatever charset the reply declares.
		return out.toString(Constants.CHARSET_UTF8);
	}
}
