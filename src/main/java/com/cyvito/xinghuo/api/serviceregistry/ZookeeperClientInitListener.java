/*
 * Servlet context listener that configures Constants at startup, obtains the ZkClientStart
 * singleton, and shuts down ThreadPool at shutdown. contextInitialized copies four init parameters
 * into Constants, then loads the classpath properties file picked by Constants.networkMode and
 * operationMode and copies a subset of its values.
 */
package com.cyvito.xinghuo.api.serviceregistry;

import com.cyvito.xinghuo.api.base.Constants;
import com.cyvito.xinghuo.api.base.util.StringUtils;
import com.cyvito.xinghuo.api.base.util.ThreadPool;
import com.cyvito.xinghuo.api.serviceregistry.client.zookeeperclient.ZkClientStart;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ZookeeperClientInitListener implements ServletContextListener {
	/**
	 * Logs under the ServletContextListener category rather than this class.
	 */
	private static final Logger logger = LoggerFactory.getLogger(ServletContextListener.class);

	/**
	 * Static, so every load shares one Properties object and keys from an earlier load stay.
	 */
	private static Properties property = new Properties();
	@Override
	public void contextDestroyed(ServletContextEvent event) {
		logger.info("{}", "容器关闭时的监听事件");
		ThreadPool.shutdown();
	}

	@Override
	public void contextInitialized(ServletContextEvent event) {
		logger.info("{}", "容器开启时的监听事件");
		ServletContext context = event.getServletContext();
		initParam(context);
		initProperty(context);
		// Obtained only after both init steps, so Constants are filled first.
		ZkClientStart.getInstance();
	}

	/**
	 * Only servicesName, serverPort, serviceID and secretKey are read; each overwrites Constants
	 * only when non-empty, otherwise it is logged and the old value kept.
	 */
	private void initParam(ServletContext context) {
		String servicesName = context.getInitParameter("servicesName");
		if (!StringUtils.isEmpty(servicesName)) {
			Constants.SERVER_APP_NAME = servicesName;
		} else {
			logger.error("服务名参数错误servicesName:{}", servicesName);
		}

		String serverPort = context.getInitParameter("serverPort");
		if (!StringUtils.isEmpty(serverPort)) {
			Constants.SERVER_PORT = serverPort;
		} else {
			logger.warn("服务端口参数没有设置默认【8080】,serverPort:{}", serverPort);

		}

		String serviceID = context.getInitParameter("serviceID");
		if (!StringUtils.isEmpty(serviceID)) {
			Constants.SERVER_ID = serviceID;
		} else {
			logger.error("服务ID参数错误serviceID:{}", serviceID);
		}

		String secretKey = context.getInitParameter("secretKey");
		if (!StringUtils.isEmpty(secretKey)) {
			Constants.SECRET_KEY = secretKey;
		} else {
			logger.error("服务密钥参数错误secretKey:{}", secretKey);
		}
	}

	/**
	 * 按网络模式和运行模式加载对应的属性文件，并写入Constants
	 */
	private void initProperty(ServletContext context) {
	   
                InputStream is = null;
                // The two modes are not read from init parameters here, so the file follows
                // whatever Constants already holds. SZGAW picks sdk_url_* and other modes *_jmt;
                // any operationMode other than dev or test loads prod.
                if(Constants.networkMode.equals("SZGAW")){
                    if(Constants.operationMode.equals("dev")){
                        is = Constants.class.getResourceAsStream("/sdk_url_dev.properties");
                    }else if(Constants.operationMode.equals("test")){
                        is = Constants.class.getResourceAsStream("/sdk_url_test.properties");
                    }else{
                        is = Constants.class.getResourceAsStream("/sdk_url_prod.properties");
                    }
                }else{
                    if(Constants.operationMode.equals("dev")){
                        is = Constants.class.getResourceAsStream("/sdk_url_dev_jmt.properties");
                    }else if(Constants.operationMode.equals("test")){
                        is = Constants.class.getResourceAsStream("/sdk_url_test_jmt.properties");
                    }else{
                        is = Constants.class.getResourceAsStream("/sdk_url_prod_jmt.properties");
                    }
                }
		
		try (InputStream in = is) {
			property.load(in);
			// SERVER_URL is stored alone; no upload URL is derived from it here.
			Constants.SERVER_URL = property.getProperty("SERVER_URL");
			Constants.KAFKA_SERVERS_IP = property.getProperty("KAFKA_SERVERS_IP");
			Constants.ZK_SERVERS_IP = property.getProperty("ZK_SERVERS_IP");
			Constants.LOG_TOPIC = property.getProperty("LOG_TOPIC");
			String eurekaUrlList = property.getProperty("EUREKA_CLIENT_SERVICEURL_DEFAULTZONE");
			// Comma split without trimming, so each address keeps any surrounding spaces.
			Constants.EUREKA_CLIENT_SERVICEURL_DEFAULTZONE = eurekaUrlList.split(",");
			// The file's SERVER_PORT applies only when no serverPort init parameter set one.
			if(StringUtils.isEmpty(Constants.SERVER_PORT)){
	                    Constants.SERVER_PORT = property.getProperty("SERVER_PORT");
			}
			Constants.EUREKA_TOPIC = property.getProperty("EUREKA_TOPIC");
			Constants.EUREKA_CLOUD_CONFIG = property.getProperty("EUREKA_CLOUD_CONFIG");
			Constants.ZK_ROOT = property.getProperty("ZK_ROOT");
		} catch (IOException e) {
			// Failures are only printed, so startup continues with whatever Constants already
			// hold.
			e.printStackTrace();
		}

	}
}
