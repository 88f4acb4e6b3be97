/*
 * Marks a failed request-parameter check; it keeps the error code and message pair inherited from
 * ApiException.
 */
package com.cyvito.xinghuo.api.base;

/**
 * 请求参数校验异常
 */
public class ApiRuleException extends ApiException {

	private static final long serialVersionUID = 1L;

	public ApiRuleException(String errCode, String errMsg) {
		super(errCode, errMsg);
	}
}
