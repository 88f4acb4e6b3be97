/*
 * Holds three separately settable XhHashMap groups of request parameters: required protocol,
 * optional protocol and application parameters.
 */
package com.cyvito.xinghuo.api.base.util;

public class RequestParametersHolder {

	/**
	 * All three maps start null and nothing creates them here, so a caller must set each one
	 * before reading it.
	 */
	private XhHashMap protocalMustParams;
	private XhHashMap protocalOptParams;
	private XhHashMap applicationParams;

	public XhHashMap getProtocalMustParams() {
		return this.protocalMustParams;
	}

	public void setProtocalMustParams(XhHashMap protocalMustParams) {
		this.protocalMustParams = protocalMustParams;
	}

	public XhHashMap getProtocalOptParams() {
		return this.protocalOptParams;
	}

	public void setProtocalOptParams(XhHashMap protocalOptParams) {
		this.protocalOptParams = protocalOptParams;
	}

	public XhHashMap getApplicationParams() {
		return this.applicationParams;
	}

	public void setApplicationParams(XhHashMap applicationParams) {
		this.applicationParams = applicationParams;
	}

}
