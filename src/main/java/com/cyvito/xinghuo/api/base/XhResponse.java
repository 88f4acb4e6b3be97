/*
 * Base for parsed responses; the converters fill errorCode and msg from an error_response node,
 * and body can keep the raw reply text.
 */
package com.cyvito.xinghuo.api.base;

/**
 * 响应基类：错误码、错误信息与原始响应报文
 */
public abstract class XhResponse extends XhObject {

	/**
	 * Serialization version for the response base class.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Stays null when the reply has no error node.
	 */
	private String errorCode;
	private String msg;
	private String body;

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}
}
