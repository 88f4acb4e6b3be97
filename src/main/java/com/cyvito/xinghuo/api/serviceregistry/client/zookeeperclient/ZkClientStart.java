/*
 * Lazily creates one ZooKeeper starter per JVM through a holder class. Building it prepares the
 * ThreadPool and EhCacheUtil singletons and then queues a new ZkClientRunnable. The connection,
 * registration and watching therefore run as a pool task rather than in the caller.
 */
package com.cyvito.xinghuo.api.serviceregistry.client.zookeeperclient;

import com.cyvito.xinghuo.api.base.ehCache.EhCacheUtil;
import com.cyvito.xinghuo.api.base.util.ThreadPool;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 启动zk 客户端
 *
 */
public class ZkClientStart {

	private static final Logger logger = LoggerFactory.getLogger(ZkClientStart.class);

	private static final class INIT_ZK_START {
		private static final ZkClientStart CLIENT_START = new ZkClientStart();
	}

	/**
	 * 单例模式创建注册对象
	 * 
	 * @return ZkClientStart
	 */
	public static ZkClientStart getInstance() {
		// The first call runs the constructor, so exactly one ZkClientRunnable is queued through
		// this class.
		return INIT_ZK_START.CLIENT_START;
	}

	private ZkClientStart() {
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
		 * 开始启动
		 */
		CLIENT_START();
	}

	private final void CLIENT_START() {
		logger.info("{}", "启动ZookeeperClient");
		ThreadPool.addTaskToQueue(new ZkClientRunnable());
	}
}
