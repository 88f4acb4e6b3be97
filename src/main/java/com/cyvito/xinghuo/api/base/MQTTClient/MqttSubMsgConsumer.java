/*
 * Keeps one process-wide MQTT subscription to EUREKA_TOPIC and hands each incoming payload,
 * decoded as UTF-8, to the current MQTTConsumerCallBack. start builds and connects the client the
 * first time, and again whenever the client is no longer connected. Later calls only swap the
 * callback. Paho calls the callback methods on its own thread, and connectComplete subscribes
 * again after each automatic reconnect.
 */
package com.cyvito.xinghuo.api.base.MQTTClient;

import com.cyvito.xinghuo.api.base.Constants;
import com.cyvito.xinghuo.api.base.dao.MQTTConsumerCallBack;
import com.cyvito.xinghuo.api.base.util.XhUtils;
import com.cyvito.xinghuo.api.domain.SourceConfigBean;

import java.nio.charset.StandardCharsets;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 订阅服务上线/下线消息（EUREKA_TOPIC），每个进程一个连接
 */
public class MqttSubMsgConsumer implements MqttCallbackExtended {
	private static final Logger logger = LoggerFactory.getLogger(MqttSubMsgConsumer.class);

	/**
	 * Stays null until the first start; after a failed connect it may hold a client that is not
	 * connected, which lets the next start retry.
	 */
	private MqttClient mqttClient;
	/**
	 * Replaced on every start call, so messages from the existing connection go to the newest
	 * callback.
	 */
	private MQTTConsumerCallBack callBack;

	/**
	 * Holder class, so the JVM creates the instance lazily and only once when getInstance is first
	 * called.
	 */
	private static final class INIT_CONSUMER {
		private static final MqttSubMsgConsumer CONSUMER = new MqttSubMsgConsumer();
	}

	public static MqttSubMsgConsumer getInstance() {
		return INIT_CONSUMER.CONSUMER;
	}

	/**
	 * 重新注册后再次调用时只更换回调，保留已有连接
	 */
	public synchronized void start(MQTTConsumerCallBack callBack, SourceConfigBean.Source source) {
		this.callBack = callBack;
		if (mqttClient != null && mqttClient.isConnected()) {
			return;
		}
		try {
			MqttConnectOptions options = new MqttConnectOptions();
			// A clean session keeps no subscriptions on the broker, so a lost connection also
			// loses the subscription.
			options.setCleanSession(true);
			options.setAutomaticReconnect(true);
			// Credentials are set only when non-empty, so a blank username or password connects
			// without that field.
			if (source.getMqtt_username() != null && source.getMqtt_username().length() > 0) {
				options.setUserName(source.getMqtt_username());
			}
			if (source.getMqtt_password() != null && source.getMqtt_password().length() > 0) {
				options.setPassword(source.getMqtt_password().toCharArray());
			}
			// The random UUID suffix gives each connection its own client id, so two processes
			// never share one.
			mqttClient = new MqttClient(source.getMqtt_url(), "xinghuo-sub-" + XhUtils.uuid36(), new MemoryPersistence());
			// The callback is set before connect so that connectComplete and messageArrived are
			// registered for the first session too.
			mqttClient.setCallback(this);
			mqttClient.connect(options);
			// QoS 1 means at-least-once delivery, so the callback may see the same message twice.
			mqttClient.subscribe(Constants.EUREKA_TOPIC, 1);
			logger.info("MQTT订阅开始:{}", Constants.EUREKA_TOPIC);
		} catch (MqttException e) {
			logger.error("MQTT订阅失败:{}", e.getMessage());
		}
	}

	public void connectionLost(Throwable cause) {
		logger.warn("MQTT连接断开:{}", cause.getMessage());
	}

	/**
	 * 一条无法处理的消息只记录日志：异常交给Paho会断开连接
	 */
	public void messageArrived(String topic, MqttMessage message) {
		try {
			callBack.getResponseData(new String(message.getPayload(), StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			logger.error("MQTT消息处理失败:{}", e.getMessage());
		}
	}

	/**
	 * 自动重连后会话是新的（cleanSession），需重新订阅
	 */
	public void connectComplete(boolean reconnect, String serverURI) {
		// The first connect also fires this method, with reconnect false; start already subscribes
		// on that path.
		if (!reconnect) {
			return;
		}
		try {
			mqttClient.subscribe(Constants.EUREKA_TOPIC, 1);
			logger.info("MQTT重连后重新订阅:{}", Constants.EUREKA_TOPIC);
		} catch (MqttException e) {
			logger.error("MQTT重新订阅失败:{}", e.getMessage());
		}
	}

	public void deliveryComplete(IMqttDeliveryToken token) {
	}
}
