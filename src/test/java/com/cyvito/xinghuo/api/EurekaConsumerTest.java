/*
 * Runs the Kafka consumer for registry messages and checks that a broadcast on EUREKA_TOPIC makes
 * it register this instance, while a message naming another service does not.
 */
package com.cyvito.xinghuo.api;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cyvito.xinghuo.api.base.Constants;
import com.cyvito.xinghuo.api.base.kafkaMQ.Producer.InitKafkaProducer;
import com.cyvito.xinghuo.api.base.util.ThreadPool;
import com.cyvito.xinghuo.api.serviceregistry.client.eurekaclient.EurekaClientConsumer;
import com.cyvito.xinghuo.api.serviceregistry.client.eurekaclient.EurekaClientRequest;

import org.junit.jupiter.api.Test;

/** EurekaClientConsumer on EUREKA_TOPIC of the real Kafka broker registers an off-line instance with Eureka. */
class EurekaConsumerTest {

	@Test
	void aRegistryBroadcastRegistersAnOffLineInstance() throws Exception {
		WebApp.settings();
		Constants.SERVER_APP_NAME = "xinghuo-sdk-consumer";
		ThreadPool.getInstance();
		final EurekaClientConsumer consumer = new EurekaClientConsumer();
		String eureka = Constants.EUREKA_CLIENT_SERVICEURL_DEFAULTZONE[0];

		// A message naming another service leaves the instance off line and unregistered.
		consumer.getResponseData("{\"servicesName\":\"xinghuo-demo\"}");
		assertFalse(Constants.IS_ON_LINE);
		assertFalse(EurekaClientRequest.getAllInstanceByServiceId(eureka).getStatus() == 200);

		Thread thread = new Thread(consumer::initConsumer);
		thread.setDaemon(true);
		thread.start();
		// The await below sends one more broadcast per poll only while the instance is still off
		// line; a failed send also ends the wait, so the following assertion reports the failure.
		InitKafkaProducer producer = new InitKafkaProducer() {
		};
		// the consumer starts at the latest offset: broadcast until it has joined and registered
		WebApp.await("the registration", () -> Constants.IS_ON_LINE
				|| !producer.sendMessage("{\"eurekaServType\":2}", Constants.EUREKA_TOPIC));
		assertTrue(EurekaClientRequest.getAllInstanceByServiceId(eureka).getStatus() == 200);
		// Removes the instance so later tests start without it in the registry.
		EurekaClientRequest.deregistrationEureka(eureka);
	}
}
