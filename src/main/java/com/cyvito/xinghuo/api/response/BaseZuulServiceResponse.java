/*
 * Response model for a Zuul service call, extending XhResponse with a string code and a
 * BaseZuulServiceBean, each tagged with the ApiField name under which it is mapped.
 */
package com.cyvito.xinghuo.api.response;

import com.cyvito.xinghuo.api.base.XhResponse;
import com.cyvito.xinghuo.api.base.mapping.ApiField;
import com.cyvito.xinghuo.api.domain.BaseZuulServiceBean;

/**
 * Zuul服务调用响应类
 */
public class BaseZuulServiceResponse extends XhResponse {

	private static final long serialVersionUID = 1L;

	@ApiField("code")
	private String code;

	/**
	 * Mapped under the name BaseZuulServiceBean but exposed through the messageBean accessors.
	 */
	@ApiField("BaseZuulServiceBean")
	private BaseZuulServiceBean messageBean;

	public BaseZuulServiceBean getMessageBean() {
		return messageBean;
	}

	public void setMessageBean(BaseZuulServiceBean messageBean) {
		this.messageBean = messageBean;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

}
