package com.cyvito.xinghuo.api.base.dao;

/**
 *
 *MQTT服务回调抽象类
 */
public interface MQTTConsumerCallBack {

	/**
	 * 
	 * @Description  body数据回调(不是list集合)
	 */
	void  getResponseData(String body);
	
	

}
