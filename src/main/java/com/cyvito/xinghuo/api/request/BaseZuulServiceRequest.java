/*
 * Describes one call to a named service for an XhRequest client: the caller sets the service,
 * interface path, method, parameters, headers and timeouts, and the client reads them back through
 * the interface getters. getApiMethodName turns the slash path into a dotted method name,
 * getTextParams hands out a fresh copy of the parameters, and check requires only the interface
 * name. Responses are parsed as BaseZuulServiceResponse. The timestamp stays null until
 * setTimestamp is called.
 */
package com.cyvito.xinghuo.api.request;

import com.cyvito.xinghuo.api.base.ApiRuleException;
import com.cyvito.xinghuo.api.base.XhRequest;
import com.cyvito.xinghuo.api.base.util.MethodEnum;
import com.cyvito.xinghuo.api.base.util.RequestCheckUtils;
import com.cyvito.xinghuo.api.base.util.XhHashMap;
import com.cyvito.xinghuo.api.response.BaseZuulServiceResponse;

import java.util.Map;

/**
 * 功能概要：
 * Zuul服务调用请求
 */
public class BaseZuulServiceRequest implements XhRequest<BaseZuulServiceResponse> {

    private Long timestamp;
    /**
     * Starts as an empty map, but setHeaderMap may replace it with any map, null included, and
     * getHeaderMap returns whatever was set.
     */
    private Map<String, String> headerMap = new XhHashMap();

    private String interfaceName;   //接口路径
    private String serviceName;     //服务名称
    private MethodEnum method;      //请求方法
    private MethodEnum requestHttpType; //请求类型

    private int connectTimeout;
    private int readTimeout;

    private Map<String, String> paramMap = new XhHashMap();

    @Override
    public String getApiMethodName() {
        // "sso/oauth2/verifyToken" -> "sso.oauth2.verifyToken"
        if (this.interfaceName != null) {
            // replace already swaps every slash, so the loop body runs at most once; the result is
            // written back to interfaceName, so order/list becomes order.list and the field keeps
            // the dotted form for every later call.
            while (this.interfaceName.indexOf("/") != -1) {
                interfaceName = interfaceName.replace("/", ".");
            }
        }
        return this.interfaceName;
    }
    @Override
    public int getConnectTimeout() {
        return this.connectTimeout;
    }
    @Override
    public int getReadTimeout() {
        return this.readTimeout;
    }

    @Override
    public String getApiServiceName() {
        return this.serviceName;
    }

    @Override
    public Map<String, String> getTextParams() {
        // A new map on each call, so entries a client adds to the result don't reach paramMap; a
        // null paramMap gives an empty map.
        XhHashMap txtParams = new XhHashMap();
        if (this.paramMap != null) {
            txtParams.putAll(paramMap);
        }
        return txtParams;
    }

    @Override
    public Long getTimestamp() {
        return this.timestamp;
    }

    @Override
    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public Class<BaseZuulServiceResponse> getResponseClass() {
        return BaseZuulServiceResponse.class;
    }

    @Override
    public void check() throws ApiRuleException {
        // Only the interface name is required; service name and method may be null, and the tests
        // show that a null method is sent as POST.
        RequestCheckUtils.checkNotEmpty(this.interfaceName, "interfaceName");
    }

    @Override
    public Map<String, String> getHeaderMap() {
        return this.headerMap;
    }

    public void setHeaderMap(Map<String, String> headerMap) {
        this.headerMap = headerMap;
    }

    @Override
    public MethodEnum getRequestMethod() {
        return this.method;
    }

    @Override
    public MethodEnum getRequestHttpType() {
        return this.requestHttpType;
    }

    public void setInterfaceName(String interfaceName) {
        this.interfaceName = interfaceName;
    }

    public void setRequestHttpType(MethodEnum requestHttpType) {
        this.requestHttpType = requestHttpType;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setMethod(MethodEnum method) {
        this.method = method;
    }

    public void setParamMap(Map<String, String> paramMap) {
        this.paramMap = paramMap;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }
}
