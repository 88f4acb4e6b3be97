/*
 * Drives the registry life cycle of EurekaClientInitListener in Jetty across four ordered tests
 * that share one server and the global Constants: start and registration, heartbeat and
 * re-registration, the registry REST calls, then shutdown. Service on and off messages are
 * published over MQTT and observed through the service cache and a gateway call. Each test relies
 * on the state the previous one leaves, so none can run alone or in another order.
 */
package com.cyvito.xinghuo.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cyvito.xinghuo.api.base.Constants;
import com.cyvito.xinghuo.api.base.DefaultXhHttpClient;
import com.cyvito.xinghuo.api.base.util.MethodEnum;
import com.cyvito.xinghuo.api.base.util.QuartzUtils;
import com.cyvito.xinghuo.api.base.util.ThreadPool;
import com.cyvito.xinghuo.api.domain.ApplicationsBean;
import com.cyvito.xinghuo.api.request.BaseServiceCacheRequest;
import com.cyvito.xinghuo.api.request.BaseZuulServiceRequest;
import com.cyvito.xinghuo.api.request.MqttMsgProducerRequest;
import com.cyvito.xinghuo.api.serviceregistry.EurekaClientInitListener;
import com.cyvito.xinghuo.api.serviceregistry.client.eurekaclient.EurekaClientHeartbeatJob;
import com.cyvito.xinghuo.api.serviceregistry.client.eurekaclient.EurekaClientRegister;
import com.cyvito.xinghuo.api.serviceregistry.client.eurekaclient.EurekaClientRequest;

import java.util.Collections;
import java.util.List;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.quartz.JobKey;
import org.quartz.SchedulerException;
import org.quartz.impl.StdSchedulerFactory;

