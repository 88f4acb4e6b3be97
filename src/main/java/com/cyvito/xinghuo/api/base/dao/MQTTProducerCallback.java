package com.cyvito.xinghuo.api.base.dao;

/**
 *
 *MQTT服务生产者回调抽象类
 */
public interface MQTTProducerCallback {

	/**
	 * 
	 * @Description  body数据回调(不是list集合)
	 */
	void  getResponseData(String body);
	
	

}
