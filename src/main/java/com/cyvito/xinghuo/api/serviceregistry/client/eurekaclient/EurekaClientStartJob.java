/*
 * Schedules the recurring heartbeat: when run, it registers EurekaClientHeartbeatJob with
 * QuartzUtils under fixed job, group and trigger names, passing 60 as the schedule value.
 */
package com.cyvito.xinghuo.api.serviceregistry.client.eurekaclient;

import com.cyvito.xinghuo.api.base.ApiException;
import com.cyvito.xinghuo.api.base.util.QuartzUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 客户端启动
 *
 */
public class EurekaClientStartJob implements Runnable {

	private static final Logger logger = LoggerFactory.getLogger(EurekaClientStartJob.class);

	@Override
	public void run() {
		try {
			//发送心跳
			QuartzUtils.addJob("EurekaClientHeartbeatJob", "EUREKA_CLIENT_GROUP_JOB", "EUREKA_CLIENT_GROUP_TRIGGER",
					EurekaClientHeartbeatJob.class, 60);
		} catch (ApiException e) {
			// A scheduling failure is only logged, so run returns normally and no heartbeat job is
			// added.
			logger.error("定时发送心跳异常ErrCode:{}--Message:{}", e.getErrCode(), e.getMessage());
		}
	}

}
