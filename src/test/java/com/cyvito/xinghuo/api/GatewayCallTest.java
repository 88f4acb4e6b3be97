/*
 * Calls a service through the gateway with both clients and checks, from what the gateway echoes
 * back, the path, method, parameters and headers each call carried. The tests also cover the
 * service-cache rule of DefaultXhHttpClient, file uploads as a list and as streams, per-client
 * credentials, token checks and the error log. Cache entries and the logger switch are global, so
 * each test puts the state it needs before calling.
 */
package com.cyvito.xinghuo.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cyvito.xinghuo.api.base.Constants;
import com.cyvito.xinghuo.api.base.DefaultXHClient;
import com.cyvito.xinghuo.api.base.DefaultXhHttpClient;
import com.cyvito.xinghuo.api.base.EhcacheEnum;
import com.cyvito.xinghuo.api.base.XhClient;
import com.cyvito.xinghuo.api.base.util.MethodEnum;
import com.cyvito.xinghuo.api.base.util.XhHashMap;
import com.cyvito.xinghuo.api.domain.BaseZuulServiceBean;
import com.cyvito.xinghuo.api.request.BaseAuthCheckRequest;
import com.cyvito.xinghuo.api.request.BaseUploadFileRequest;
import com.cyvito.xinghuo.api.request.BaseZuulServiceRequest;
import com.cyvito.xinghuo.api.response.BaseAuthCheckResponse;
import com.cyvito.xinghuo.api.response.BaseUpoladFileResponse;
import com.cyvito.xinghuo.api.response.BaseZuulServiceResponse;
import com.cyvito.xinghuo.api.serviceregistry.XhEhCache;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Calls through the gateway stand-in (stubs/Gateway.java), with Constants as the listeners set them. */
class GatewayCallTest {

	@BeforeAll
	static void settings() {
		// The gateway and upload base URLs plus the credentials that the no-argument clients send;
		// these static values are shared with other test classes.
		Constants.SERVER_URL = "http://127.0.0.1:8090/api";
		Constants.SERVER_URL_FILE_UPLOAD = "http://127.0.0.1:8090/zuul/api";
		Constants.SERVER_ID = "demo-id";
		Constants.SECRET_KEY = "demo-key";
	}

	static BaseZuulServiceRequest request(String service, MethodEnum method) {
		BaseZuulServiceRequest request = new BaseZuulServiceRequest();
		request.setServiceName(service);
		request.setInterfaceName("order/list");
		request.setMethod(method);
		// The value holds a space, and the check below shows that it reaches the service as A 1.
		request.setParamMap(new XhHashMap(Collections.singletonMap("orderNo", "A 1")));
		return request;
	}

	static void assertReached(BaseZuulServiceResponse response, MethodEnum method, String format) {
		assertEquals("200", response.getCode());
		assertEquals("xinghuo-demo", response.getMessageBean().getService());
		// The path is /api/, then the service name, then the slash interface path:
		// /api/xinghuo-demo/order/list.
		assertEquals("/api/xinghuo-demo/order/list", response.getMessageBean().getPath());
		assertEquals(method.getMethodValue(), response.getMessageBean().getMethod());
		String params = response.getMessageBean().getParams();
		// method=order.list is the dotted interface name; v, format and partner_id are not in
		// paramMap, so the client adds them.
		for (String param : new String[] { "orderNo=A 1", "method=order.list", "serviceName=xinghuo-demo", "v=2.0",
				"format=" + format, "partner_id=sdk-1.0" }) {
			assertTrue(params.contains(param), param + " in " + params);
		}
		// An exact match, so no other header may reach the service and the three must arrive in
		// this order.
		assertEquals("Accept=application/" + format + "&secretKey=demo-key&serviceID=demo-id",
				response.getMessageBean().getHeaders());
		assertTrue(response.getBody().contains("BaseZuulServiceBean"));
	}

	@Test
	void xhClientSendsEveryMethodAndParsesJsonAndXml() throws Exception {
		MethodEnum[] methods = { MethodEnum.REQUEST_Method_POST, MethodEnum.REQUEST_Method_GET,
				MethodEnum.REQUEST_Method_PUT, MethodEnum.REQUEST_Method_DELETE };
		// Each method is sent twice: once with the default JSON client and once with an xml client
		// built from explicit credentials.
		for (MethodEnum method : methods) {
			BaseZuulServiceResponse response = new DefaultXHClient().execute(request("xinghuo-demo", method));
			assertEquals("200", response.getErrorCode());
			assertTrue(response.getMessageBean().getParams().contains("requestType=service&serviceID=demo-id"));
			assertReached(response, method, "json");
			assertReached(new DefaultXHClient("demo-id", "demo-key", "xml").execute(request("xinghuo-demo", method)),
					method, "xml");
		}
	}

	@Test
	void httpClientCallsOnlyServicesInTheEurekaServiceCache() throws Throwable {
		DefaultXhHttpClient client = new DefaultXhHttpClient("demo-id", "demo-key");
		XhEhCache.remove(EhcacheEnum.eurekaService.name(), "xinghuo-demo");
		// Without a cache entry for the service, the HTTP client answers 404.
		assertEquals("404", client.execute(request("xinghuo-demo", MethodEnum.REQUEST_Method_POST)).getErrorCode());

		XhEhCache.put(EhcacheEnum.eurekaService.name(), "xinghuo-demo", "on line");
		MethodEnum[] methods = { MethodEnum.REQUEST_Method_POST, MethodEnum.REQUEST_Method_GET,
				MethodEnum.REQUEST_Method_PUT, MethodEnum.REQUEST_Method_DELETE };
		String log = WebApp.stderr(() -> {
			for (MethodEnum method : methods) {
				BaseZuulServiceResponse response = client.execute(request("xinghuo-demo", method));
				assertEquals("200", response.getErrorCode());
				assertReached(response, method, "json");
			}
		});
		// Successful calls must not log the request path, unlike the failed call in the
		// unknown-service test.
		assertFalse(log.contains("/api/xinghuo-demo/order/list"), log);
	}

