package com.cyvito.xinghuo.api.base.mapping;

import com.cyvito.xinghuo.api.base.ApiException;
import com.cyvito.xinghuo.api.base.XhResponse;

/**
 * 星火开放平台返回结果的格式自动转化成XhResponse子类
 */
public interface Converter {

	/**
	 * convert response string to specify XhResponse object
	 */
	public <T extends XhResponse> T toResponse( String rsp, Class<T> clazz )
			throws ApiException; // NOSONAR
}
