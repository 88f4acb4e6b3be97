/*
 * Declares how a parsed response is walked: checking for a return field and reading primitive,
 * typed object and list values.
 */
package com.cyvito.xinghuo.api.base.mapping;

import com.cyvito.xinghuo.api.base.ApiException;

import java.util.List;

/**
 * 响应报文的遍历接口
 */
public interface Reader {
	boolean hasReturnField(Object rootObj);

	Object getPrimitiveObject(Object rootObj);

	Object getObject(Object rootObj, Class<?> clazz) throws ApiException;

	List<?> getListObjects(Object rootObj, Object listObj, Class<?> clazz) throws ApiException;

}
