/*
 * Checks against a live Kafka broker that BaseSubscribeUserInfoRequest, started on a daemon
 * thread, hands a record published to Constants.USERINFO_TOPIC to the callback's getResponseData.
 * Each run publishes JSON with a new random userId and waits up to 30 s for exactly that text, so
 * records left by earlier runs can't satisfy the wait.
 */
package com.cyvito.xinghuo.api;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cyvito.xinghuo.api.base.Constants;
import com.cyvito.xinghuo.api.base.dao.ConsumerCallBack;
import com.cyvito.xinghuo.api.base.kafkaMQ.Producer.InitKafkaProducer;
import com.cyvito.xinghuo.api.request.BaseSubscribeUserInfoRequest;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;

/** BaseSubscribeUserInfoRequest reads USERINFO_TOPIC from the real Kafka broker. */
class UserInfoSubscribeTest {

	@Test
	void eachUserInfoRecordReachesTheCallback() throws Exception {
		WebApp.settings();
		final List<String> received = new CopyOnWriteArrayList<String>();
		final BaseSubscribeUserInfoRequest request = new BaseSubscribeUserInfoRequest(1);
		Thread thread = new Thread(() -> request.getMessage(new ConsumerCallBack() {
			public void getResponseData(String body) {
				received.add(body);
			}

			// Left empty, because this test expects the record only through getResponseData.
			public void getResponseDataAsList(String topic, String body) {
			}
		}));
		thread.setDaemon(true);
		thread.start();

		String user = "{\"userId\":\"" + UUID.randomUUID() + "\"}";
		assertTrue(new InitKafkaProducer() {
		}.sendMessage(user, Constants.USERINFO_TOPIC));
		WebApp.await("the user info record", () -> received.contains(user));
	}
}
