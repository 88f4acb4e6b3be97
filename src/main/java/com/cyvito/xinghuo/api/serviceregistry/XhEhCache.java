package com.cyvito.xinghuo.api.serviceregistry;

import com.cyvito.xinghuo.api.base.Constants;
import com.cyvito.xinghuo.api.base.EhcacheEnum;
import com.cyvito.xinghuo.api.base.ehCache.EhCacheUtil;

import java.util.List;

import net.sf.ehcache.Cache;

/**
 * Static facade over EhCacheUtil for the service-list and config caches.
 */
public abstract class XhEhCache {

	private static final EhCacheUtil ehCache = EhCacheUtil.getInstance();
	public static List<String> getServiceList() {
		Cache serviceCache = null;
		// When SELECT_SERVICE is true, the Eureka cache is read; otherwise the ZooKeeper cache is
		// read.
		if (Constants.SELECT_SERVICE) {// false表示取zk
			serviceCache = ehCache.get(EhcacheEnum.eurekaService.name());
			return serviceCache.getKeys();
		}
		serviceCache = ehCache.get(EhcacheEnum.zookeeperService.name());
		return serviceCache.getKeys();
	}
	
	public static Object getConfig(String cehcaName,String key) {
		Object obj = ehCache.get(cehcaName,key);
        return obj;
	}
	
	public static boolean isChacheEmpty(String cehcaName,String key){
		return ehCache.isChacheEmpty(cehcaName, key);
	}
	
	public static void remove(String cehcaName, String key){
		ehCache.remove(cehcaName, key);
	}
	
	public static void removeAll(String cehcaName){
		ehCache.removeAll(cehcaName);
	}
	
	public static void put(String cehcaName, String key, Object value){
		ehCache.put(cehcaName, key, value);
	}
}
