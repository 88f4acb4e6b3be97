/*
 * Sends XhRequest objects over HTTP to the configured service and turns the reply text into the
 * request's typed XhResponse. execute picks an XML or JSON parser from the client format and
 * short-circuits requests with no service name. _execute then validates the request and dispatches
 * on its HTTP method to doPost, doGet, doPut or doDelete. Each of those builds the application and
 * protocol parameter sets, a URL with a query string and auth headers, then returns a map holding
 * the raw reply ("rsp"), the parameters and the URL. _execute parses "rsp", marks responses
 * without an error code as "200" and logs every non-"200" result. The method field is rewritten on
 * every call and then read by doPost.
 */
package com.cyvito.xinghuo.api.base;

import com.cyvito.xinghuo.api.base.parser.json.ObjectJsonParser;
import com.cyvito.xinghuo.api.base.parser.xml.ObjectXmlParser;
import com.cyvito.xinghuo.api.base.util.MethodEnum;
import com.cyvito.xinghuo.api.base.util.RequestParametersHolder;
import com.cyvito.xinghuo.api.base.util.StringUtils;
import com.cyvito.xinghuo.api.base.util.WebUtils;
import com.cyvito.xinghuo.api.base.util.XhHashMap;
import com.cyvito.xinghuo.api.base.util.XhHttpClientUtils;
import com.cyvito.xinghuo.api.base.util.XhLogger;
import com.cyvito.xinghuo.api.base.util.XhUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * xinghuo 默认客户端实现类
 */
public class DefaultXHClient implements XhClient {

	private static final Logger logger = LoggerFactory.getLogger(DefaultXHClient.class.getName());
	private XhHttpClientUtils httpClientUtils = new XhHttpClientUtils();

	private String serviceID;// API_ID
	private String secretKey;// SECRET

	private String serverUrl;// API服务URL
	private String format = Constants.FORMAT_JSON;
	/**
	 * The verb for the current call; _execute overwrites it each time, and only doPost reads it,
	 * both for the optional protocol parameters and as the HTTP verb it sends.
	 */
	private MethodEnum method = MethodEnum.REQUEST_Method_POST;
	private MethodEnum clientMethod = MethodEnum.REQUEST_Method_POST;// 请求未指定请求方式时使用
	private String signMethod = Constants.SIGN_METHOD_HMAC;
	private String ipaddress = "";
	/**
	 * Never assigned in this class, so PUT and DELETE requests pass a null content type to
	 * WebUtils.doRequest.
	 */
	private String ctype = null;

	/**
	 * Client-wide timeouts. doPost replaces each one with the request's value when that value is
	 * non-zero; doGet, doPut and doDelete always use these fields.
	 */
	private int connectTimeout = 10000;
	private int readTimeout = 12000;

	private boolean needCheckRequest = true;// 默认true,是否进行客户端请求参数校验
	private boolean needEnableParser = true;// 默认true,是否启用解析器框架(false则不解析,自己处理返回)

	/**
	 * 使用全局配置的构造函数(无参)
	 * 
	 */
	public DefaultXHClient() {
		// Copies the static values as they are at construction, so later changes to Constants do
		// not reach an existing client.
		this.serverUrl = Constants.SERVER_URL;
		this.serviceID = Constants.SERVER_ID;
		this.secretKey = Constants.SECRET_KEY;
	}

	/**
	 * Even with false here, doPost still sends any XhUploadRequest to
	 * Constants.SERVER_URL_FILE_UPLOAD for that call.
	 */
	@Deprecated
	public DefaultXHClient(boolean isFileUpload) {
		if (isFileUpload) {
			this.serverUrl = Constants.SERVER_URL_FILE_UPLOAD;
		} else {
			this.serverUrl = Constants.SERVER_URL;
		}
		this.serviceID = Constants.SERVER_ID;
		this.secretKey = Constants.SECRET_KEY;
	}

	/**
	 * Setting clientMethod as well means requests that carry no method of their own are sent with
	 * this verb, not POST.
	 */
	public DefaultXHClient(MethodEnum method) {
		this();
		this.method = method;
		this.clientMethod = method;
	}