/** EurekaClientInitListener in Jetty against the real Eureka server, the gateway stand-in and mosquitto. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class EurekaListenerTest {
	static final String EUREKA = "http://127.0.0.1:8761/eureka/";
	/**
	 * The name and group the heartbeat job is scheduled under; heartbeatScheduled looks this key
	 * up in the default Quartz scheduler.
	 */
	static final JobKey HEARTBEAT = JobKey.jobKey("EurekaClientHeartbeatJob", "EUREKA_CLIENT_GROUP_JOB");
	static Server server;

	static boolean registered() {
		// Any status other than 200, such as 404, counts as not registered.
		return EurekaClientRequest.getAllInstanceByServiceId(EUREKA).getStatus() == 200;
	}

	static boolean heartbeatScheduled() throws SchedulerException {
		// QuartzUtils creates the default scheduler: asking for it at the same time would make a second one
		synchronized (QuartzUtils.class) {
			return StdSchedulerFactory.getDefaultScheduler().checkExists(HEARTBEAT);
		}
	}

	static void publish(String message) throws Exception {
		// A fresh client per message, closed right after sending, so no connection outlives the
		// send.
		MqttMsgProducerRequest producer = new MqttMsgProducerRequest("eureka-listener-test");
		producer.sendMessage(Constants.EUREKA_TOPIC, message, 1, 1);
		producer.mqttClose();
	}

	@Test
	@Order(1)
	void startRegistersFetchesTheConfigAndFollowsServiceMessages() throws Exception {
		ServletContextHandler context = WebApp.context(WebApp.PARAMS);
		context.addEventListener(new EurekaClientInitListener());
		// The server stays up for the following tests and is stopped only in the fourth.
		server = WebApp.start(context);

		assertEquals("http://127.0.0.1:8090/zuul/api", Constants.SERVER_URL_FILE_UPLOAD);
		assertEquals("http://127.0.0.1:8090/api/xinghuo-apaas-config/xinghuo-sdk/test", Constants.EUREKA_CLOUD_CONFIG);
		assertTrue(Constants.IS_ON_LINE);
		String instance = EurekaClientRequest.getAllInstanceByServiceIdAndInstanceId(EUREKA).getData();
		assertTrue(instance.contains("<serverId>demo-id</serverId>"), instance);
		assertTrue(instance.contains("<servicesName>xinghuo-sdk-test</servicesName>"), instance);
		// The secret key must not appear anywhere in the registered instance record.
		assertFalse(instance.contains("demo-key"), instance);
		assertEquals("127.0.0.1:9092", Constants.getEhCacheKafkaIP());
		assertEquals("127.0.0.1:2181", Constants.zkServisesIP());
		assertEquals("tcp://127.0.0.1:1883", Constants.getMqtt().getMqtt_url());
		// Polls because the job may not exist yet when start returns.
		WebApp.await("the heartbeat job", EurekaListenerTest::heartbeatScheduled);

		// srvStatus 1 puts xinghuo-demo in the service list, which the HTTP client requires before
		// it calls a service; srvStatus 0 below removes it again, and the same call then fails
		// with 404.
		publish("[{\"servicesName\":\"xinghuo-demo\",\"srvStatus\":1,\"serverId\":\"s1\"}]");
		WebApp.await("xinghuo-demo on line", () -> BaseServiceCacheRequest.getServiceLists().contains("xinghuo-demo"));
		BaseZuulServiceRequest request = new BaseZuulServiceRequest();
		request.setServiceName("xinghuo-demo");
		// getApiMethodName turns this path into the dotted method order.list.
		request.setInterfaceName("order/list");
		request.setMethod(MethodEnum.REQUEST_Method_GET);
		assertEquals("xinghuo-demo", new DefaultXhHttpClient().execute(request).getMessageBean().getService());

		publish("[{\"servicesName\":\"xinghuo-demo\",\"srvStatus\":0,\"serverId\":\"s1\"}]");
		WebApp.await("xinghuo-demo off line", () -> !BaseServiceCacheRequest.getServiceLists().contains("xinghuo-demo"));
		assertEquals("404", new DefaultXhHttpClient().execute(request).getErrorCode());
	}

	@Test
	@Order(2)
	void heartbeatRenewsAndRegistersAgainWhenTheRegistryForgetsTheInstance() throws Exception {
		// httpHeartbeatJob reports true while the registry knows the instance and false once it
		// has been removed.
		assertTrue(EurekaClientHeartbeatJob.httpHeartbeatJob());
		assertEquals(200, EurekaClientRequest.deregistrationEureka(EUREKA).getStatus());
		assertFalse(registered());
		Thread.sleep(1500); // a write replayed to the server by itself came back after about 0.5 s
		assertFalse(registered());
		assertFalse(EurekaClientHeartbeatJob.httpHeartbeatJob());

		// Running the whole job, not only the heartbeat call, registers the instance again and
		// marks it on line, after which the job is found scheduled again.
		new EurekaClientHeartbeatJob().execute(null);
		assertTrue(registered());
		assertTrue(Constants.IS_ON_LINE);
		WebApp.await("the heartbeat job again", EurekaListenerTest::heartbeatScheduled);
		assertTrue(EurekaClientHeartbeatJob.httpHeartbeatJob());
	}

	@Test
	@Order(3)
	void registryCallsChangeAndReadTheInstance() throws Exception {
		// Stop and recovery set the overridden status to OUT_OF_SERVICE and back to UP, read from
		// the instance record each time.
		assertEquals(200, EurekaClientRequest.stopServiceInstance(EUREKA).getStatus());
		assertTrue(EurekaClientRequest.getAllInstanceByServiceIdAndInstanceId(EUREKA).getData()
				.contains("<overriddenstatus>OUT_OF_SERVICE</overriddenstatus>"));
		assertEquals(200, EurekaClientRequest.recoveryServiceInstance(EUREKA).getStatus());
		assertTrue(EurekaClientRequest.getAllInstanceByServiceIdAndInstanceId(EUREKA).getData()
				.contains("<overriddenstatus>UP</overriddenstatus>"));
		assertTrue(EurekaClientRequest.getInstanceInstanceId(EUREKA).getData().contains("<app>XINGHUO-SDK-TEST</app>"));
		assertEquals(200, EurekaClientRequest.updateDataCenterMetadata(EUREKA,
				Collections.singletonMap("zone", "east")).getStatus());
		assertTrue(EurekaClientRequest.getAllInstanceByServiceIdAndInstanceId(EUREKA).getData()
				.contains("<zone>east</zone>"));
		assertTrue(EurekaClientRequest.getInstancesByVip(EUREKA).getData().contains("<app>XINGHUO-SDK-TEST</app>"));
		assertTrue(EurekaClientRequest.getInstancesBySvip(EUREKA).getData().contains("<app>XINGHUO-SDK-TEST</app>"));
		assertTrue(EurekaClientRequest.getAllInstances(EUREKA).getData().contains("<app>XINGHUO-SDK-TEST</app>"));

		// getAllList reads the registry's application list; the name comes back upper-cased, and
		// the instance id ends in the port 8080.
		List<ApplicationsBean.Application> applications = EurekaClientRegister.getAllList();
		assertEquals("XINGHUO-SDK-TEST", applications.get(0).getName());
		assertTrue(applications.get(0).getInstances().get(0).getInstanceId().endsWith(":8080"));
	}

	@Test
	@Order(4)
	void stopRemovesTheHeartbeatAndShutsThePool() throws Exception {
		// Stopping Jetty runs the listener's shutdown: afterwards the heartbeat job is gone, the
		// on-line flag is off and the thread pool is shut down.
		server.stop();
		assertFalse(heartbeatScheduled());
		assertFalse(Constants.IS_ON_LINE);
		assertTrue(ThreadPool.executor.isShutdown());
		// Deregisters so the instance does not stay in the registry after this class.
		EurekaClientRequest.deregistrationEureka(EUREKA);
	}
}
