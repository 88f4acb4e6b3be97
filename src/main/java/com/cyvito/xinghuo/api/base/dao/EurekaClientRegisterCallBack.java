package com.cyvito.xinghuo.api.base.dao;

/**
 * @Description  Eureka客户端注册回调接口（主动调用）
 */
public interface EurekaClientRegisterCallBack {

	/**
	 * @Description  执行注册请求
	 */
	 boolean requestRegisterRun();
}
