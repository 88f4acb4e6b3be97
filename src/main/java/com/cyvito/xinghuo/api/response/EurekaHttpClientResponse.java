/*
 * Carries one registry HTTP exchange as AbstractHttpClient fills it: status code, status message
 * and body text.
 */
package com.cyvito.xinghuo.api.response;

/**
 * 注册中心请求的响应：HTTP状态、信息与响应报文
 */
public class EurekaHttpClientResponse {

    /**
     * The HTTP status, or 500 when the call threw; in that case message holds the exception text
     * and data stays null.
     */
    private int status;
    private String message;
    private String detailMessage;
    private String data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDetailMessage() {
        return detailMessage;
    }

    public void setDetailMessage(String detailMessage) {
        this.detailMessage = detailMessage;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
