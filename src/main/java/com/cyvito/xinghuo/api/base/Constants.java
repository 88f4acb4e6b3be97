/*
 * Holds process-wide settings as public static fields, together with fixed protocol strings such
 * as formats, charsets, sign methods and error-response keys. Most addresses, credentials and
 * topics are mutable and default to empty strings, so other code assigns them before clients read
 * them. The three lookup methods first check the eurekaConfig cache region for a "sourceConfig"
 * entry and use the cached Source when present. Only the ZooKeeper and MQTT lookups fall back to
 * the static fields here.
 */
package com.cyvito.xinghuo.api.base;

import com.cyvito.xinghuo.api.domain.SourceConfigBean;
import com.cyvito.xinghuo.api.serviceregistry.XhEhCache;

import java.util.Properties;

/**
 * 系统常量定义
 */
public abstract class Constants {

	private static Properties property = new Properties();
	public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	public static final String DATE_TIMEZONE = "GMT+8";
	// 常用编码
	public static final String CHARSET_UTF8 = "UTF-8";
	public static final String CHARSET_GBK = "GBK";
	// 返回格式
	public static final String FORMAT_JSON = "json";
	public static final String FORMAT_XML = "xml";
	// 签名方法
	public static final String SIGN_METHOD_MD5 = "md5";
	public static final String SIGN_METHOD_HMAC = "hmac";
	public static final String TQL_SEPERATOR = "top_tql_seperator";// tql参数的分割符.不能随便变动

	public static Boolean IS_ON_LINE = false;// 是否在线日志
	
	
	public static final String requestType = "service";

	/**
	 * xinghuo:api 服务地址
	 */
	public static String SERVER_URL = "";
	// 自定义参数
	// xinghuo:fileUpload 服务地址
	public static String SERVER_URL_FILE_UPLOAD = "";
	// 授权
	public static String SERVER_ID = "";// ID

	// 授权
	public static String SECRET_KEY = "";// KEY

	// 本地kafka地址
	public static String KAFKA_SERVERS_IP = "";
	// zk服务器地址和端口
	public static String ZK_SERVERS_IP = "";

	// 日志kafka topic
	public static String LOG_TOPIC = "";

	public static String USERINFO_TOPIC;

	public static String EUREKA_TOPIC = "";

	public static String httpType = "http";

    /**
     * 服务中心地址
     */
    public static String[] EUREKA_CLIENT_SERVICEURL_DEFAULTZONE;
    
    
    public static String EUREKA_CLOUD_CONFIG="";
    
    /**
     * 服务应用名
     */
    public static String SERVER_APP_NAME = "";
    
    /**
     * 服务端口
     */
    public static String SERVER_PORT = "";
	
	public static final String SDK_VERSION = "sdk-1.0";
	public static final String VERSION = "2.0";

	public static final String ERROR_RESPONSE = "error_response";
	public static final String ERROR_CODE = "code";
	public static final String ERROR_MSG = "msg";
	public static final String ERROR_SUB_CODE = "sub_code";
	public static final String ERROR_SUB_MSG = "sub_msg";
	public static String ZK_ROOT = "";
	public static boolean SELECT_SERVICE = true;
	
	//网络模式
	public static String networkMode ="SZGAW";
	
	public static String operationMode="test";
	
	public static final boolean open = true ;

	// mqtt 连接配置
	public static String MQTT_URL = "";
	public static String MQTT_PASSWORD = "";
	public static String MQTT_USERNAME = "";
	 
	
	 public static String ZIPKIN_URL ="";

	 
	 /**
	  * Returns the cached source's Kafka brokers, or "" when no "sourceConfig" entry is cached;
	  * unlike zkServisesIP it never falls back to KAFKA_SERVERS_IP.
	  */
	 public static String getEhCacheKafkaIP() {
		    String kafkaBrokers = "";
			boolean cached = XhEhCache.isInCache(EhcacheEnum.eurekaConfig.name(), "sourceConfig");
			if (cached) {
				SourceConfigBean.Source source = (SourceConfigBean.Source) XhEhCache
						.getConfig(EhcacheEnum.eurekaConfig.name(), "sourceConfig");
				kafkaBrokers = source.getKafkaBrokers();
			} 
			return kafkaBrokers;
	}
	 
	/**
	 * Returns the cached source's ZooKeeper nodes, or ZK_SERVERS_IP when nothing is cached.
	 */
	public static String zkServisesIP() {
		String zkNodes = null;
		boolean cached = XhEhCache.isInCache(EhcacheEnum.eurekaConfig.name(), "sourceConfig");
		if (cached) {
			SourceConfigBean.Source source = (SourceConfigBean.Source) XhEhCache
					.getConfig(EhcacheEnum.eurekaConfig.name(), "sourceConfig");
			zkNodes = source.getZkNodes();
		} else {
			zkNodes = ZK_SERVERS_IP;
		}
		return zkNodes;
	}
	 
	/**
	 * When cached, returns the cached Source instance itself, so changes made by the caller affect
	 * that cached object. Otherwise it builds a fresh Source in which only the MQTT URL, username
	 * and password are set, taken from the static fields.
	 */
	public static SourceConfigBean.Source getMqtt() {
		boolean cached = XhEhCache.isInCache(EhcacheEnum.eurekaConfig.name(), "sourceConfig");
		if (cached) {
			return (SourceConfigBean.Source) XhEhCache.getConfig(EhcacheEnum.eurekaConfig.name(), "sourceConfig");
		} else {
			SourceConfigBean.Source source = new SourceConfigBean.Source();
			source.setMqtt_url(MQTT_URL);
			source.setMqtt_username(MQTT_USERNAME);
			source.setMqtt_password(MQTT_PASSWORD);
		return 	    source;
		}
	 }
	
     /**
      * Runs a single getMqtt lookup and discards the result.
      */
     public static void main(String[] args) {
		  
    	 getMqtt();
	}
}
