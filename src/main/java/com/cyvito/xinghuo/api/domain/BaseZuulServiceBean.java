/*
 * Read-only view of what a called service reports back about the request it received, with all
 * five values as plain strings.
 */
package com.cyvito.xinghuo.api.domain;

import com.cyvito.xinghuo.api.base.mapping.ApiField;

/**
 * Zuul服务调用的返回数据：被调用的服务、路径、请求方式、参数与请求头
 */
public class BaseZuulServiceBean {
    @ApiField("service")
    private String service;
    @ApiField("path")
    private String path;
    @ApiField("method")
    private String method;
    @ApiField("params")
    private String params;
    /**
     * Params and headers arrive as one joined string, e.g.
     * Accept=application/json&secretKey=…&serviceID=… in the tests.
     */
    @ApiField("headers")
    private String headers;

    public String getService() {
        return service;
    }

    public String getPath() {
        return path;
    }

    public String getMethod() {
        return method;
    }

    public String getParams() {
        return params;
    }

    public String getHeaders() {
        return headers;
    }
}
