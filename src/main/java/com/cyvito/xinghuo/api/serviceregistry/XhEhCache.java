/*
 * Static facade over the single EhCacheUtil instance. getServiceList reads the keys of one of two
 * caches, and the other methods pass cache name, key and value straight through to that instance.
 */
package com.cyvito.xinghuo.api.serviceregistry;

import com.cyvito.xinghuo.api.base.Constants;
import com.cyvito.xinghuo.api.base.EhcacheEnum;
import com.cyvito.xinghuo.api.base.ehCache.EhCacheUtil;

import java.util.List;

import net.sf.ehcache.Cache;

public abstract class XhEhCache {

	private static final EhCacheUtil ehCache = EhCacheUtil.getInstance();
	/**
	 * Constants.SELECT_SERVICE true reads the cache named eurekaService, otherwise the one named
	 * zookeeperService; the method returns that cache's keys.
	 */
	public static List<String> getServiceList() {
		Cache serviceCache = null;
		if (Constants.SELECT_SERVICE) {// false表示取zk
			serviceCache = ehCache.get(EhcacheEnum.eurekaService.name());
			return serviceCache.getKeys();
		}
		serviceCache = ehCache.get(EhcacheEnum.zookeeperService.name());
		return serviceCache.getKeys();
	}
	
	public static Object getConfig(String cacheName,String key) {
		return ehCache.get(cacheName,key);
	}
	
	public static boolean isInCache(String cacheName,String key){
		return ehCache.isInCache(cacheName, key);
	}
	
	public static void remove(String cacheName, String key){
		ehCache.remove(cacheName, key);
	}
	
	public static void removeAll(String cacheName){
		ehCache.removeAll(cacheName);
	}
	
	public static void put(String cacheName, String key, Object value){
		ehCache.put(cacheName, key, value);
	}
}
