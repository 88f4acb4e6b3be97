/*
 * Runs ZkClient initialization as a pool task and offers a stop hook. An initialization failure is
 * logged with code 500 and the exception, and is not rethrown, so the task simply ends.
 */
package com.cyvito.xinghuo.api.serviceregistry.client.zookeeperclient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 启动zk 客户端
 * 
 *
 */
public class ZkClientRunnable extends ZkClient implements Runnable {

	private static final Logger logger = LoggerFactory.getLogger(ZkClientRunnable.class);

	@Override
	public void run() {
		try {
			initZkClient();
		} catch (Exception e) {
			logger.error("{},{}", 500, e.getMessage(), e);
		}
	}

	/**
	 *  停止客户端
	 */
	public void stopZKClient() {
		stop();
	}
}
