/*
 * Checks against a live Kafka broker that PublicSignalConsumer, subscribed to two topics under the
 * group public-signal-test, passes each record to getResponseDataAsList together with its topic.
 * The consumer runs on a daemon thread, so the test can publish one record per topic and then wait
 * up to 30 s for both topic:body entries.
 */
package com.cyvito.xinghuo.api;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cyvito.xinghuo.api.base.MQsubscribe.PublicSignalConsumer;
import com.cyvito.xinghuo.api.base.dao.ConsumerCallBack;
import com.cyvito.xinghuo.api.base.kafkaMQ.Consumer.InitKafkaConsumer;
import com.cyvito.xinghuo.api.base.kafkaMQ.Producer.InitKafkaProducer;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;

/** PublicSignalConsumer reads several topics of the real Kafka broker and hands each record on with its topic. */
class PublicSignalTest {

	@Test
	void recordsOfSeveralTopicsReachTheCallbackWithTheirTopic() throws Exception {
		WebApp.settings();
		new InitKafkaConsumer("public-signal-test", null).myClose(); // no offset setting yet: Kafka's default
		// A copy-on-write list, because the consumer thread adds entries while the await loop on
		// the test thread reads them.
		final List<String> received = new CopyOnWriteArrayList<String>();
		final PublicSignalConsumer consumer = new PublicSignalConsumer(1, "public-signal-test") {
		};
		consumer.loginConnect();
		Thread thread = new Thread(() -> consumer.getMessage(new String[] { "xinghuo-test-a", "xinghuo-test-b" },
				new ConsumerCallBack() {
					public void getResponseData(String body) {
					}

					public void getResponseDataAsList(String topic, String body) {
						received.add(topic + ":" + body);
					}
				}));
		// A daemon thread, so a poll loop that is still running does not keep the JVM alive after
		// the test ends.
		thread.setDaemon(true);
		thread.start();

		InitKafkaProducer producer = new InitKafkaProducer() {
		};
		String id = UUID.randomUUID().toString();
		assertTrue(producer.sendMessage("a-" + id, "xinghuo-test-a"));
		assertTrue(producer.sendMessage("b-" + id, "xinghuo-test-b"));
		WebApp.await("both records", () -> received.contains("xinghuo-test-a:a-" + id)
				&& received.contains("xinghuo-test-b:b-" + id));
	}
}
