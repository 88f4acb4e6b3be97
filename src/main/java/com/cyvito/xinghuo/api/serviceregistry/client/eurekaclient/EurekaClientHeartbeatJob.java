package com.cyvito.xinghuo.api.serviceregistry.client.eurekaclient;

import com.cyvito.xinghuo.api.base.ApiException;
import com.cyvito.xinghuo.api.base.Constants;
import com.cyvito.xinghuo.api.base.util.QuartzUtils;
import com.cyvito.xinghuo.api.base.util.XhUtils;
import com.cyvito.xinghuo.api.response.EurekaHttpClientResponse;

import java.util.Date;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*** usage:EurekaClient心跳请求处理定时任务
 */
public class EurekaClientHeartbeatJob implements Job {
    private static final Logger logger = LoggerFactory.getLogger(EurekaClientHeartbeatJob.class.getName());

    @Override
    public void execute(JobExecutionContext job) throws JobExecutionException {
        try {
            logger.info("EurekaClient发起心跳开始:{}", XhUtils.formatDate(new Date()));
            boolean flag = httpHeartbeatJob();
            //服务心跳检测
            if (!flag) {
                // The removal names must match those used in EurekaClientHeartbeat.addJob,
                // otherwise the failing job keeps firing.
                QuartzUtils.removeJob("EurekaClientHeartbeatJob", "EUREKA_CLIENT_GROUP_JOB", "EurekaClientHeartbeatJob"
                        , "EUREKA_CLIENT_GROUP_TRIGGER");
                // Marking the instance offline lets a later type 2 broadcast in
                // EurekaClientConsumer start registration again.
                Constants.IS_ON_LINE = false;
                logger.error("服务异常:500--{}","执行服务心跳请求失败,停止心跳检查定时任务");
                // Runs after the job is removed, so a fresh registration can schedule a new
                // heartbeat without two jobs running at once.
                EurekaHttpClientStart.CLIENT_START();
                //心跳失败,启动EurekaHttpClientStart启动类,等待自动注册
            }
            logger.info("EurekaClient发起心跳结束:{}", XhUtils.formatDate(new Date()));
        } catch (Exception e) {
            // A heartbeat request that throws counts as failed in httpHeartbeatJob; what is caught
            // here comes from removing the job or registering again, and is only logged.
            logger.error("{}", e.fillInStackTrace());
        }


    }

    /**
     * 向注册中心发起心跳请求
     */
    public static boolean httpHeartbeatJob() throws ApiException {

        String[] url = Constants.EUREKA_CLIENT_SERVICEURL_DEFAULTZONE;
        boolean flag = false;
        // Tries each registry address in order and stops at the first 200 or 204. An empty address
        // list, or one where every address fails, returns false, which counts as a failed heartbeat.
        if (url.length > 0) {
            for (int i = 0; i < url.length; i++) {
                try {
                    EurekaHttpClientResponse response = EurekaClientRequest.sendRenewHeartbeat(url[i]);
                    if (response.getStatus() == 204 || response.getStatus() == 200) {
                        logger.info("EurekaClient发起心跳请求注册服务执行成功:{}", XhUtils.formatDate(new Date()));
                        flag = true;
                        break;
                    } else {
                        continue;
                    }
                } catch (Exception e) {
                    flag=false;
                    // A failing address counts as a missed heartbeat; the next address is tried.
                    logger.error("{}",e.fillInStackTrace());
                }
            }

        }
        return flag;
    }




}
