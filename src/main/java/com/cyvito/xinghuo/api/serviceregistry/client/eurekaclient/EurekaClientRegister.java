/*
 * Brings this instance online with the registry. requestRun registers through httpRegister, then
 * clears and refills the eurekaConfig cache from the config center, queues the heartbeat and sets
 * the shared Constants.IS_ON_LINE flag, which EurekaClientConsumer reads and
 * EurekaClientHeartbeatJob clears. Every registry call goes through EurekaClientRequest to the
 * addresses in Constants.EUREKA_CLIENT_SERVICEURL_DEFAULTZONE, tried in order. getAllList reads
 * the registered applications in the same way.
 */
package com.cyvito.xinghuo.api.serviceregistry.client.eurekaclient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvito.xinghuo.api.base.Constants;
import com.cyvito.xinghuo.api.base.EhcacheEnum;
import com.cyvito.xinghuo.api.base.parser.xml.XMLUtils;
import com.cyvito.xinghuo.api.base.util.ThreadPool;
import com.cyvito.xinghuo.api.domain.ApplicationsBean;
import com.cyvito.xinghuo.api.domain.SourceConfigBean;
import com.cyvito.xinghuo.api.response.EurekaHttpClientResponse;
import com.cyvito.xinghuo.api.serviceregistry.XhEhCache;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*** usage:eureka客户端注册/
 */
public class EurekaClientRegister extends XhEhCache {
    private static final Logger logger = LoggerFactory.getLogger(EurekaClientRegister.class.getName());

    /**
     * A shared instance for getConfigData, the only non-static request method; it owns the
     * XhHttpClientUtils that each config call closes afterwards.
     */
    private  static EurekaClientRequest eurekaClientRequest=new EurekaClientRequest();
    /**
     * Returns false only when no registry address is configured, because otherwise httpRegister
     * keeps retrying until one succeeds. On true, the cache is cleared before the config fetch, so
     * a null result leaves no stale sourceConfig entry.
     */
    public static boolean requestRun(){
        //向注册中心发起注册请求
        boolean flag=httpRegister();
        //向配置中心获取配置信息
        if(flag){
            // 清空缓存后重新获取配置中心信息
            removeAll(EhcacheEnum.eurekaConfig.name());
            SourceConfigBean configBean=getConfigData();
            if(configBean!=null){
                logger.info("{}","获取配置中心基本参数,存入缓存中");
                // Only the source part of the first property source is cached, under the key
                // sourceConfig.
                put(EhcacheEnum.eurekaConfig.name(),"sourceConfig",configBean.getSource());
            }else {
                logger.info("{}","获取配置中心基本参数为null");
            }

            //向注册中心发起心跳
            heartbeat();

            // Set once the heartbeat task has only been queued, so the flag does not wait for the
            // Quartz job to be scheduled.
            Constants.IS_ON_LINE=true;


        }else {
            Constants.IS_ON_LINE=false;
        }
        return flag;
    }
    /**
     * 向注册服务发起心跳请求
     *
     */
    public static void heartbeat() {
        // A scheduling failure inside this task is logged by EurekaClientHeartbeat and does not
        // change the result of requestRun.
        ThreadPool.addTaskToQueue(new EurekaClientHeartbeat());
    }

    private static boolean httpRegister() {
        String[] url = Constants.EUREKA_CLIENT_SERVICEURL_DEFAULTZONE;
        boolean flag=false;
        logger.info("{}","服务注册开始");
        if (url.length > 0) {
            int count = 0;
            // Each round tries every address in order, and rounds repeat with no pause until one
            // answers 200 or 204. count grows only for non-2xx answers and keeps growing across
            // rounds, while exceptions are logged without it. Example: with two addresses
            // answering 503 and throwing, round one logs attempt 1 plus an error, and round two
            // logs attempt 2.
            while (!flag) {
                for (int i = 0; i < url.length; i++) {
                    try {
                        EurekaHttpClientResponse response = EurekaClientRequest.registrationEureka(url[i]);
                        if (response.getStatus() == 204 || response.getStatus() == 200) {
                            flag = true;
                            // Leaves the for loop; flag being true then ends the while loop.
                            break;
                        }else{
                            flag = false;
                            logger.error("{}","请求第"+(++count)+"次,Status:"+response.getStatus()+",Message:"+response.getMessage()+
                                    ",DetailMessage:"+response.getDetailMessage());
                            continue;
                        }
                    } catch (Exception e) {
                        flag = false;
                        logger.error("服务注册异常ErrCode:{},Message:{}", 500, e.getMessage());
                        continue;
                    }

                }
            }

        }
        logger.info("{}","服务注册结束");
        return flag;
    }

    /**
     * 获取服务列表,遍历注册服务中心地址,直至获取到服务列表
     * @return
     * @throws Exception
     */
    public static List<ApplicationsBean.Application> getAllList() throws Exception {
        // The first address that answers 200 or 204 has its XML body parsed into ApplicationsBean
        // and returned; other statuses are logged and the next address is tried. An exception from
        // getAllInstances is not caught, so it ends the search and reaches the caller. No address,
        // or no success, gives the empty list.
        String[] url = Constants.EUREKA_CLIENT_SERVICEURL_DEFAULTZONE;
        logger.info("{}","获取服务列表");
        List<ApplicationsBean.Application> applications=new ArrayList<ApplicationsBean.Application>();
        if (url.length > 0) {
            for (int i = 0; i < url.length; i++) {
                EurekaHttpClientResponse response = EurekaClientRequest.getAllInstances(url[i]);
                if(response.getStatus() == 200||response.getStatus()== 204){
                    ApplicationsBean applicationBean= XMLUtils.converyToJavaBean(response.getData(),ApplicationsBean.class);
                    return applicationBean.getApplication();
                }
                logger.error("{}","获取服务列表请求第"+(i+1)+"次,Status:"+response.getStatus()+",Message:"+response.getMessage()+
                        ",DetailMessage:"+response.getDetailMessage());
            }

        }
        return applications;
    }

    /**
     * 请求服务配置信息
     * @return
     */
    public static SourceConfigBean getConfigData(){
        EurekaHttpClientResponse response=eurekaClientRequest.getConfigData(Constants.EUREKA_CLOUD_CONFIG);
        // getConfigData gives 200 only for a non-empty body; an empty body (400) or an
        // ApiException (500) returns null here.
        if (response.getStatus() == 200 || response.getStatus() == 204) {
            String data=response.getData();
            // Takes the propertySources array from the JSON body and returns its first element; an
            // empty array gives null.
            String propertySources=JSONObject.parseObject(data).getString("propertySources");
            List<SourceConfigBean> configBean= JSON.parseArray(propertySources,SourceConfigBean.class);
            if(!configBean.isEmpty()){
                return configBean.get(0);
            }else
            return null;
        }else
        return null;
    }
}
