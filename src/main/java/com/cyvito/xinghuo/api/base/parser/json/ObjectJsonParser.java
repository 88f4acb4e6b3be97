/*
 * Parser for JSON replies: it keeps the target response class and hands each body to a new
 * JsonConverter.
 */
package com.cyvito.xinghuo.api.base.parser.json;

import com.cyvito.xinghuo.api.base.ApiException;
import com.cyvito.xinghuo.api.base.XhParser;
import com.cyvito.xinghuo.api.base.XhResponse;

/**
 * JSON响应解析器
 */
public class ObjectJsonParser<T extends XhResponse> implements XhParser<T> {

	private Class<T> clazz;

	public ObjectJsonParser(Class<T> clazz) {
		this.clazz = clazz;
	}

	public T parse(String body) throws ApiException {
		// JsonConverter holds no state, so a new one per call gives the same result.
		return new JsonConverter().toResponse(body, clazz);
	}

	public Class<T> getResponseClass() {
		return clazz;
	}
}
