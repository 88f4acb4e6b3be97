/*
 * Map of String request parameters with the same behaviour as HashMap.
 */
package com.cyvito.xinghuo.api.base.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求参数集合
 */
public class XhHashMap extends HashMap<String, String> {

	private static final long serialVersionUID = 1L;

	public XhHashMap() {
		super();
	}

	public XhHashMap(Map<String, String> map) {
		super(map);
	}
}
