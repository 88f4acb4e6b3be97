/*
 * Servlet context listener that configures Constants at startup and only logs at shutdown.
 * contextInitialized first copies servlet init parameters into Constants, including networkMode
 * and operationMode. It then loads the classpath properties file those two modes select and copies
 * its values into Constants. It starts no client and shuts nothing down.
 */
package com.cyvito.xinghuo.api.serviceregistry;

import com.cyvito.xinghuo.api.base.Constants;
import com.cyvito.xinghuo.api.base.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class XhDevEurekaClientInitListener implements ServletContextListener {
	private static final Logger logger = LoggerFactory.getLogger(XhDevEurekaClientInitListener.class);

	/**
	 * Static, so every instance and every load share one Properties object; a later load adds or
	 * overwrites keys but never clears keys already read.
	 */
	private static Properties property = new Properties();
	@Override
	public void contextDestroyed(ServletContextEvent event) {
		logger.info("{}", "容器关闭时的监听事件");
	}

	@Override
	public void contextInitialized(ServletContextEvent event) {
		logger.info("{}", "容器开启时的监听事件");
		ServletContext context = event.getServletContext();
		// initParam has to run first because networkMode and operationMode, set there, pick the
		// file that initProperty loads.
		initParam(context);
		initProperty(context);
	}
	
	/**
	 * Each parameter overwrites its Constants field only when non-empty; a missing or empty one is
	 * logged, except the two modes, and the field keeps its earlier value.
	 */
	private void initParam(ServletContext context) {
		String servicesName = context.getInitParameter("servicesName");
		if(!StringUtils.isEmpty(servicesName)){
			Constants.SERVER_APP_NAME = servicesName;
		}else{
			logger.error("服务名参数错误servicesName:{}",servicesName);
		}
		
		String serverPort = context.getInitParameter("serverPort");
		if(!StringUtils.isEmpty(serverPort) ){
		    Constants.SERVER_PORT = serverPort;
		}else{
		    logger.warn("服务端口参数没有设置默认【8080】,serverPort:{}",serverPort);

		}
		
		String serviceID = context.getInitParameter("serviceID");
		if(!StringUtils.isEmpty(serviceID)){
			Constants.SERVER_ID = serviceID;
		}else{
			logger.error("服务ID参数错误serviceID:{}",serviceID);
		}
		
		String secretKey = context.getInitParameter("secretKey");
		if(!StringUtils.isEmpty(secretKey)){
			Constants.SECRET_KEY = secretKey;
		}else{
			logger.error("服务密钥参数错误secretKey:{}",secretKey);
		}
		
		String networkMode = context.getInitParameter("networkMode");
                if (!StringUtils.isEmpty(networkMode)) {
                    Constants.networkMode = networkMode;
                }

                String operationMode = context.getInitParameter("operationMode");
                if (!StringUtils.isEmpty(operationMode)) {
                    Constants.operationMode = operationMode;
                }

	}
	/**
	 * 按网络模式和运行模式加载对应的属性文件，并写入Constants
	 */
	private void initProperty(ServletContext context){
	    
	    InputStream is = null;
            // Both mode fields must be non-null. SZGAW selects sdk_url_*.properties and other
            // modes the *_jmt files; dev and test get their own file, and any other operationMode
            // loads prod.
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
			Constants.SERVER_URL = property.getProperty("SERVER_URL");
			if (Constants.SERVER_URL != null && Constants.SERVER_URL.trim().length() > 0) {
				String host = Constants.SERVER_URL.substring(0,Constants.SERVER_URL.lastIndexOf("/"));
				String lastSegment = Constants.SERVER_URL.substring(Constants.SERVER_URL.lastIndexOf("/"));
				Constants.SERVER_URL_FILE_UPLOAD = host + "/zuul" + lastSegment;
			}
			Constants.KAFKA_SERVERS_IP = property.getProperty("KAFKA_SERVERS_IP");
			Constants.ZK_SERVERS_IP = property.getProperty("ZK_SERVERS_IP");
			Constants.LOG_TOPIC = property.getProperty("LOG_TOPIC");
			String eurekaUrlList = property.getProperty("EUREKA_CLIENT_SERVICEURL_DEFAULTZONE");
			// Comma split without trimming, so spaces after commas stay in the entries.
			Constants.EUREKA_CLIENT_SERVICEURL_DEFAULTZONE = eurekaUrlList.split(",");
			// The file's SERVER_PORT applies only when no serverPort init parameter set one.
			if(StringUtils.isEmpty(Constants.SERVER_PORT)){
	                    Constants.SERVER_PORT = property.getProperty("SERVER_PORT");
			}
			Constants.EUREKA_TOPIC = property.getProperty("EUREKA_TOPIC");
			// Stored exactly as read from the file, with no SERVER_URL prefix.
			Constants.EUREKA_CLOUD_CONFIG = property.getProperty("EUREKA_CLOUD_CONFIG");
			Constants.ZK_ROOT = property.getProperty("ZK_ROOT");
			Constants.MQTT_URL = property.getProperty("MQTT_URL");
			Constants.MQTT_USERNAME = property.getProperty("MQTT_USERNAME");
			Constants.MQTT_PASSWORD = property.getProperty("MQTT_PASSWORD");
			Constants.ZIPKIN_URL = property.getProperty("ZIPKIN_URL");
			Constants.USERINFO_TOPIC = property.getProperty("USERINFO_TOPIC");
		} catch (IOException e) {
			// Failures are only printed, so startup continues with whatever Constants already
			// hold.
			e.printStackTrace();
		}
	}
}