	/**
	 * 指定服务ID与密钥的构造函数
	 * 
	 * @param serviceID
	 * @param secretKey
	 */
	public DefaultXHClient(String serviceID, String secretKey) {
		// Uses an explicit service ID and secret, but the server URL still comes from
		// Constants.SERVER_URL.
		this.serviceID = serviceID;
		this.secretKey = secretKey;
		this.serverUrl = Constants.SERVER_URL;
	}

	/**
	 * 
	 * @param connectTimeout
	 *            连接超时
	 * @param readTimeout
	 *            读取超时
	 */
	public DefaultXHClient(int connectTimeout, int readTimeout) {
		this();
		this.connectTimeout = connectTimeout;
		this.readTimeout = readTimeout;
	}

	/**
	 * 
	 * @param isFileUpload
	 *            true 文件上传服务URL; false普通服务
	 * @param connectTimeout
	 *            连接超时
	 * @param readTimeout
	 *            读取超时
	 */
	public DefaultXHClient(boolean isFileUpload, int connectTimeout, int readTimeout) {
		this(isFileUpload);
		this.connectTimeout = connectTimeout;
		this.readTimeout = readTimeout;
	}

	public DefaultXHClient(String serviceID, String secretKey, String format) {
		this(serviceID, secretKey);
		this.format = format;
	}

	/**
	 * The IP address comes before the format here, unlike the three-argument constructor, which
	 * takes only the format.
	 */
	public DefaultXHClient(String serviceID, String secretKey, String ipaddress, String format) {
		this(serviceID, secretKey);
		this.format = format;
		this.ipaddress = ipaddress;
	}

	public DefaultXHClient(String serviceID, String secretKey, String format, int connectTimeout, int readTimeout) {
		this(serviceID, secretKey, format);
		this.connectTimeout = connectTimeout;
		this.readTimeout = readTimeout;
	}

	public DefaultXHClient(String serviceID, String secretKey, int connectTimeout, int readTimeout) {
		this(serviceID, secretKey);
		this.connectTimeout = connectTimeout;
		this.readTimeout = readTimeout;
	}

	/**
	 * Sends no session parameter.
	 */
	public <T extends XhResponse> T execute(XhRequest<T> request) throws ApiException {
		return this.execute(request, null);
	}

	@Override
	public <T extends XhResponse> T execute(XhRequest<T> request, Long session) throws ApiException {

		// Remains null when the parser is disabled; _execute then only copies the raw body and
		// never calls it.
		XhParser<T> parser = null;

		if (needEnableParser) {
			// Any format other than "xml", including null, gets the JSON parser.
			if (Constants.FORMAT_XML.equals(this.format)) {
				parser = new ObjectXmlParser<T>(request.getResponseClass());
			} else {
				parser = new ObjectJsonParser<T>(request.getResponseClass());
			}

			// This service-name check runs only with the parser enabled. With it disabled, a
			// request without a service name still goes out and its URL simply has no service
			// segment.
			if (request.getApiServiceName() == null || "".equals(request.getApiServiceName())) {

				T localResponse = null;
				try {
					// newInstance needs an accessible no-argument constructor on the response
					// class; reflection failures are wrapped in ApiException.
					localResponse = request.getResponseClass().newInstance();
				} catch (InstantiationException e) {
					throw new ApiException(e);
				} catch (IllegalAccessException e) {
					throw new ApiException(e);
				}
				// The "404" response is returned without any network call.
				localResponse.setErrorCode("404");
				localResponse.setMsg("服务ID与密钥没有权限调用该服务&被调用的服务名不能空");
				localResponse.setBody("服务地址不在本地缓存中");
				return localResponse;
			}
		}
		// A null session stays null, so buildQuery leaves the parameter out.
		return _execute(request, parser, session == null ? null : String.valueOf(session));
	}

