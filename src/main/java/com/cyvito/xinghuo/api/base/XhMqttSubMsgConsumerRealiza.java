/*
 * Keeps the eurekaService cache, which DefaultXhHttpClient.execute checks before sending, in step
 * with service online and offline messages received over MQTT. The constructor registers this
 * object as the callback of the shared MqttSubMsgConsumer, using the MQTT source from Constants.
 * Each message is a JSON array of service entries. A status of 1 adds the entry under its service
 * name, and any other status removes it.
 */
package com.cyvito.xinghuo.api.base;

import com.alibaba.fastjson.JSONObject;
import com.cyvito.xinghuo.api.base.MQTTClient.MqttSubMsgConsumer;
import com.cyvito.xinghuo.api.base.dao.MQTTConsumerCallBack;
import com.cyvito.xinghuo.api.base.util.StringUtils;
import com.cyvito.xinghuo.api.domain.BaseServicesDataEurek;
import com.cyvito.xinghuo.api.domain.SourceConfigBean;
import com.cyvito.xinghuo.api.serviceregistry.XhEhCache;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 通过MQTT订阅服务上线/下线消息的实现方式
 */
public class XhMqttSubMsgConsumerRealiza extends XhEhCache implements MQTTConsumerCallBack {

	private static final Logger logger = LoggerFactory.getLogger(XhMqttSubMsgConsumerRealiza.class);

	/**
	 * Every new instance calls start on the same singleton consumer, passing itself as the
	 * callback.
	 */
	public XhMqttSubMsgConsumerRealiza(){
		MqttSubMsgConsumer consumer = MqttSubMsgConsumer.getInstance();
		SourceConfigBean.Source source = Constants.getMqtt();
		consumer.start(this, source);
	}
	
	@Override
    public void getResponseData(String data){
        // An empty payload or the literal "close" means there are no dependent services, so the
        // cache is left unchanged.
        if(StringUtils.isEmpty(data) || "close".equals(data.trim())){
        	logger.warn("该服务所依赖的服务关系是为空...");
            return;
        }
        logger.info("服务上线或者下线消息data:{}", data);
        // Parsed with fastjson; an empty array or a null result returns without touching the
        // cache.
        List<BaseServicesDataEurek> list = JSONObject.parseArray(data,
        		BaseServicesDataEurek.class);
        if(list==null || list.size()<=0){
            return;
        }
        for(BaseServicesDataEurek baseServicesDataEurek:list){
        	// Only status 1 counts as online; every other value is handled as offline.
        	if(baseServicesDataEurek.getSrvStatus()==1){//上线
        		// Put only when the service is not cached yet and remove only when it is, so repeats do nothing.
        		if(!isInCache(EhcacheEnum.eurekaService.name(), baseServicesDataEurek.getServicesName())) {
        			put(EhcacheEnum.eurekaService.name(), baseServicesDataEurek.getServicesName(), baseServicesDataEurek);
        			logger.info("该服务所依赖的服务,上线的服务是:{}", baseServicesDataEurek.getServicesName());
        		}
        	}else {
        		if(isInCache(EhcacheEnum.eurekaService.name(), baseServicesDataEurek.getServicesName())) {
        			remove(EhcacheEnum.eurekaService.name(), baseServicesDataEurek.getServicesName());
        			logger.warn("该服务所依赖的服务,有服务下线,下线的服务是:{}", baseServicesDataEurek.getServicesName());
        		}
        	}
        }
    }
	/**
	 * Constructing the object is enough to start the subscription.
	 */
	public static void main(String[] args) {
		new XhMqttSubMsgConsumerRealiza();
	}
}
