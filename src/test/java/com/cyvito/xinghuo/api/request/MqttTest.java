package com.cyvito.xinghuo.api.request;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cyvito.xinghuo.api.WebApp;
import com.cyvito.xinghuo.api.base.Constants;
import com.cyvito.xinghuo.api.base.EhcacheEnum;
import com.cyvito.xinghuo.api.base.XhMqttSubMsgConsumerRealiza;
import com.cyvito.xinghuo.api.serviceregistry.XhEhCache;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** MQTT publishing and subscribing against mosquitto. */
class MqttTest {

	@BeforeAll
	static void settings() {
		Constants.MQTT_URL = "tcp://127.0.0.1:1883";
		Constants.EUREKA_TOPIC = "xinghuo-test/eureka-" + UUID.randomUUID();
	}

	/** What a plain subscriber connected now receives on topic. */
	static List<String> subscriber(String topic) throws Exception {
		List<String> received = new CopyOnWriteArrayList<String>();
		// A random client id and in-memory persistence, because two clients with the same id on
		// one broker would disconnect each other.
		MqttClient client = new MqttClient(Constants.MQTT_URL, UUID.randomUUID().toString(), new MemoryPersistence());
		client.connect();
		// A copy-on-write list, because Paho calls the listener on its own thread while the test
		// thread reads the list.
		client.subscribe(topic, (t, message) -> received.add(new String(message.getPayload(), "UTF-8")));
		return received;
	}

	@Test
	void producerRequestPublishesRetainedMessages() throws Exception {
		String topic = "xinghuo-test/" + UUID.randomUUID();
		List<String> early = subscriber(topic);
		MqttMsgProducerRequest request = new MqttMsgProducerRequest(UUID.randomUUID().toString());
		request.sendMessage(topic, "first", 1, 1);
		WebApp.await("the subscriber", () -> early.contains("first"));
		List<String> later = subscriber(topic);
		// This subscriber connects after first was published, so it can only receive first if the
		// broker kept it as the retained message.
		WebApp.await("a later subscriber, as the message is retained", () -> later.contains("first"));
		request.sendMessage(topic, "at most once", 0, 2); // delivered with no acknowledgement
		WebApp.await("the subscriber", () -> early.contains("at most once"));
		assertTrue(request.mqttClient.isConnected());
		request.mqttClose();
		assertFalse(request.mqttClient.isConnected());

		// A second round with the lower-level calls, using a client the test holds itself.
		// Publishing with a null client is expected not to throw, and its message is never
		// checked.
		MqttClient client = request.connect(UUID.randomUUID().toString());
		request.publish(client, topic, "second", 2, 1);
		WebApp.await("the subscriber", () -> early.contains("second"));
		request.publish(null, topic, "lost", 3, 1);
		request.disconnect(client);
	}

	@Test
	void serviceMessagesKeepTheServiceCacheInStep() throws Exception {
		// Only constructed and not kept; the test relies on this constructor subscribing to
		// EUREKA_TOPIC.
		new XhMqttSubMsgConsumerRealiza();
		MqttMsgProducerRequest request = new MqttMsgProducerRequest(UUID.randomUUID().toString());
		// messages the callback fails on (an object, not a list; no srvStatus) must not end the subscription
		request.sendMessage(Constants.EUREKA_TOPIC, "{\"servicesName\":\"svc-x\",\"srvStatus\":1}", 1, 1);
		request.sendMessage(Constants.EUREKA_TOPIC, "[{\"servicesName\":\"svc-y\"}]", 1, 1);
		request.sendMessage(Constants.EUREKA_TOPIC, "[{\"servicesName\":\"xinghuo-order\",\"srvStatus\":1}]", 1, 1);
		// All three messages come from one client on one topic at the same QoS, so they arrive in
		// order. Seeing xinghuo-order here therefore also shows that the two bad messages before
		// it did not end the subscription.
		WebApp.await("xinghuo-order on line", () -> BaseServiceCacheRequest.getServiceLists().contains("xinghuo-order"));
		// An empty text and close must leave the cache unchanged. There is no change to wait for,
		// so a fixed 500 ms sleep gives them time to arrive before the check.
		for (String ignored : new String[] { "", "close" }) {
			request.sendMessage(Constants.EUREKA_TOPIC, ignored, 1, 1);
		}
		Thread.sleep(500);
		assertTrue(XhEhCache.isInCache(EhcacheEnum.eurekaService.name(), "xinghuo-order"));

		// srvStatus 0 must take the service back off line.
		request.sendMessage(Constants.EUREKA_TOPIC, "[{\"servicesName\":\"xinghuo-order\",\"srvStatus\":0}]", 1, 1);
		WebApp.await("xinghuo-order off line", () -> !BaseServiceCacheRequest.getServiceLists().contains("xinghuo-order"));
		request.mqttClose();
	}
}
