package com.cyvito.xinghuo.api;

import java.net.InetSocketAddress;
import java.util.concurrent.Callable;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;

/** An embedded Jetty for the SDK's listeners and filter, and a wait for what happens on other threads. */
final class WebApp {

	static final String[] PARAMS = { "servicesName", "xinghuo-sdk-test", "serverPort", "8080", "serviceID", "demo-id",
			"secretKey", "demo-key", "networkMode", "SZGAW", "operationMode", "test" };

	/** The context with the given init parameters: name, value, name, value... */
	static ServletContextHandler context(String... params) {
		ServletContextHandler context = new ServletContextHandler();
		for (int i = 0; i < params.length; i += 2) {
			context.setInitParameter(params[i], params[i + 1]);
		}
		return context;
	}

	static Server start(ServletContextHandler context) throws Exception {
		Server server = new Server(new InetSocketAddress("127.0.0.1", 0));
		server.setHandler(context);
		server.start();
		return server;
	}

	static void await(String what, Callable<Boolean> condition) throws Exception {
		for (long end = System.currentTimeMillis() + 30000; !condition.call();) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("waited 30 s for " + what);
			}
			Thread.sleep(200);
		}
	}
}
