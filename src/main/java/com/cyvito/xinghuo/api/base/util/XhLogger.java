/*
 * Writes error scenes as JSON: it builds an ordered map of the details, logs it at error level
 * through slf4j, and, when LOG_TOPIC and the Kafka address are both non-empty, also sends it to
 * that topic. A static switch turns off all logging here, and the Kafka producer is created once
 * and shared by all callers.
 */
package com.cyvito.xinghuo.api.base.util;

import com.alibaba.fastjson.JSON;
import com.cyvito.xinghuo.api.base.Constants;
import com.cyvito.xinghuo.api.base.XhResponse;
import com.cyvito.xinghuo.api.base.kafkaMQ.Producer.InitKafkaProducer;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 客户端错误日志：写入slf4j，配置了LOG_TOPIC与kafka地址时同时发送到日志topic
 */
public abstract class XhLogger {

	private static final Logger logger = LoggerFactory.getLogger(XhLogger.class);

	/**
	 * Global switch that starts on; false turns both methods into no-ops.
	 */
	private static boolean needEnableLogger = true;
	/**
	 * Created on first use inside the class lock; it stays null as long as Kafka logging is not
	 * configured.
	 */
	private static InitKafkaProducer producer;

	public static void setNeedEnableLogger(boolean needEnableLogger) {
		XhLogger.needEnableLogger = needEnableLogger;
	}

	/**
	 * 无法解析的响应
	 */
	public static void logBizError(String rsp) {
		if (!needEnableLogger) {
			return;
		}
		Map<String, Object> scene = new LinkedHashMap<String, Object>();
		scene.put("time", XhUtils.formatDate(new Date()));
		scene.put("body", rsp);
		log(scene);
	}

	/**
	 * 非200响应的请求现场
	 */
	public static void logErrorScene(Map<String, Object> rt, XhResponse rsp, String serviceID) {
		if (!needEnableLogger) {
			return;
		}
		Map<String, Object> scene = new LinkedHashMap<String, Object>();
		scene.put("time", XhUtils.formatDate(new Date()));
		scene.put("serviceID", serviceID);
		// Keys missing from rt become null; fastjson by default leaves null map values out of the
		// JSON.
		scene.put("url", rt.get("url"));
		scene.put("textParams", rt.get("textParams"));
		scene.put("protocalMustParams", rt.get("protocalMustParams"));
		scene.put("protocalOptParams", rt.get("protocalOptParams"));
		scene.put("errorCode", rsp.getErrorCode());
		scene.put("msg", rsp.getMsg());
		scene.put("body", rsp.getBody());
		log(scene);
	}

	private static void log(Map<String, Object> scene) {
		// LinkedHashMap keeps the fields in insertion order, starting with time.
		String json = JSON.toJSONString(scene);
		logger.error("{}", json);
		if (StringUtils.isNotEmpty(Constants.LOG_TOPIC) && StringUtils.isNotEmpty(Constants.getEhCacheKafkaIP())) {
			// The lock makes sure only one producer is created even when several threads log at
			// once; the send itself runs outside the lock.
			synchronized (XhLogger.class) {
				if (producer == null) {
					producer = new InitKafkaProducer() {
					};
				}
			}
			producer.sendMessage(json, Constants.LOG_TOPIC);
		}
	}
}
