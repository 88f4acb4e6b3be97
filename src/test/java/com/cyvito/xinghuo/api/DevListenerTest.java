/*
 * Starts a Jetty context with the dev init listener and checks the global Constants it leaves
 * behind. The first test passes every parameter and expects the URLs, config path, MQTT and Zipkin
 * settings to be filled in while the registry holds no instance. The second passes empty values
 * and reads the captured error output.
 */
package com.cyvito.xinghuo.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cyvito.xinghuo.api.base.Constants;
import com.cyvito.xinghuo.api.serviceregistry.XhDevEurekaClientInitListener;
import com.cyvito.xinghuo.api.serviceregistry.client.eurekaclient.EurekaClientRequest;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.jupiter.api.Test;

/** XhDevEurekaClientInitListener in Jetty: settings only, no registration. */
class DevListenerTest {

	static Server start(String... params) throws Exception {
		ServletContextHandler context = WebApp.context(params);
		context.addEventListener(new XhDevEurekaClientInitListener());
		return WebApp.start(context);
	}

	@Test
	void fillsTheSettingsFromParametersAndFileAndRegistersNothing() throws Exception {
		Server server = start("servicesName", "xinghuo-sdk-dev", "serverPort", "9090", "serviceID", "dev-id",
				"secretKey", "dev-key", "networkMode", "SZGAW", "operationMode", "dev");
		assertEquals("xinghuo-sdk-dev", Constants.SERVER_APP_NAME);
		assertEquals("9090", Constants.SERVER_PORT);
		assertEquals("dev-id", Constants.SERVER_ID);
		assertEquals("dev-key", Constants.SECRET_KEY);
		assertEquals("http://127.0.0.1:8090/api", Constants.SERVER_URL);
		assertEquals("http://127.0.0.1:8090/zuul/api", Constants.SERVER_URL_FILE_UPLOAD);
		// The config path ends in the operation mode: dev here, while prod with networkMode JMT in
		// the next test gives prod-jmt.
		assertEquals("/xinghuo-apaas-config/xinghuo-sdk/dev", Constants.EUREKA_CLOUD_CONFIG);
		assertEquals("http://127.0.0.1:8761/eureka/", Constants.EUREKA_CLIENT_SERVICEURL_DEFAULTZONE[0]);
		assertEquals("tcp://127.0.0.1:1883", Constants.MQTT_URL);
		assertEquals("xinghuo", Constants.MQTT_USERNAME);
		assertEquals("xinghuo", Constants.MQTT_PASSWORD);
		assertEquals("http://127.0.0.1:9411", Constants.ZIPKIN_URL);
		// A 404 means the registry lists no instance for this service, so the dev listener
		// registered nothing.
		assertEquals(404, EurekaClientRequest.getAllInstanceByServiceId(Constants.EUREKA_CLIENT_SERVICEURL_DEFAULTZONE[0])
				.getStatus());
		server.stop();
	}

	@Test
	void anEmptyParameterIsLoggedAndLeavesTheSettingAlone() throws Throwable {
		// Constants are static and shared by every test in the JVM, so these fields are preset to
		// tell a value written during startup from one left over.
		Constants.SERVER_APP_NAME = "kept";
		Constants.SERVER_PORT = "";
		String log = WebApp.stderr(
				() -> start("servicesName", "", "serverPort", "", "networkMode", "JMT", "operationMode", "prod").stop());
		assertTrue(log.contains("服务名参数错误servicesName:"));
		assertEquals("kept", Constants.SERVER_APP_NAME);
		// SERVER_PORT was cleared above, so this 8080 was written during startup even though
		// serverPort was empty.
		assertEquals("8080", Constants.SERVER_PORT);
		assertEquals("/xinghuo-apaas-config/xinghuo-sdk/prod-jmt", Constants.EUREKA_CLOUD_CONFIG);
	}
}
