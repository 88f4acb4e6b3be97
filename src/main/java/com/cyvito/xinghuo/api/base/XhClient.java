package com.cyvito.xinghuo.api.base;

/**
 * 客户端调用接口
 */
public interface XhClient {
    /**
     * 请求执行方法
     * @param request   请求信息
     * @param session   session信息
     * @return
     * @throws ApiException
     */
	public <T extends XhResponse> T execute(XhRequest<T> request, Long session)  throws ApiException ;
}
