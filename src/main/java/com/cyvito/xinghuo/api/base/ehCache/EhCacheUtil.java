/*
 * Wraps one Ehcache CacheManager, built once behind a lazy holder, that has a fixed set of named
 * caches: one per EhcacheEnum constant. Every lookup goes through get(cacheName), so the name must
 * be one of those constants.
 */
package com.cyvito.xinghuo.api.base.ehCache;

import com.cyvito.xinghuo.api.base.EhcacheEnum;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Element;
import net.sf.ehcache.config.CacheConfiguration;
import net.sf.ehcache.config.Configuration;

/**
 * 缓存工具类：每个EhcacheEnum名称一个永不过期的缓存
 */
public class EhCacheUtil {

	private CacheManager manager;

	private static final class INIT_CACHE {
		private static final EhCacheUtil CACHE = new EhCacheUtil();
	}

	public static EhCacheUtil getInstance() {
		return INIT_CACHE.CACHE;
	}

	/**
	 * Update checks are off, and each cache is eternal and holds at most 10000 entries in memory.
	 */
	private EhCacheUtil() {
		manager = CacheManager.create(new Configuration().name("xinghuo-sdk").updateCheck(false));
		for (EhcacheEnum name : EhcacheEnum.values()) {
			manager.addCache(new Cache(new CacheConfiguration(name.name(), 10000).eternal(true)));
		}
	}

	/**
	 * Ehcache returns null for a name it has no cache for, so the methods below would then throw
	 * NullPointerException.
	 */
	public Cache get(String cacheName) {
		return manager.getCache(cacheName);
	}

	public Object get(String cacheName, String key) {
		Element element = get(cacheName).get(key);
		// A missing key and a stored null value both come back as null; use isInCache to tell them
		// apart.
		return element == null ? null : element.getObjectValue();
	}

	public void put(String cacheName, String key, Object value) {
		get(cacheName).put(new Element(key, value));
	}

	public void remove(String cacheName, String key) {
		get(cacheName).remove(key);
	}

	public void removeAll(String cacheName) {
		get(cacheName).removeAll();
	}

	/**
	 * 缓存中存在该key时返回true
	 */
	public boolean isInCache(String cacheName, String key) {
		// A null key gives false without touching the cache.
		return key != null && get(cacheName).isKeyInCache(key);
	}
}
