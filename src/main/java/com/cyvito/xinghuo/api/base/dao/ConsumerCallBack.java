package com.cyvito.xinghuo.api.base.dao;

/**
 *
 *消费者回调抽象类（消息状态从订阅MQ中获取）
 */
public interface ConsumerCallBack {

	/**
	 * 
	 * @Description  body数据回调(不是list集合)
	 */
	void  getResponseData(String body);
	
	
	/**
	 * 
	 * @Description  body数据回调(是list集合)
	 */
	void  getResponseDataAsList(String topic,String body);
	

}
