/*
 * Parser for XML replies: it keeps the target response class and hands each body to a new
 * XmlConverter.
 */
package com.cyvito.xinghuo.api.base.parser.xml;

import com.cyvito.xinghuo.api.base.ApiException;
import com.cyvito.xinghuo.api.base.XhParser;
import com.cyvito.xinghuo.api.base.XhResponse;

/**
 * XML响应解析器
 */
public class ObjectXmlParser<T extends XhResponse> implements XhParser<T> {

	private Class<T> clazz;

	public ObjectXmlParser(Class<T> clazz) {
		this.clazz = clazz;
	}

	public T parse(String body) throws ApiException {
		// XmlConverter holds no state, so a new one per call gives the same result.
		return new XmlConverter().toResponse(body, clazz);
	}

	public Class<T> getResponseClass() {
		return clazz;
	}
}
