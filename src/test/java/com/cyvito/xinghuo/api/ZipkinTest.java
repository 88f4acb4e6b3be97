package com.cyvito.xinghuo.api;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.cyvito.xinghuo.api.base.Constants;
import com.cyvito.xinghuo.api.base.zipkin.ZipkinFilter;
import com.cyvito.xinghuo.api.base.zipkin.ZipkinUtil;

import java.io.IOException;
import java.util.EnumSet;

import javax.servlet.DispatcherType;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.jupiter.api.Test;

/** ZipkinFilter and the traced OkHttp client report to the real Zipkin server. */
class ZipkinTest {

	static String get(OkHttpClient client, String url) throws IOException {
		try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
			// The whole body is read inside try-with-resources, so each response is closed after
			// its call.
			return response.body().string();
		}
	}

	@Test
	void aTracedCallGivesAClientAndAServerSpan() throws Exception {
		// Set before the filter and the traced client are used, so that both report to this
		// address under this service name, which the trace query below filters on.
		Constants.ZIPKIN_URL = "http://127.0.0.1:9411";
		Constants.SERVER_APP_NAME = "xinghuo-sdk-zipkin";
		ServletContextHandler context = WebApp.context();
		context.addFilter(ZipkinFilter.class, "/*", EnumSet.of(DispatcherType.REQUEST));
		context.addServlet(new ServletHolder(new HttpServlet() {
			@Override
			protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
				response.getWriter().print("traced");
			}
		}), "/hello");
		Server server = WebApp.start(context);
		// WebApp.start binds port 0, so the system picks a free port; this line reads back the
		// port it chose.
		int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();

		assertEquals("traced", get(ZipkinUtil.getOkHttpClient(), "http://127.0.0.1:" + port + "/hello"));
		// A plain client, so that the polling for traces adds no spans of its own.
		OkHttpClient plain = new OkHttpClient();
		String traces = "http://127.0.0.1:9411/api/v2/traces?serviceName=xinghuo-sdk-zipkin";
		WebApp.await("both spans in Zipkin", () -> get(plain, traces).contains("\"kind\":\"SERVER\"")
				&& get(plain, traces).contains("\"kind\":\"CLIENT\""));
		server.stop();
	}
}