	@SuppressWarnings("deprecation")
	private <T extends XhResponse> T _execute(XhRequest<T> request, XhParser<T> parser, String session)
			throws ApiException {
		try {
			// A failed validation becomes a returned response carrying the rule's code and message
			// instead of an exception; with needCheckRequest false, check is skipped entirely.
			if (needCheckRequest) {
				request.check();// 请求校验
			}
		} catch (ApiRuleException e) {
			T localResponse = null;
			try {

				localResponse = request.getResponseClass().newInstance();
			} catch (InstantiationException ie) {
				throw new ApiException(ie);
			} catch (IllegalAccessException ie) {
				throw new ApiException(ie);
			}
			localResponse.setErrorCode(e.getErrCode());
			localResponse.setMsg(e.getErrMsg());
			return localResponse;
		}
		Map<String, Object> rt = new HashMap<String, Object>();
		// 此处解析请求类型
		if (request.getRequestMethod() != null) {
			// The request's method is used for this call; a request without one gets the client's.
			this.method = request.getRequestMethod();
			// doGet, doPut and doDelete send their own fixed verb. An unrecognised method still
			// goes through doPost, which sends it as this.method, the request's own method value.
			if (MethodEnum.REQUEST_Method_POST.equals(request.getRequestMethod())) {// POST:创建
				rt = doPost(request, session);
			} else if (MethodEnum.REQUEST_Method_GET.equals(request.getRequestMethod())) {// GET：查看(获取一条或者多条数据)
				rt = doGet(request, session);
			} else if (MethodEnum.REQUEST_Method_PUT.equals(request.getRequestMethod())) {// PUT：修改(修改数据)
				rt = doPut(request, session);
			} else if (MethodEnum.REQUEST_Method_DELETE.equals(request.getRequestMethod())) {// DELETE：删除
				rt = doDelete(request, session);
			} else {
				// 默认为post请求方式
				rt = doPost(request, session);
			}
		} else {
			// 默认为post请求方式
			this.method = this.clientMethod;
			// For example, a client built with a GET method sends a request that has no method
			// through doPost, but with the GET verb and GET in the optional protocol parameters.
			rt = doPost(request, session);
		}
		if (rt == null) {
			return null;
		}

		T tRsp = null;
		// A null "rsp" skips parsing and takes the branch below, which gives an empty response
		// object with a null body.
		if (needEnableParser && rt.get("rsp") != null) {
			// Any RuntimeException raised in this block, including those from the steps after
			// parse, logs the raw reply text and is rethrown unchanged.
			try {

				tRsp = parser.parse((String) rt.get("rsp"));
				// A parsed reply without an error code counts as success; a reply that carries its
				// own code, for example "500", keeps it and is logged as an error further down.
				if (tRsp != null && StringUtils.isEmpty(tRsp.getErrorCode())) {
					tRsp.setErrorCode("200");
					tRsp.setMsg("请求成功。。。");
				}

				// The raw reply text is always kept on the response, next to the parsed fields.
				tRsp.setBody((String) rt.get("rsp"));
			} catch (RuntimeException rte) {
				XhLogger.logBizError((String) rt.get("rsp"));
				throw rte;
			}

		} else {
			// No error code is set on this path, so unless the response class defaults it to
			// "200", the check below logs this response as an error.
			try {
				tRsp = request.getResponseClass().newInstance();
				tRsp.setBody((String) rt.get("rsp"));
			} catch (Exception e) {
				logger.error("{}", e.getMessage());
				throw new ApiException(e);
			}
		}

		// 非200的响应记录错误日志
		if (!"200".equals(tRsp.getErrorCode())) {
			// rt supplies the URL, the parameter sets and the raw reply to the error log.
			XhLogger.logErrorScene(rt, tRsp, serviceID);// 错误日志单独处理
		}

		return tRsp;
	}

