/*
 * Lazily creates one registration starter per JVM through a holder class. Building it prepares the
 * ThreadPool and EhCacheUtil singletons, then registers with the registry through
 * EurekaClientRegister. Only when registration succeeds does it queue an
 * EurekaClientConsumerRunnable on the pool. requestRegisterRun repeats the registration step when
 * configuration changes.
 */
package com.cyvito.xinghuo.api.serviceregistry.client.eurekaclient;

import com.cyvito.xinghuo.api.base.ehCache.EhCacheUtil;
import com.cyvito.xinghuo.api.base.util.ThreadPool;
import com.cyvito.xinghuo.api.serviceregistry.XhEhCache;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * xinghuo-client 启动类
 */
public class EurekaHttpClientStart extends XhEhCache {

	private static final Logger logger = LoggerFactory.getLogger(EurekaHttpClientStart.class);

	private static final class INIT_EUREKA_START {
		private static final EurekaHttpClientStart CLIENT_START = new EurekaHttpClientStart();
	}

	/**
	 * 单例模式创建注册对象
	 * 
	 * @return EurekaHttpClientStart
	 */
	public static EurekaHttpClientStart getInstance() {
		// The holder class is initialized on the first call, so the constructor, and with it the
		// first registration attempt, runs exactly once and not before getInstance is used.
		return INIT_EUREKA_START.CLIENT_START;
	}

	private EurekaHttpClientStart() {
		/**
		 * 注册初始化开始
		 */
		logger.info("{}", "初始化注册对象池");
		ThreadPool.getInstance();
		/**
		 * 服务缓存初始化
		 */
		logger.info("{}", "初始化服务缓存");
		EhCacheUtil.getInstance();

		/**
		 * 开始连接注册中心
		 */
		CLIENT_START();
	}

	/**
	 * 配置重新注册时候调用此service更新配置信息
	 * 
	 * @return 总是 true
	 */
	public boolean requestRegisterRun() {
		/**
		 * 连接注册中心
		 */
		CLIENT_START();
		// Returns true whatever the registration outcome; success or failure is visible only in
		// the log.
		return true;
	}

	/**
	 * 向注册中心注册，成功后开启服务消费者
	 */
	public final static void CLIENT_START() {
		boolean flag = EurekaClientRegister.requestRun();
		if (!flag) {
			// On failure nothing is queued and nothing retries here; calling requestRegisterRun is
			// this class's only way to try again.
			logger.error("服务注册失败,错误码：{}", "400");
		} else {
			logger.info("服务注册成功，获取服务列表中");
			/**
			 * 开启服务消费者
			 */
			ThreadPool.addTaskToQueue(new EurekaClientConsumerRunnable());
		}
	}

	public static void main(String[] args) {
		// Starting the process only builds the singleton, whose constructor performs the whole
		// start sequence.
		getInstance();
	}
}
