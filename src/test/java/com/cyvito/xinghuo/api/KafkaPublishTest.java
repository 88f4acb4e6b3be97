/*
 * Checks against a live Kafka broker that an InitKafkaProducer record reaches a consumer and that
 * a blank text is refused, and that a client call to an unknown service puts the failed path on
 * Constants.LOG_TOPIC. settings() runs once before both tests, so Constants, including the broker
 * address that received reads, are filled in first. received opens its own consumer for each check
 * and polls until a matching record appears or 30 seconds pass.
 */
package com.cyvito.xinghuo.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cyvito.xinghuo.api.base.Constants;
import com.cyvito.xinghuo.api.base.DefaultXHClient;
import com.cyvito.xinghuo.api.base.kafkaMQ.Producer.InitKafkaProducer;
import com.cyvito.xinghuo.api.request.BaseZuulServiceRequest;

import java.time.Duration;
import java.util.Collections;
import java.util.Properties;
import java.util.UUID;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.common.serialization.StringDeserializer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Publishing to the real Kafka broker: InitKafkaProducer and the error scenes of XhLogger. */
class KafkaPublishTest {

	@BeforeAll
	static void settings() throws Exception {
		WebApp.settings();
	}

	/** Whether a record holding text reaches a plain consumer of topic within 30 s. */
	static boolean received(String topic, String text) {
		Properties props = new Properties();
		props.put("bootstrap.servers", Constants.getEhCacheKafkaIP());
		// A fresh random group has no committed offsets, so auto.offset.reset earliest makes the
		// consumer read the topic from its start and still find a record sent before it
		// subscribed.
		props.put("group.id", UUID.randomUUID().toString());
		props.put("auto.offset.reset", "earliest");
		try (KafkaConsumer<String, String> consumer = new KafkaConsumer<String, String>(props, new StringDeserializer(),
				new StringDeserializer())) {
			consumer.subscribe(Collections.singletonList(topic));
			// Polls in 500 ms slices until the deadline and returns true on the first record whose
			// value contains text; records left by earlier runs don't match because each test's
			// text holds a new UUID.
			for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end;) {
				for (ConsumerRecord<String, String> record : consumer.poll(Duration.ofMillis(500))) {
					if (record.value().contains(text)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	@Test
	void producerSendsARecordAndRefusesBlankData() {
		InitKafkaProducer producer = new InitKafkaProducer() {
		};
		String text = "order-" + UUID.randomUUID();
		assertTrue(producer.sendMessage(text, "xinghuo-test-orders"));
		assertTrue(received("xinghuo-test-orders", text));
		assertFalse(producer.sendMessage(" ", "xinghuo-test-orders"));
		producer.close();
	}

	@Test
	void anErrorSceneGoesToTheLogTopic() throws Exception {
		assertEquals("xinghuo-sdk-log", Constants.LOG_TOPIC);
		String service = "xinghuo-none-" + UUID.randomUUID();
		BaseZuulServiceRequest request = new BaseZuulServiceRequest();
		request.setServiceName(service);
		request.setInterfaceName("order/list");
		// The random service name is not served, so the client's answer carries 404, and the path
		// /api/{service}/order/list is then expected inside a log record.
		assertEquals("404", new DefaultXHClient().execute(request).getErrorCode());
		assertTrue(received(Constants.LOG_TOPIC, "/api/" + service + "/order/list"));
	}
}