	/**
	 * Builds the URL as base URL, then "/" plus the service name, then whatever getApiMethodName
	 * returns for the method name, then "?" and the mandatory query, then "&" and the optional
	 * query if it is non-empty. For example, base "base" with service "svc", mandatory query "a=1"
	 * and an empty optional query gives "base/svc" plus the method part and "?a=1".
	 */
	public <T extends XhResponse> Map<String, Object> doPost(XhRequest<T> request, String session) throws ApiException {
		Map<String, Object> result = new HashMap<String, Object>();
		String rsp;

		RequestParametersHolder requestHolder = new RequestParametersHolder();
		XhHashMap appParams = XhRequestParameters.appParams(request.getTextParams());
		requestHolder.setApplicationParams(appParams);

		XhHashMap protocalMustParams = XhRequestParameters.protocalMustParams(request);
		requestHolder.setProtocalMustParams(protocalMustParams);

		XhHashMap protocalOptParams = XhRequestParameters.protocalOptParams(this.format, this.method, this.signMethod,
				this.ipaddress, session);
		requestHolder.setProtocalOptParams(protocalOptParams);

		// 如果request请求自定义了连接超时与读取超时,则本次请求使用
		int connectTimeout = this.connectTimeout;
		int readTimeout = this.readTimeout;
		if (request.getConnectTimeout() != 0) {
			connectTimeout = request.getConnectTimeout();
		}
		if (request.getReadTimeout() != 0) {
			readTimeout = request.getReadTimeout();
		}

		// Upload requests go to the file-upload URL; the client's own URL stays for later requests.
		String serverUrl = this.serverUrl;
		// The upload URL is a local that applies to this call only; the client's serverUrl field
		// is not changed.
		if (request instanceof XhUploadRequest) {
			serverUrl = Constants.SERVER_URL_FILE_UPLOAD;
		}
		StringBuffer urlSb = new StringBuffer(serverUrl);
		try {
			String sysMustQuery = WebUtils.buildQuery(requestHolder.getProtocalMustParams(), Constants.CHARSET_UTF8);
			String sysOptQuery = WebUtils.buildQuery(requestHolder.getProtocalOptParams(), Constants.CHARSET_UTF8);
			// A null name leaves the segment out; an empty name still appends a lone "/".
			if (request.getApiServiceName() != null) {
				urlSb.append("/" + request.getApiServiceName());
			}
			urlSb.append(StringUtils.getApiMethodName(request.getApiMethodName()));

			urlSb.append("?");
			urlSb.append(sysMustQuery);
			if ((sysOptQuery != null) && (sysOptQuery.length() > 0)) {
				urlSb.append("&");
				urlSb.append(sysOptQuery);
			}
		} catch (IOException e) {
			throw new ApiException(e);
		}
		// Prints the full URL, query string included, to standard output on every call.
		System.out.println(urlSb);
		rsp = null;
		try {
			
			// The headers carry the service ID and secret; put replaces any Accept header that
			// setHeader may have added, so the format decides it.
			Map<String, String> map = XhRequestParameters.setHeader(request, serviceID, secretKey);
			if (Constants.FORMAT_XML.equals(this.format)) {
				map.put("Accept", "application/xml");
			} else {
				map.put("Accept", "application/json");
			}
			// Upload requests try three routes in order: file objects, then input streams, then an
			// ordinary form post. The text parameters are copied into a plain map for both
			// multipart routes.
			if (request instanceof XhUploadRequest) {
				XhUploadRequest<T> uRequest = (XhUploadRequest<T>) request;
				Map<String, Object> params = new HashMap<>();
				params.putAll(appParams);
				if (uRequest.getFileObj() != null && !uRequest.getFileObj().isEmpty()) {			
				  
				    // When file objects are present, any input streams on the request are ignored.
				    rsp = httpClientUtils.httpPostFileRequest2(urlSb.toString(), map, params, uRequest.getFileObj(),MethodEnum.REQUEST_HTTP_TYPE,connectTimeout, readTimeout);  
				}else {
				// The streams pass through cleanupMap first; if nothing is left, the request falls
				// through to a plain post without files.
				Map<String, Object> files = XhUtils.cleanupMap(uRequest.getFileInputStream());
				if (files != null && !files.isEmpty()) {
					rsp = httpClientUtils.httpPostFileRequest(urlSb.toString(), map, params, files,MethodEnum.REQUEST_HTTP_TYPE,
							connectTimeout, readTimeout);
				} else {
					// This also sends this.method, so the verb may differ from POST.
					rsp = WebUtils.doPost(urlSb.toString(), appParams, this.method.getMethodValue(), Constants.CHARSET_UTF8,
							connectTimeout, readTimeout, map);
				}
			}
			}else {
				rsp = WebUtils.doPost(urlSb.toString(), appParams, this.method.getMethodValue(), Constants.CHARSET_UTF8,
						connectTimeout, readTimeout, map);
			}

		} catch (IOException e) {
			throw new ApiException(e);
		}
		// _execute reads "rsp", and the whole map is handed to XhLogger.logErrorScene for
		// non-"200" results.
		result.put("rsp", rsp);
		result.put("textParams", appParams);
		result.put("protocalMustParams", protocalMustParams);
		result.put("protocalOptParams", protocalOptParams);
		result.put("url", urlSb.toString());
		return result;
	}

	public void setNeedCheckRequest(boolean needCheckRequest) {
		this.needCheckRequest = needCheckRequest;
	}

