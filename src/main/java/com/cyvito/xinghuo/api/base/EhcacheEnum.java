package com.cyvito.xinghuo.api.base;

/**
 * xh的缓存容器名称
 */
public enum EhcacheEnum {
	
	/**
	 * Constant names are used via name() as cache region keys.
	 */
	eurekaService,//负责存放eureka拉取的服务id
	zookeeperService,//负责存放zookeeper拉取的服务id
	eurekaConfig//负责存放服务配置
	
}
