/*
 * Checks required request parameters and raises ApiRuleException with code 400 and the field name
 * when one is missing.
 */
package com.cyvito.xinghuo.api.base.util;

import com.cyvito.xinghuo.api.base.ApiRuleException;

/**
 * 请求参数校验
 */
public abstract class RequestCheckUtils {

	public static void checkNotEmpty(Object value, String fieldName) throws ApiRuleException {
		// Only Strings get the blank check: "  " fails as empty, while an empty collection or a
		// zero passes.
		if (value == null || (value instanceof String && StringUtils.isEmpty((String) value))) {
			throw new ApiRuleException("400", "参数不能为空:" + fieldName);
		}
	}
}
