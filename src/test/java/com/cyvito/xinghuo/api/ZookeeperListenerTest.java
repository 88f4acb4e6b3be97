package com.cyvito.xinghuo.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.cyvito.xinghuo.api.base.Constants;
import com.cyvito.xinghuo.api.base.util.ThreadPool;
import com.cyvito.xinghuo.api.request.BaseServiceCacheRequest;
import com.cyvito.xinghuo.api.serviceregistry.ZookeeperClientInitListener;

import java.util.List;

import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.CuratorFrameworkFactory;
import org.apache.curator.retry.RetryOneTime;
import org.apache.zookeeper.CreateMode;
import org.apache.zookeeper.ZooDefs;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.jupiter.api.Test;

/** ZookeeperClientInitListener in Jetty against the real ZooKeeper server. */
class ZookeeperListenerTest {

	@Test
	void registersTheInstanceAndFollowsTheServicesUnderTheRoot() throws Exception {
		ServletContextHandler context = WebApp.context("servicesName", "xinghuo-sdk-zk", "serverPort", "8080",
				"serviceID", "demo-id", "secretKey", "demo-key");
		context.addEventListener(new ZookeeperClientInitListener());
		ThreadPool.workQueueSize = -1; // an unbounded queue
		Server server = WebApp.start(context);
		Constants.SELECT_SERVICE = false;

		CuratorFramework other = CuratorFrameworkFactory.newClient("127.0.0.1:2181", new RetryOneTime(1000));
		other.start();
		String service = Constants.ZK_ROOT + "/xinghuo-sdk-zk";
		// The node may appear only after start returns, so the test waits for both the service
		// node and at least one child before reading.
		WebApp.await("the instance node", () -> other.checkExists().forPath(service) != null
				&& !other.getChildren().forPath(service).isEmpty());
		List<String> ids = other.getChildren().forPath(service);
		// The child's name is the instance id, and its data is JSON in UTF-8.
		JSONObject data = JSONObject.parseObject(new String(other.getData().forPath(service + "/" + ids.get(0)), "UTF-8"));
		assertEquals("xinghuo-sdk-zk", data.getString("name"));
		assertEquals(ids.get(0), data.getString("id"));
		assertEquals("demo-id", data.getString("serverId"));
		assertEquals("8080", data.getString("serverPort"));
		assertTrue(data.containsKey("address") && data.containsKey("registerTime") && data.containsKey("osName"));
		// The stored data carries serverId but must not carry the secret key.
		assertFalse(data.containsKey("secretKey"));
		// The instance node is expected to be readable by anyone and to grant nothing more.
		assertEquals(ZooDefs.Ids.READ_ACL_UNSAFE, other.getACL().forPath(service + "/" + ids.get(0)));
		WebApp.await("the service in the cache", () -> BaseServiceCacheRequest.getServiceLists().contains("xinghuo-sdk-zk"));

		String node = Constants.ZK_ROOT + "/xinghuo-other/id-1";
		// An ephemeral node, with its parents created if needed, so xinghuo-other becomes a new
		// child of the root; deleting it must then take the service out of the list again.
		other.create().creatingParentsIfNeeded().withMode(CreateMode.EPHEMERAL).forPath(node, "{}".getBytes("UTF-8"));
		WebApp.await("the other service", () -> BaseServiceCacheRequest.getServiceLists().contains("xinghuo-other"));
		other.delete().forPath(node);
		WebApp.await("the other service gone", () -> !BaseServiceCacheRequest.getServiceLists().contains("xinghuo-other"));
		other.close();

		server.stop();
		// Stopping Jetty runs the listener's shutdown, which is expected to have shut the pool
		// down.
		assertTrue(ThreadPool.executor.isShutdown());
	}
}
