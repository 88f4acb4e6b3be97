/*
 * Starts the recurring heartbeat: EurekaClientRegister.heartbeat queues this task on ThreadPool,
 * and run registers EurekaClientHeartbeatJob with QuartzUtils, passing 29 with the job and trigger
 * group names.
 */
package com.cyvito.xinghuo.api.serviceregistry.client.eurekaclient;

import com.cyvito.xinghuo.api.base.ApiException;
import com.cyvito.xinghuo.api.base.util.QuartzUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EurekaClientHeartbeat implements Runnable {
    private static final Logger logger = LoggerFactory.getLogger(EurekaClientHeartbeat.class.getName());

    @Override
    public void run() {
        // 发起心跳服务
        try {
            // These names must match the ones EurekaClientHeartbeatJob passes to
            // QuartzUtils.removeJob, which is how it cancels itself after a failed heartbeat.
            QuartzUtils.addJob("EurekaClientHeartbeatJob", "EUREKA_CLIENT_GROUP_JOB",
                    "EUREKA_CLIENT_GROUP_TRIGGER", EurekaClientHeartbeatJob.class, 29);
        } catch (ApiException e) {
            // A scheduling failure is only logged; no heartbeat job then exists, and IS_ON_LINE is
            // not changed here.
            logger.error("{}", e.getMessage());
            try {
                throw new ApiException(e);
            } catch (ApiException e1) {
                logger.error("{}", e.getMessage());
            }
        }
    }
}
