/*
 * Abstract front for reading Kafka topics through a callback. loginConnect must run before either
 * getMessage overload; otherwise the consumer field is null and the call throws
 * NullPointerException.
 */
package com.cyvito.xinghuo.api.base.MQsubscribe;

import com.cyvito.xinghuo.api.base.dao.ConsumerCallBack;
import com.cyvito.xinghuo.api.base.kafkaMQ.Consumer.InitKafkaConsumer;

/**
 *
 * 公用消费者类
 */
public abstract class PublicSignalConsumer {

	private InitKafkaConsumer consumer = null;
	private String groupId;
	private Integer offsetReset;

	public PublicSignalConsumer() {
	}

	public PublicSignalConsumer(Integer offsetReset,String groupId) {
		this.groupId = groupId;
		this.offsetReset = offsetReset;
	}

	/**
	 * @Description 登录操作：获取消费者实例
	 */
	public void loginConnect() {
		// getInstance returns one process-wide consumer, so the group id and offset setting only
		// take effect on the first call.
		consumer = InitKafkaConsumer.getInstance(groupId, offsetReset);

	}

	/**
	 *
	 * @Description 接收单个信号源消息，然后回调传递
	 */
	public void getMessage(String topic,ConsumerCallBack callBack) {

		consumer.getMessage(topic, callBack);
	}

	public void getMessage(String[] topicAsList,ConsumerCallBack callBack) {

		consumer.getMessage(topicAsList, callBack);
	}

}
