/*
 * Sends HTTP requests with Apache HttpClient: form POST, GET, and multipart uploads built by
 * multipart and sent by postMultipart. Every request ends in execute, which applies the timeouts
 * and headers, creates a new client, stores it in the field, and returns the body as UTF-8 or
 * throws IOException for a status of 400 or above. httpClose closes only the client stored by the
 * latest execute.
 */
package com.cyvito.xinghuo.api.base.util;

import com.cyvito.xinghuo.api.base.ApiException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * 基于Apache HttpClient的请求工具类，每次请求新建客户端，httpClose关闭最近一次的客户端
 */
public class XhHttpClientUtils {

	/**
	 * Replaced on every execute, so it always holds the client of the most recent request on this
	 * instance.
	 */
	private CloseableHttpClient httpClient;

	public String httpPostRequest(String url, Map<String, String> headerMap, Map<String, String> params,
			MethodEnum httpType, int connectTimeout, int readTimeout) throws IOException {
		// params must not be null; the values go out as a UTF-8 form body, in the map's iteration
		// order.
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> param : params.entrySet()) {
			pairs.add(new BasicNameValuePair(param.getKey(), param.getValue()));
		}
		HttpPost post = new HttpPost(url);
		post.setEntity(new UrlEncodedFormEntity(pairs, StandardCharsets.UTF_8));
		return execute(post, headerMap, connectTimeout, readTimeout);
	}

	public String httpGetRequest(String url, MethodEnum httpType, int connectTimeout, int readTimeout)
			throws ApiException {
		// IOException is wrapped so GET callers deal only with ApiException.
		try {
			return execute(new HttpGet(url), null, connectTimeout, readTimeout);
		} catch (IOException e) {
			throw new ApiException(e);
		}
	}

	/**
	 * 上传文件：files的值为InputStream、byte[]或File
	 */
	public String httpPostFileRequest(String url, Map<String, String> headerMap, Map<String, Object> params,
			Map<String, Object> files, MethodEnum httpType, int connectTimeout, int readTimeout) throws IOException {
		MultipartEntityBuilder builder = multipart(params);
		for (Map.Entry<String, Object> file : files.entrySet()) {
			Object value = file.getValue();
			// A stream or byte array is sent as application/octet-stream under the map key, which
			// is also the file name; a File uses its own name; values of any other type are
			// dropped without notice.
			if (value instanceof InputStream) {
				builder.addBinaryBody(file.getKey(), (InputStream) value, ContentType.DEFAULT_BINARY, file.getKey());
			} else if (value instanceof byte[]) {
				builder.addBinaryBody(file.getKey(), (byte[]) value, ContentType.DEFAULT_BINARY, file.getKey());
			} else if (value instanceof File) {
				builder.addBinaryBody(file.getKey(), (File) value);
			}
		}
		return postMultipart(url, headerMap, builder.build(), connectTimeout, readTimeout);
	}

	public String httpPostFileRequest2(String url, Map<String, String> headerMap, Map<String, Object> params,
			List<File> files, MethodEnum httpType, int connectTimeout, int readTimeout) throws IOException {
		MultipartEntityBuilder builder = multipart(params);
		// Every file goes in a part named "file", so the server sees one repeated field.
		for (File file : files) {
			builder.addBinaryBody("file", file);
		}
		return postMultipart(url, headerMap, builder.build(), connectTimeout, readTimeout);
	}

	public void httpClose() {
		// Does nothing before the first request; a close failure is ignored.
		if (httpClient != null) {
			try {
				httpClient.close();
			} catch (IOException e) {
				// 关闭失败无需处理
			}
		}
	}

	private MultipartEntityBuilder multipart(Map<String, Object> params) {
		// RFC6532: part headers (the file names) in UTF-8; the default strict mode writes them in US-ASCII
		MultipartEntityBuilder builder = MultipartEntityBuilder.create().setMode(HttpMultipartMode.RFC6532)
				.setCharset(StandardCharsets.UTF_8);
		for (Map.Entry<String, Object> param : params.entrySet()) {
			// Values go through String.valueOf, so a null value is sent as the text "null"; params
			// must not be null.
			builder.addTextBody(param.getKey(), String.valueOf(param.getValue()),
					ContentType.create("text/plain", StandardCharsets.UTF_8));
		}
		return builder;
	}

	private String postMultipart(String url, Map<String, String> headerMap, HttpEntity entity, int connectTimeout,
			int readTimeout) throws IOException {
		HttpPost post = new HttpPost(url);
		post.setEntity(entity);
		return execute(post, headerMap, connectTimeout, readTimeout);
	}

	private String execute(HttpRequestBase request, Map<String, String> headerMap, int connectTimeout,
			int readTimeout) throws IOException {
		RequestConfig.Builder config = RequestConfig.custom();
		// A timeout of 0 or less leaves HttpClient's default in place.
		if (connectTimeout > 0) {
			config.setConnectTimeout(connectTimeout);
		}
		if (readTimeout > 0) {
			config.setSocketTimeout(readTimeout);
		}
		request.setConfig(config.build());
		if (headerMap != null) {
			for (Map.Entry<String, String> header : headerMap.entrySet()) {
				// 表单或multipart的Content-Type由请求体决定
				if (header.getValue() != null && !"Content-Type".equalsIgnoreCase(header.getKey())) {
					request.setHeader(header.getKey(), header.getValue());
				}
			}
		}
		// A new client is made for each request; the previous one in the field is replaced and
		// only the latest can be closed by httpClose.
		httpClient = HttpClients.createDefault();
		CloseableHttpResponse response = httpClient.execute(request);
		try {
			// The body is read before the status check, so an error's text can go into the
			// exception, for example "404 not found".
			String text = EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
			int status = response.getStatusLine().getStatusCode();
			if (status >= 400) {
				throw new IOException(status + " " + text);
			}
			return text;
		} finally {
			// Closing the response releases the connection on success and on failure.
			response.close();
		}
	}
}
