/*
 * Static helpers that build the parameter groups and headers used by DefaultXhHttpClient.doPost
 * and doGet. The must and optional groups become the URL query. The application group carries the
 * request's text params, and setHeader adds the caller's credentials to the request's header map.
 */
package com.cyvito.xinghuo.api.base;

import com.cyvito.xinghuo.api.base.util.IpUtil;
import com.cyvito.xinghuo.api.base.util.MethodEnum;
import com.cyvito.xinghuo.api.base.util.StringUtils;
import com.cyvito.xinghuo.api.base.util.XhHashMap;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

public abstract class XhRequestParameters {

    /**
     * These keys are the names used in the query string, form parameters and headers.
     */
    public final static String request_Type = "requestType";//请求类型
    public final static String service_ID_name = "serviceID";//服务id标识
    public final static String secretKey_name = "secretKey";//服务密钥
    public final static String service_Name = "serviceName";//被调用的服务名
    public final static String METHOD = "method";//接口名称
    public final static String VERSION = "v";//接口版本
    public final static String FORMAT = "format";//返回格式json、xml
    public final static String IPADDRESS = "ipaddress";//客户端ip地址
    public final static String SIGN_METHOD = "sign_method";// 加密方式
    public final static String PARTNER_ID = "partner_id";// 合作方标识
    public final static String SESSION = "session";// 会话
    public final static String TIMESTAMP = "timestamp";// 时间戳

    /**
     * 创建通用的request请求参数列表HashMap
     * @param textParams 文本参数列表
     * @return
     */
    public static XhHashMap appParams(Map<String,String> textParams){
        // Puts are made after the copy, so requestType and serviceID replace any entries with the
        // same key in the caller's text params.
        XhHashMap appParams = new XhHashMap(textParams);
        appParams.put(request_Type, Constants.requestType);
        appParams.put(service_ID_name, Constants.SERVER_ID);
        return appParams;
    }
    /**
     * 封装各个request必需的协议参数
     * @param request 请求信息
     * @return XhHashMap()
     */
    public static XhHashMap protocalMustParams(XhRequest request){
        XhHashMap protocalMustParams = new XhHashMap();
        protocalMustParams.put(METHOD, request.getApiMethodName());
        protocalMustParams.put(VERSION, Constants.VERSION);
        protocalMustParams.put(service_Name, request.getApiServiceName() );
        Long timestamp = request.getTimestamp();
        // A request without a timestamp is stamped with the current time, so the value changes on
        // each send.
        if(timestamp == null){
            timestamp = System.currentTimeMillis();
        }
        // A new SimpleDateFormat per call avoids sharing one, since that class is not thread-safe.
        // The zone is fixed by Constants.DATE_TIMEZONE, whatever the JVM default zone is.
        DateFormat df = new SimpleDateFormat(Constants.DATE_TIME_FORMAT);
        df.setTimeZone(TimeZone.getTimeZone(Constants.DATE_TIMEZONE));
        protocalMustParams.put(TIMESTAMP, df.format(new Date(timestamp)) );
        return protocalMustParams;
    }

    /**
     * 封装协议级的可选参数
     * @return
     */
    public static XhHashMap protocalOptParams(String format, MethodEnum method,  String signMethod, String ipaddress, String session){
        XhHashMap protocalOptParams = new XhHashMap();
        //参数
        protocalOptParams.put(FORMAT, format);
        protocalOptParams.put(SIGN_METHOD, signMethod );
        // A null session is stored as null; the client relies on buildQuery leaving such entries
        // out of the query.
        protocalOptParams.put(SESSION, session);
        String ip = StringUtils.trim(ipaddress);
        if (ip == null){
        	ip = IpUtil.getRealIp();
        }
        protocalOptParams.put(IPADDRESS, ip);
        // "Method" with a capital M is a different key from "method" in the must parameters, so
        // both appear in the URL: one holds the HTTP verb, the other the API method name.
        protocalOptParams.put("Method", method.getMethodValue());
        protocalOptParams.put(PARTNER_ID, Constants.SDK_VERSION);
        return protocalOptParams;
    }
    //设置头部，带上调用方客户端的服务id标识与服务密钥
    public static Map<String,String> setHeader(XhRequest request, String serviceID, String secretKey) {
    	// Mutates and returns the request's own map, so the credentials and requestType stay on
    	// the request after the call.
    	Map<String,String> map = request.getHeaderMap();
    	map.put(request_Type, Constants.requestType);
        map.put(service_ID_name, serviceID);
        map.put(secretKey_name, secretKey);
    	return map;
    }
}
