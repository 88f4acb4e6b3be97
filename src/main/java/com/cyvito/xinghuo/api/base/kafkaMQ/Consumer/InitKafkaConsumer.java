/*
 * Wraps a single Kafka consumer with string keys and values, using Constants.getEhCacheKafkaIP()
 * as the bootstrap servers. getInstance writes the offset-reset choice and group id into static
 * fields. It then returns a lazily built singleton whose private constructor reads those fields.
 * The getMessage overloads subscribe, poll without end and pass each record to a ConsumerCallBack,
 * closing the consumer when the loop exits.
 */
package com.cyvito.xinghuo.api.base.kafkaMQ.Consumer;

import com.cyvito.xinghuo.api.base.ApiException;
import com.cyvito.xinghuo.api.base.Constants;
import com.cyvito.xinghuo.api.base.dao.ConsumerCallBack;
import com.cyvito.xinghuo.api.base.util.StringUtils;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Properties;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.ConsumerRecords;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.common.errors.WakeupException;
import org.apache.kafka.common.serialization.StringDeserializer;

public class InitKafkaConsumer {

	private KafkaConsumer<String, String> consumer;
	private static String reset = "latest";
	private static String groupId;

	/**
	 * The holder class is initialised by the JVM on first access to CONSUMER, so the singleton is
	 * built lazily, once, and thread-safely. It uses whatever groupId and reset hold at that
	 * moment.
	 */
	private static final class INIT_CONSUMER {
		private static final InitKafkaConsumer CONSUMER = new InitKafkaConsumer();
	}

	/**
	 * Example: getInstance("g1", 1) followed by getInstance("g2", 0) gives a consumer in group g1
	 * with earliest. The second call only rewrites the static fields, and they never reach the
	 * already built consumer.
	 */
	public static InitKafkaConsumer getInstance(String group_Id, Integer offsetReset) {
		// 1 maps to "earliest", and 0 or any other value maps to "latest". Null keeps the previous
		// setting, which is "latest" if it was never set.
		if (offsetReset != null) {
			if (offsetReset == 0) {
				reset = "latest";
			} else if (offsetReset == 1) {
				reset = "earliest";
			} else {
				reset = "latest";
			}
		}
		groupId = group_Id;
		return INIT_CONSUMER.CONSUMER;
	}

	/**
	 * Builds a separate consumer that is not shared. It still rewrites the static reset, which a
	 * singleton not yet built would then pick up.
	 */
	public InitKafkaConsumer(String group_Id, Integer offsetReset) {
		if (offsetReset != null) {
			if (offsetReset == 0) {
				reset = "latest";
			} else if (offsetReset == 1) {
				reset = "earliest";
			} else {
				reset = "latest";
			}
		}
		this.init(group_Id);
	}

	private InitKafkaConsumer() {
		init(groupId);
	}

	private void init(String groupId) {
		System.out.println("-----消费者初始化连接开始----");
		// With no address configured, consumer stays null and the ApiException is printed rather
		// than thrown. The failure then surfaces as a NullPointerException in getMessage.
		if (StringUtils.isNotEmpty(Constants.getEhCacheKafkaIP())) {
			long beginTime = System.currentTimeMillis();
			Properties props = new Properties();
			props.put("bootstrap.servers", Constants.getEhCacheKafkaIP());
			props.put("group.id", groupId);
			// Offsets are committed during polling every 6 seconds. After a restart the group
			// resumes from the last commit, so records handed out since then are delivered again.
			props.put("enable.auto.commit", true); // Timer自动提交
			props.put("auto.commit.interval.ms", 6000); // 6s自动提交
			// If no heartbeat arrives within 30 seconds, the group rebalances this consumer's
			// partitions away.
			props.put("session.timeout.ms", 30000);
			// Applies only when the group has no committed offset for a partition.
			props.put("auto.offset.reset", reset);
			props.put("key.deserializer", StringDeserializer.class.getName());
			props.put("value.deserializer", StringDeserializer.class.getName());
			consumer = new KafkaConsumer<String, String>(props);
			long endTime = System.currentTimeMillis();
			System.out.println("-----消费者初始化连接结束----");
			System.out.println("消费者工具类初始化共耗时：" + (endTime - beginTime) + " 毫秒");
		} else {
			try {
				throw new ApiException("500", "sdk 连接消息中心失败...");
			} catch (ApiException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Blocks the calling thread for good. It exits only through an exception, such as
	 * WakeupException after consumer.wakeup() from another thread or an exception thrown by the
	 * callback. The finally block then closes the consumer, and a closed KafkaConsumer cannot be
	 * used again.
	 */
	public void getMessage(String topic, ConsumerCallBack callBack) {
		consumer.subscribe(Arrays.asList(topic));
		try {
			while (true) {
				// Waits up to 100 ms; an empty batch simply loops.
				ConsumerRecords<String, String> records = consumer.poll(100);
				for (Iterator<ConsumerRecord<String, String>> iterator = records.iterator(); iterator.hasNext();) {
					ConsumerRecord<String, String> rec = iterator.next();
					callBack.getResponseData(rec.value());
				}
			}
		} catch (WakeupException ex) {
			try {
				throw new ApiException("500",ex.getMessage());
			} catch (ApiException e) {
				e.printStackTrace();
			}
		} finally {
			consumer.close();
		}
	}

	/**
	 * Subscribing replaces any earlier subscription. Each record's topic is passed along so that
	 * the callback can tell the sources apart.
	 */
	public void getMessage(String[] topic, ConsumerCallBack callBack) {
		consumer.subscribe(Arrays.asList(topic));
		try {
			while (true) {
				ConsumerRecords<String, String> records = consumer.poll(100);
				for (Iterator<ConsumerRecord<String, String>> iterator = records.iterator(); iterator.hasNext();) {
					ConsumerRecord<String, String> rec = iterator.next();
					callBack.getResponseDataAsList(rec.topic(), rec.value());
				}

			}
		} catch (WakeupException ex) {
			try {
				throw new ApiException("500",ex.getMessage());
			} catch (ApiException e) {
				e.printStackTrace();
			}
		} finally {
			consumer.close();
		}
	}

	/**
	 * Skips a null consumer. KafkaConsumer is not thread-safe, so calling this from another thread
	 * while getMessage is polling throws ConcurrentModificationException.
	 */
	public void myClose() {
		if (consumer != null)
			consumer.close();
	}

	public static void main(String[] args) {
	}

}
