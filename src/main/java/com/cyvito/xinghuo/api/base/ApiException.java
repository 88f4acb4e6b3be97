/*
 * Checked exception for client failures that carries either a wrapped cause or an error code and
 * message pair.
 */
package com.cyvito.xinghuo.api.base;

/**
 * 客户端异常
 */
public class ApiException extends Exception {

	private static final long serialVersionUID = 1L;

	private String errCode;
	private String errMsg;

	/**
	 * With this constructor errCode and errMsg stay null, so callers have to check getCause
	 * instead.
	 */
	public ApiException(Throwable cause) {
		super(cause);
	}

	public ApiException(String errCode, String errMsg) {
		// The message joins code and text with a colon, so code 400 and text x give 400:x.
		super(errCode + ":" + errMsg);
		this.errCode = errCode;
		this.errMsg = errMsg;
	}

	public String getErrCode() {
		return errCode;
	}

	public String getErrMsg() {
		return errMsg;
	}
}