	public void setNeedEnableParser(boolean needEnableParser) {
		this.needEnableParser = needEnableParser;
	}

	/**
	 * Passes the setting to XhLogger's static method and stores nothing on this client.
	 */
	public void setNeedEnableLogger(boolean needEnableLogger) {
		XhLogger.setNeedEnableLogger(needEnableLogger);
	}

	/**
	 * Unlike doPost, this ignores per-request timeouts and upload URLs, and it always puts GET
	 * into the optional protocol parameters.
	 */
	public <T extends XhResponse> Map<String, Object> doGet(XhRequest<T> request, String session) throws ApiException {
		Map<String, Object> result = new HashMap<String, Object>();

		RequestParametersHolder requestHolder = new RequestParametersHolder();
		XhHashMap appParams = XhRequestParameters.appParams(request.getTextParams());
		requestHolder.setApplicationParams(appParams);

		XhHashMap protocalMustParams = XhRequestParameters.protocalMustParams(request);
		requestHolder.setProtocalMustParams(protocalMustParams);

		XhHashMap protocalOptParams = XhRequestParameters.protocalOptParams(this.format, MethodEnum.REQUEST_Method_GET, this.signMethod,
				this.ipaddress, session);
		requestHolder.setProtocalOptParams(protocalOptParams);

		Map<String, String> map = XhRequestParameters.setHeader(request, serviceID, secretKey);
		if (Constants.FORMAT_XML.equals(this.format)) {
			map.put("Accept", "application/xml");
		} else {
			map.put("Accept", "application/json");
		}

		StringBuffer urlSb = new StringBuffer(this.serverUrl);
		try {
			String sysMustQuery = WebUtils.buildQuery(requestHolder.getProtocalMustParams(), Constants.CHARSET_UTF8);
			String sysOptQuery = WebUtils.buildQuery(requestHolder.getProtocalOptParams(), Constants.CHARSET_UTF8);
			if (request.getApiServiceName() != null) {
				urlSb.append("/" + request.getApiServiceName());
			}
			urlSb.append(StringUtils.getApiMethodName(request.getApiMethodName()));
			urlSb.append("?");
			urlSb.append(sysMustQuery);
			if ((sysOptQuery != null) && (sysOptQuery.length() > 0)) {
				urlSb.append("&");
				urlSb.append(sysOptQuery);
			}
		} catch (IOException e) {
			throw new ApiException(e);
		}

		String rsp = null;
		try {
			// The application parameters go to WebUtils.doGet separately from the protocol query
			// already in the URL.
			rsp = WebUtils.doGet(map, urlSb.toString(), appParams, MethodEnum.REQUEST_Method_GET.getMethodValue(),
					this.connectTimeout, this.readTimeout);
		} catch (IOException e) {
			throw new ApiException(e);
		}
		result.put("rsp", rsp);
		result.put("textParams", appParams);
		result.put("protocalMustParams", protocalMustParams);
		result.put("protocalOptParams", protocalOptParams);
		result.put("url", urlSb.toString());
		return result;
	}

