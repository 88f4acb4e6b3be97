/*
 * Sends requests to a service gateway and turns the replies into typed response objects. execute
 * picks an XML or JSON parser by format. When parsing is on, it returns a 404 response without any
 * HTTP call if the service name is empty or missing from the eurekaService cache. _execute then
 * runs request.check, records the request method in the shared method field, and sends POST and
 * GET through doPost and doGet, or PUT and DELETE through a new DefaultXHClient. It parses the
 * "rsp" entry of the returned map and sends any non-200 result to XhLogger. doPost and doGet build
 * the URL from serverUrl, service name, method name, the must query and the optional query, and
 * put credentials in the headers.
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
import com.cyvito.xinghuo.api.serviceregistry.XhEhCache;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 默认客户端实现类
 */
public class DefaultXhHttpClient implements XhClient {
	
	private static final Logger logger = LoggerFactory.getLogger(DefaultXhHttpClient.class.getName());
    /**
     * http工具类
     */
    private XhHttpClientUtils httpClientUtils = new XhHttpClientUtils();
    /**
     * 格式
     */
    private String format = Constants.FORMAT_JSON;
    /**
     * 服务id标识
     */
    private String serviceID;
    /**
     * 服务密钥
     */
    private String secretKey;
    /**
     * 服务网关地址
     */
    private String serverUrl;
    
    /**
     * 请求方式，默认：POST
     */
    private MethodEnum method = MethodEnum.REQUEST_Method_POST;

    /**
     * http请求中post/get的类型
     */
    private MethodEnum requestHttpType = MethodEnum.REQUEST_HTTP_TYPE;
    
    /**
     * 签名方式
     */
    private String signMethod = Constants.SIGN_METHOD_HMAC;
    /**
     * ip地址
     */
    private String ipaddress = "";
    /**
     * 连接http超时时间,默认10秒
     */
    private int connectTimeout = 10000; //10秒 
    /**
     * 读取http超时时间,默认15秒
     */
    private int readTimeout = 15000; //15秒

    /**
     * 是否执行check
     */
    private boolean needCheckRequest = true;
    /**
     * 是否启用解析器
     */
    private boolean needEnableParser = true;
    /**
     * 使用默认配置信息
     */
    public DefaultXhHttpClient(){
    	// The gateway address comes from Constants in every constructor; only the credentials,
    	// format, IP and timeouts can be set per instance.
    	serverUrl = Constants.SERVER_URL;
        serviceID = Constants.SERVER_ID;
        secretKey = Constants.SECRET_KEY;
    }
    /**
     * 使用自定义配置信息
     * @param serviceID  服务id标识
     * @param secretKey 服务密钥
     */
    public DefaultXhHttpClient(String serviceID,String secretKey){
        this.serviceID = serviceID;
        this.secretKey = secretKey;
        this.serverUrl = Constants.SERVER_URL;
    }

    /**
     * 使用自定义服务标识以及自定义数据交换格式
     * @param serviceID 服务id标识
     * @param secretKey  服务密钥
     * @param format  数据交换类型
     */
    public DefaultXhHttpClient(String serviceID, String secretKey , String format) {
        this(serviceID,secretKey);
        this.format = format;

    }
    /**
     * 带有用户ip的实现方式
     * @param serviceID 服务id标识
     * @param secretKey 服务密钥
     * @param ipaddress 客户端ip地址
     * @param format 返回结果数据格式
     */
    public DefaultXhHttpClient(String serviceID, String secretKey, String ipaddress, String format) {
        this(serviceID,secretKey);
        this.format = format;
        this.ipaddress = ipaddress;
    }