	/** Both clients, each with a list of files and with a map of streams; the names reach the server in UTF-8. */
	@Test
	void filesAreUploadedAsAListOrAsStreams() throws Exception {
		File file = File.createTempFile("contract", ".txt");
		Files.write(file.toPath(), "contract text".getBytes("UTF-8"));
		XhEhCache.put(EhcacheEnum.eurekaService.name(), "xinghuo-demo", "on line");
		// Four ways: 0 and 1 use DefaultXHClient and 2 and 3 DefaultXhHttpClient; even numbers
		// send the file list and odd numbers the stream map.
		for (int way = 0; way < 4; way++) {
			boolean list = way % 2 == 0;
			BaseUploadFileRequest request = new BaseUploadFileRequest();
			request.setServiceName("xinghuo-demo");
			request.setInterfaceName("file/upload");
			// Built again on each round, because a stream can be read only once.
			HashMap<String, Object> streams = new HashMap<String, Object>();
			streams.put("发票-1.txt", new ByteArrayInputStream("twelve bytes".getBytes("UTF-8")));
			if (list) {
				request.setFileList(Collections.singletonList(file));
			} else {
				request.setMapFileStream(streams);
			}
			XhClient client = way < 2 ? new DefaultXHClient() : new DefaultXhHttpClient();
			BaseUpoladFileResponse response = client.execute(request, null);
			assertTrue(response.getIsSuccess(), response.getBody());
			assertEquals(list ? file.getName() : "发票-1.txt", response.getBaseUpoladFileBean().getFileName());
			// 13 is the length of "contract text", and 12 is the length of "twelve bytes".
			assertEquals(list ? 13L : 12L, response.getBaseUpoladFileBean().getFileSize());
			// the upload address is for the upload only
			assertReached(client.execute(request("xinghuo-demo", MethodEnum.REQUEST_Method_POST), null),
					MethodEnum.REQUEST_Method_POST, "json");
		}
	}

	/** A client's own credentials reach the headers, and a request's method holds for that request only. */
	@Test
	void eachCallCarriesTheClientsIdentityAndItsOwnMethod() throws Exception {
		XhEhCache.put(EhcacheEnum.eurekaService.name(), "xinghuo-demo", "on line");
		for (XhClient client : new XhClient[] { new DefaultXHClient("own-id", "own-key"),
				new DefaultXhHttpClient("own-id", "own-key") }) {
			// A null method is sent as POST, both as the HTTP method and in the Method parameter.
			for (MethodEnum method : new MethodEnum[] { MethodEnum.REQUEST_Method_GET, MethodEnum.REQUEST_Method_PUT, null }) {
				BaseZuulServiceBean sent = client.execute(request("xinghuo-demo", method), null).getMessageBean();
				assertEquals("Accept=application/json&secretKey=own-key&serviceID=own-id", sent.getHeaders());
				String value = method == null ? "POST" : method.getMethodValue();
				assertEquals(value, sent.getMethod());
				// Method with a capital M is a parameter separate from the lowercase
				// method=order.list.
				assertTrue(sent.getParams().contains("Method=" + value), sent.getParams());
				assertFalse(sent.getParams().contains("session="), sent.getParams());
			}
		}
	}

	@Test
	void tokenCheckGivesTheUserOrFails() {
		// The empty braces create an anonymous subclass to call getUserInfo on.
		BaseAuthCheckRequest check = new BaseAuthCheckRequest() {
		};
		BaseAuthCheckResponse known = check.getUserInfo("token-alice");
		assertTrue(known.getIsSuccess());
		assertEquals(200, known.getCode());
		assertEquals("u1001", known.getUserInfoBean().getUserId());
		assertEquals("alice", known.getUserInfoBean().getUserName());

		BaseAuthCheckResponse unknown = check.getUserInfo("token-nobody");
		// An unknown token fails with code 405 and isSuccess false rather than with an exception.
		assertFalse(unknown.getIsSuccess());
		assertEquals(405, unknown.getCode());
	}

	@Test
	void anUnknownServiceGivesTheErrorResponseAndLogsTheScene() throws Throwable {
		DefaultXHClient client = new DefaultXHClient();
		// With logging on, a failed call writes its request path to standard error.
		assertTrue(WebApp.stderr(() -> {
			BaseZuulServiceResponse response = client.execute(request("xinghuo-none", MethodEnum.REQUEST_Method_POST));
			assertEquals("404", response.getErrorCode());
			assertEquals("unknown service: xinghuo-none", response.getMsg());
		}).contains("/api/xinghuo-none/order/list"));

		// With the logger off, the same failed call leaves no mention of the service in standard
		// error.
		client.setNeedEnableLogger(false);
		try {
			assertFalse(WebApp.stderr(() -> client.execute(request("xinghuo-none", MethodEnum.REQUEST_Method_POST)))
					.contains("xinghuo-none"));
		} finally {
			client.setNeedEnableLogger(true); // the switch is global: other tests check the log
		}
	}
}