	/**
	 * Builds the URL and headers the same way as doGet, but sends PUT through WebUtils.doRequest
	 * with the ctype field as the content type.
	 */
	public <T extends XhResponse> Map<String, Object> doPut(XhRequest<T> request, String session) throws ApiException {
		Map<String, Object> result = new HashMap<String, Object>();

		RequestParametersHolder requestHolder = new RequestParametersHolder();
		XhHashMap appParams = XhRequestParameters.appParams(request.getTextParams());// 应用级别参数(业务请求参数)
		requestHolder.setApplicationParams(appParams);

		XhHashMap protocalMustParams = XhRequestParameters.protocalMustParams(request);// 需要校验的请求参数
		requestHolder.setProtocalMustParams(protocalMustParams);

		XhHashMap protocalOptParams = XhRequestParameters.protocalOptParams(this.format, MethodEnum.REQUEST_Method_PUT, this.signMethod,
				this.ipaddress, session);// 无需校验的请求参数
		requestHolder.setProtocalOptParams(protocalOptParams);

		Map<String, String> headerMap = XhRequestParameters.setHeader(request, serviceID, secretKey);
		if (Constants.FORMAT_XML.equals(this.format)) {
			headerMap.put("Accept", "application/xml");
		} else {
			headerMap.put("Accept", "application/json");
		}

		StringBuffer urlSb = new StringBuffer(this.serverUrl);
		try {
			String sysMustQuery = WebUtils.buildQuery(requestHolder.getProtocalMustParams(), Constants.CHARSET_UTF8);
			String sysOptQuery = WebUtils.buildQuery(requestHolder.getProtocalOptParams(), Constants.CHARSET_UTF8);
			if (request.getApiServiceName() != null) {
				urlSb.append("/" + request.getApiServiceName());
			}
			urlSb.append(StringUtils.getApiMethodName(request.getApiMethodName()));
			urlSb.append("?");
			urlSb.append(sysMustQuery);
			if ((sysOptQuery != null) && (sysOptQuery.length() > 0)) {
				urlSb.append("&");
				urlSb.append(sysOptQuery);
			}
		} catch (IOException e) {
			throw new ApiException(e);
		}

		String rsp = null;
		try {
			rsp = WebUtils.doRequest(headerMap, urlSb.toString(), appParams,
					MethodEnum.REQUEST_Method_PUT.getMethodValue(), ctype, this.connectTimeout, this.readTimeout);
		} catch (IOException e) {
			throw new ApiException(e);
		}
		result.put("rsp", rsp);
		result.put("textParams", appParams);
		result.put("protocalMustParams", protocalMustParams);
		result.put("protocalOptParams", protocalOptParams);
		result.put("url", urlSb.toString());
		return result;
	}

	/**
	 * Builds the URL and headers the same way as doPut, but sends DELETE, again with the client
	 * timeouts and the ctype field.
	 */
	public <T extends XhResponse> Map<String, Object> doDelete(XhRequest<T> request, String session)
			throws ApiException {
		Map<String, Object> result = new HashMap<String, Object>();

		RequestParametersHolder requestHolder = new RequestParametersHolder();
		XhHashMap appParams = XhRequestParameters.appParams(request.getTextParams()); // 应用级别参数(业务请求参数)
		requestHolder.setApplicationParams(appParams);

		XhHashMap protocalMustParams = XhRequestParameters.protocalMustParams(request); // 需要校验的请求参数
		requestHolder.setProtocalMustParams(protocalMustParams);

		XhHashMap protocalOptParams = XhRequestParameters.protocalOptParams(this.format, MethodEnum.REQUEST_Method_DELETE, this.signMethod,
				this.ipaddress, session);// 无需校验的请求参数
		requestHolder.setProtocalOptParams(protocalOptParams);
		Map<String, String> headerMap = XhRequestParameters.setHeader(request, serviceID, secretKey);
		if (Constants.FORMAT_XML.equals(this.format)) {
			headerMap.put("Accept", "application/xml");
		} else {
			headerMap.put("Accept", "application/json");
		}
		StringBuffer urlSb = new StringBuffer(this.serverUrl);
		try {
			String sysMustQuery = WebUtils.buildQuery(requestHolder.getProtocalMustParams(), Constants.CHARSET_UTF8);
			String sysOptQuery = WebUtils.buildQuery(requestHolder.getProtocalOptParams(), Constants.CHARSET_UTF8);
			if (request.getApiServiceName() != null) {
				urlSb.append("/" + request.getApiServiceName());
			}
			urlSb.append(StringUtils.getApiMethodName(request.getApiMethodName()));
			urlSb.append("?");
			urlSb.append(sysMustQuery);
			if ((sysOptQuery != null) && (sysOptQuery.length() > 0)) {
				urlSb.append("&");
				urlSb.append(sysOptQuery);
			}
		} catch (IOException e) {
			throw new ApiException(e);
		}

		// 进行HTTP请求
		String rsp = null;
		try {
			rsp = WebUtils.doRequest(headerMap, urlSb.toString(), appParams,
					MethodEnum.REQUEST_Method_DELETE.getMethodValue(), this.ctype, this.connectTimeout,
					this.readTimeout);
		} catch (IOException e) {
			throw new ApiException(e);
		}
		result.put("rsp", rsp);
		result.put("textParams", appParams);
		result.put("protocalMustParams", protocalMustParams);
		result.put("protocalOptParams", protocalOptParams);
		result.put("url", urlSb.toString());
		return result;
	}
}
