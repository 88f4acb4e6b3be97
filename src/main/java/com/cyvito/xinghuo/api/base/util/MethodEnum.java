/*
 * Each constant carries fixed text: four HTTP verbs and two URL schemes.
 */
package com.cyvito.xinghuo.api.base.util;

/**
 * HTTP请求方法
 * http 请求类型
 */
public enum MethodEnum {

    REQUEST_Method_POST("POST"),

    REQUEST_Method_GET("GET"),

    REQUEST_Method_PUT("PUT"),

    REQUEST_Method_DELETE("DELETE"),
    /**
     * 请求https类型
     */
    REQUEST_HTTPS_TYPE("https"),
    /**
     * 请求http类型
     */
    REQUEST_HTTP_TYPE("http");
    /**
     * Set once by the constructor and returned unchanged by getMethodValue.
     */
    private String methodValue;

    MethodEnum(String value) {
        this.methodValue = value;
    }

    public String getMethodValue() {
        return methodValue;
    }

}
