package com.cyvito.xinghuo.api;

import com.cyvito.xinghuo.api.base.Constants;
import com.cyvito.xinghuo.api.base.EhcacheEnum;
import com.cyvito.xinghuo.api.serviceregistry.XhDevEurekaClientInitListener;
import com.cyvito.xinghuo.api.serviceregistry.XhEhCache;
import com.cyvito.xinghuo.api.serviceregistry.client.eurekaclient.EurekaClientRegister;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.util.concurrent.Callable;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.jupiter.api.function.Executable;

/** An embedded Jetty for the SDK's listeners and filter, and a wait for what happens on other threads. */
public final class WebApp {

	static final String[] PARAMS = { "servicesName", "xinghuo-sdk-test", "serverPort", "8080", "serviceID", "demo-id",
			"secretKey", "demo-key", "networkMode", "SZGAW", "operationMode", "test" };

	/** The context with the given init parameters: name, value, name, value... */
	static ServletContextHandler context(String... params) {
		ServletContextHandler context = new ServletContextHandler();
		// params must hold name/value pairs. An odd length throws ArrayIndexOutOfBoundsException
		// on the last name.
		for (int i = 0; i < params.length; i += 2) {
			context.setInitParameter(params[i], params[i + 1]);
		}
		return context;
	}

	static Server start(ServletContextHandler context) throws Exception {
		// Port 0 lets the system pick a free port. Callers read the real one from the connector.
		Server server = new Server(new InetSocketAddress("127.0.0.1", 0));
		server.setHandler(context);
		server.start();
		return server;
	}

	/**
	 * Constants as EurekaClientInitListener sets them (through the listener that registers nothing), and the
	 * config source cached as EurekaClientRegister caches it.
	 */
	static void settings() throws Exception {
		ServletContextHandler context = context(PARAMS);
		context.addEventListener(new XhDevEurekaClientInitListener());
		// Starting the context is what runs the listener. The server is stopped at once, as only
		// the settings it leaves are wanted.
		start(context).stop();
		// Must run after the listener has set both values.
		Constants.EUREKA_CLOUD_CONFIG = Constants.SERVER_URL + Constants.EUREKA_CLOUD_CONFIG;
		XhEhCache.put(EhcacheEnum.eurekaConfig.name(), "sourceConfig", EurekaClientRegister.getConfigData().getSource());
	}

	/** What action writes to standard error, where the SDK's log goes. */
	static String stderr(Executable action) throws Throwable {
		PrintStream err = System.err;
		ByteArrayOutputStream captured = new ByteArrayOutputStream();
		// Autoflush writes each print into the buffer. The old stream is restored in finally, even
		// when the action throws.
		System.setErr(new PrintStream(captured, true, "UTF-8"));
		try {
			action.execute();
		} finally {
			System.setErr(err);
		}
		return captured.toString("UTF-8");
	}

	public static void await(String what, Callable<Boolean> condition) throws Exception {
		// The condition is checked first, so one already true returns with no sleep. Otherwise it
		// polls every 200 ms and fails after 30 s. An exception from the condition ends the wait
		// at once.
		for (long end = System.currentTimeMillis() + 30000; !condition.call();) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("waited 30 s for " + what);
			}
			Thread.sleep(200);
		}
	}
}