    /**
     * 自定义实现方式
     * @param serviceID    服务id标识
     * @param secretKey    服务密钥
     * @param format       数据交换格式
     * @param connectTimeout http超时时间
     * @param readTimeout    读取输入流超时时间
     */
    public DefaultXhHttpClient(String serviceID, String secretKey , String format , int connectTimeout , int readTimeout) {
        // Chains through the three-argument constructor, so format is set before the timeouts
        // replace the 10 s and 15 s defaults.
        this(serviceID,secretKey,format);
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    /**
     * 自定义超时时间（数据交换格式默认值：json）
     * @param serviceID
     * @param secretKey
     * @param connectTimeout
     * @param readTimeout
     */
    public DefaultXhHttpClient(String serviceID, String secretKey, int connectTimeout , int readTimeout) {
        this(serviceID,secretKey);
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }
    
    /**
     * Convenience overload with no session; no session parameter is sent.
     */
    public <T extends XhResponse> T execute(XhRequest<T> request) throws ApiException {
        return this.execute(request, null);
    }
    /**
     * 判断需要逻辑，选择解析器和不解析
     */
    @Override
	public <T extends XhResponse> T execute(XhRequest<T> request, Long session) throws ApiException {
		// Stays null when parsing is disabled; _execute only calls it inside the needEnableParser
		// branch.
		XhParser<T> parser = null;
		if(needEnableParser) {
			if (Constants.FORMAT_XML.equals(format)) {
	            parser = new ObjectXmlParser<T>(request.getResponseClass());
	        } else {
	            parser = new ObjectJsonParser<T>(request.getResponseClass());
	        }
			//添加serviceName是否为空判断逻辑
			if(request.getApiServiceName() == null || "".equals(request.getApiServiceName()) || !XhEhCache.isInCache(EhcacheEnum.eurekaService.name(), request.getApiServiceName())) {
				//若serviceName为空或不在服务缓存中,则给出以下提示
				T localResponse = null;
                try {
                    // Needs an accessible no-argument constructor on the response class;
                    // reflection failures are wrapped in ApiException.
                    localResponse = request.getResponseClass().newInstance();
                } catch (InstantiationException e) {
                    throw new ApiException(e);
                } catch (IllegalAccessException e) {
                    throw new ApiException(e);
                }
                // For example, a request whose service name is "" ends here with code "404". This
                // early return also skips XhLogger, since no request map exists yet.
                localResponse.setErrorCode("404");
                localResponse.setMsg("服务ID与密钥没有权限调用该服务&被调用的服务名不能空");
				return localResponse;
			}
		}
		// A null session stays null, so buildQuery leaves the parameter out.
		return this._execute(request, parser, session == null ? null : String.valueOf(session));
    }
    
    /**
     * Returns a response in every case except when the transport map is null. Rule failures become
     * a response instead of an exception, while transport and reflection errors are thrown as
     * ApiException.
     */
    private <T extends XhResponse> T _execute(XhRequest<T> request, XhParser<T> parser, String session) throws ApiException {
        if(needCheckRequest) {
            try {
                // A failed check turns the ApiRuleException's code and message into the returned
                // response; no HTTP call is made.
                request.check();
            } catch (ApiRuleException e) {
                T localResponse = null;
                try {
                    localResponse = request.getResponseClass().newInstance();
                } catch (InstantiationException e1) {
                    throw new ApiException(e1);
                } catch (IllegalAccessException e1) {
                    throw new ApiException(e1);
                }
                localResponse.setErrorCode(e.getErrCode());
                localResponse.setMsg(e.getErrMsg());
                return localResponse;
            }
       }
        Map<String,Object>  rt = new HashMap<String, Object>();
    	if(null != request.getRequestMethod()) {
    		// The method field holds the method of the request being sent.
    		method = request.getRequestMethod();
    		// PUT and DELETE are built by DefaultXHClient, which has both.
    		if (request.getRequestMethod().equals(MethodEnum.REQUEST_Method_POST)) {
                rt = doPost(request, session);
            } else if (request.getRequestMethod().equals(MethodEnum.REQUEST_Method_GET)){
                rt = doGet(request, session);
            }else if (request.getRequestMethod().equals(MethodEnum.REQUEST_Method_PUT)){
            	rt = new DefaultXHClient(serviceID, secretKey, ipaddress, format).doPut(request, session);
            }else if (request.getRequestMethod().equals(MethodEnum.REQUEST_Method_DELETE)){
            	rt = new DefaultXHClient(serviceID, secretKey, ipaddress, format).doDelete(request, session);
            }
    	}else {//默认post
    		// Records POST so that the "Method" optional parameter matches what doPost actually
    		// sends.
    		method = MethodEnum.REQUEST_Method_POST;
    		rt = doPost(request, session);
    	}
        if(rt == null){
            return null;
        }
        T tRsp = null;
        if(needEnableParser) {
			try {
				// Only the "rsp" string of the transport map is parsed; the other entries are kept
				// for error logging.
				tRsp = parser.parse((String) rt.get("rsp"));
				// A parsed response without an error code counts as success, as in DefaultXHClient.
				if (StringUtils.isEmpty(tRsp.getErrorCode())) {
					tRsp.setErrorCode("200");
					tRsp.setMsg("请求成功。。。");
				}
				// The raw body is kept next to the parsed fields, so callers can read fields the
				// parser did not map.
				tRsp.setBody((String) rt.get("rsp"));
			}catch (RuntimeException e) {
                // The raw body is logged before the same runtime exception is rethrown unchanged.
                XhLogger.logBizError((String) rt.get("rsp"));
                throw e;
            }
        }else {
        	try {
        		// With parsing disabled, the response carries only the raw body; its error code
        		// comes from whatever the response class sets by default.
        		tRsp = request.getResponseClass().newInstance();
        		tRsp.setBody((String) rt.get("rsp"));
			} catch (Exception e) {
				logger.error("{}",e.getMessage());
				throw new ApiException(e);
			}
        }
        //日志
        if(!"200".equals(tRsp.getErrorCode())) {
        	// Logs the whole transport map (URL and all parameter groups) with this client's
        	// serviceID.
        	XhLogger.logErrorScene(rt,tRsp,serviceID);
        }
        return tRsp;
    }

    /**
     * Returns a map with the keys rsp, textParams, protocalMustParams, protocalOptParams and url.
     * Unlike doGet, the application parameters are the request's text params as given, without
     * requestType or serviceID added.
     */
    public <T extends XhResponse> Map<String,Object> doPost(XhRequest<T> request,String session) throws ApiException {
    	Map<String,Object> result = new HashMap<String,Object>();
        RequestParametersHolder requestHolder = new RequestParametersHolder();
    	XhHashMap appParams = new XhHashMap(request.getTextParams());
        requestHolder.setApplicationParams(appParams);
        
        XhHashMap protocalMustParams = XhRequestParameters.protocalMustParams(request);
        requestHolder.setProtocalMustParams(protocalMustParams);
        
        XhHashMap protocalOptParams = XhRequestParameters.protocalOptParams(this.format, this.method, this.signMethod, this.ipaddress , session);
        requestHolder.setProtocalOptParams(protocalOptParams);
        
        // Resulting shape: serverUrl + "/" + serviceName +
        // StringUtils.getApiMethodName(methodName) + "?" + mustQuery, then "&" + optQuery when
        // that query is not empty.
        StringBuffer urlSb = new StringBuffer(serverUrl);
		try {
			// Both groups are URL-encoded as UTF-8; an IOException from encoding becomes
			// ApiException.
			String sysMustQuery = WebUtils.buildQuery(requestHolder.getProtocalMustParams(), Constants.CHARSET_UTF8);
			String sysOptQuery = WebUtils.buildQuery(requestHolder.getProtocalOptParams(), Constants.CHARSET_UTF8);
        	if(null != request.getApiServiceName()) {
        		urlSb.append("/" + request.getApiServiceName());
        	}
        	urlSb.append(StringUtils.getApiMethodName(request.getApiMethodName()));
    		urlSb.append("?");
    		urlSb.append(sysMustQuery);
    		if((null != sysOptQuery) & (sysOptQuery.length() > 0)) {
    			urlSb.append("&");
    			urlSb.append(sysOptQuery);
    		}
		} catch (IOException e) {
			throw new ApiException(e);
		}
        String rsp = null;
		try {
			// setHeader writes into the request's own header map and returns that same map, so the
			// Accept header below is stored on the request object as well.
			Map<String,String> map = XhRequestParameters.setHeader(request, serviceID, secretKey);
			if(Constants.FORMAT_XML.equals(format)) {
				map.put("Accept", "application/xml");
			}else {
				map.put("Accept", "application/json");
			}
			if(request instanceof XhUploadRequest){
				//文件上传
				XhUploadRequest<T> uRequest = (XhUploadRequest<T>)request;
				// Upload requests use the client-wide requestHttpType; only normal requests can
				// override it below. As in DefaultXHClient, the file list comes before the stream map.
				Map<String,Object> fileParams = XhUtils.cleanupMap(uRequest.getFileInputStream());
	            // A copy of the application parameters, sent as form fields next to the files.
	            Map<String,Object> params = new HashMap<String,Object>();
	            params.putAll(appParams);
	            // A non-empty File list takes priority; otherwise the cleaned input-stream map is
	            // sent through httpPostFileRequest.
	            if (uRequest.getFileObj() != null && !uRequest.getFileObj().isEmpty()) {
	            	rsp = httpClientUtils.httpPostFileRequest2(urlSb.toString(), map, params , uRequest.getFileObj() , requestHttpType , connectTimeout, readTimeout);
	            } else {
	            	rsp = httpClientUtils.httpPostFileRequest(urlSb.toString(), map, params , fileParams , requestHttpType , connectTimeout, readTimeout);
	            }
	        } else { //普通请求
	        	MethodEnum httpType = requestHttpType;
	        	if( null != request.getRequestHttpType()) {
	        		// The override holds for this request only.
	        		httpType = request.getRequestHttpType();
	        	}
	        	// Application parameters go in the body, while the protocol parameters are already
	        	// in the URL query.
	        	rsp = httpClientUtils.httpPostRequest(urlSb.toString(), map , appParams , httpType,connectTimeout,readTimeout);
	        }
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
     * 设置是否执行check方法的开关
     * @param needCheckRequest
     */
    public void setNeedCheckRequest(boolean needCheckRequest) {
        this.needCheckRequest = needCheckRequest;
    }

    /**
     * 设置解析器的开关
     * @param needEnableParser
     */
    public void setNeedEnableParser(boolean needEnableParser) {
        this.needEnableParser = needEnableParser;
    }
    /**
     * 设置日志的全局开关
     * @param needEnableLogger
     */
	public void setNeedEnableLogger(boolean needEnableLogger) {
		// The flag is set on XhLogger rather than on this instance, so it affects every client in
		// the JVM.
		XhLogger.setNeedEnableLogger(needEnableLogger);
	}

	/**
	 * Same URL layout and header credentials as doPost.
	 */
	public <T extends XhResponse> Map<String,Object> doGet(XhRequest<T> request,String session) throws ApiException {
    	Map<String,Object> result = new HashMap<String,Object>();
        RequestParametersHolder requestHolder = new RequestParametersHolder();
    	// Unlike doPost, this adds requestType and Constants.SERVER_ID to the parameters; it uses
    	// the constant, not this instance's serviceID.
    	XhHashMap appParams = XhRequestParameters.appParams(request.getTextParams());
        requestHolder.setApplicationParams(appParams);
        
        XhHashMap protocalMustParams = XhRequestParameters.protocalMustParams(request);
        requestHolder.setProtocalMustParams(protocalMustParams);
        
        XhHashMap protocalOptParams = XhRequestParameters.protocalOptParams(this.format, this.method, this.signMethod, this.ipaddress , session);
        requestHolder.setProtocalOptParams(protocalOptParams);
        
        // Headers are built before the URL here. Otherwise the URL layout and Accept handling
        // match doPost.
        Map<String,String> headerMap = XhRequestParameters.setHeader(request, serviceID, secretKey);
        if(Constants.FORMAT_XML.equals(format)) {
			headerMap.put("Accept", "application/xml");
		}else {
			headerMap.put("Accept", "application/json");
		}
        
        StringBuffer urlSb = new StringBuffer(serverUrl);
        
		try {
			String sysMustQuery = WebUtils.buildQuery(requestHolder.getProtocalMustParams(), Constants.CHARSET_UTF8);
			String sysOptQuery = WebUtils.buildQuery(requestHolder.getProtocalOptParams(), Constants.CHARSET_UTF8);
        	if(null != request.getApiServiceName()) {
        		urlSb.append("/" + request.getApiServiceName());
        	}
        	urlSb.append(StringUtils.getApiMethodName(request.getApiMethodName()));
    		urlSb.append("?");
    		urlSb.append(sysMustQuery);
    		if(null != sysOptQuery & sysOptQuery.length() > 0) {
    			urlSb.append("&");
    			urlSb.append(sysOptQuery);
    		}
		} catch (IOException e) {
			throw new ApiException(e);
		}
		String rsp = null;
		try {
			// The verb string comes from the method field that _execute set just before calling,
			// and the application parameters are handed to WebUtils.doGet separately from the URL.
			rsp = WebUtils.doGet(headerMap,urlSb.toString(), appParams, method.getMethodValue() , connectTimeout, readTimeout);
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
