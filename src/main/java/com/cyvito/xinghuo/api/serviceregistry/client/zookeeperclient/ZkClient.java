/*
 * Registers this process in ZooKeeper and keeps a local cache that maps each service name to its
 * list of instance ids. initZkClient connects a Curator client, writes an ephemeral node
 * describing this instance, and loads every service and its ids into the zookeeperService cache.
 * It then starts a TreeCache on the root whose listener adds or removes ids as nodes appear or
 * vanish. Cache listeners run on a five-thread pool; stop closes the client and caches and shuts
 * the pool, and initZkClient replaces a shut-down pool so the client can start again.
 */
package com.cyvito.xinghuo.api.serviceregistry.client.zookeeperclient;

import com.alibaba.fastjson.JSONObject;
import com.cyvito.xinghuo.api.base.Constants;
import com.cyvito.xinghuo.api.base.EhcacheEnum;
import com.cyvito.xinghuo.api.base.util.WebToolUtils;
import com.cyvito.xinghuo.api.base.util.XhUtils;
import com.cyvito.xinghuo.api.domain.ServicesData;
import com.cyvito.xinghuo.api.serviceregistry.XhEhCache;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.curator.RetryPolicy;
import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.CuratorFrameworkFactory;
import org.apache.curator.framework.recipes.cache.ChildData;
import org.apache.curator.framework.recipes.cache.NodeCache;
import org.apache.curator.framework.recipes.cache.NodeCacheListener;
import org.apache.curator.framework.recipes.cache.PathChildrenCache;
import org.apache.curator.framework.recipes.cache.PathChildrenCacheEvent;
import org.apache.curator.framework.recipes.cache.PathChildrenCacheListener;
import org.apache.curator.framework.recipes.cache.TreeCache;
import org.apache.curator.framework.recipes.cache.TreeCacheEvent;
import org.apache.curator.framework.recipes.cache.TreeCacheListener;
import org.apache.curator.retry.ExponentialBackoffRetry;
import org.apache.curator.utils.CloseableUtils;
import org.apache.zookeeper.CreateMode;
import org.apache.zookeeper.ZooDefs;
import org.apache.zookeeper.data.Stat;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * zookeeper客户端
 * 
 *
 */
public abstract class ZkClient extends XhEhCache {
	private static final Logger logger = LoggerFactory.getLogger(ZkClient.class.getName());
	/**
	 * zookeeper客户端
	 */
	private CuratorFramework client;
	/**
	 * 节点
	 */
	private NodeCache nodeCache;
	/**
	 * 子节点
	 */
	private PathChildrenCache pathChildrenCache;
	/**
	 * 树节点
	 */
	private TreeCache treeCache;

	/**
	 * 客户端连接session过期时间
	 */
	private int sessionTimeoutMs = 6000;
	/**
	 * 客户端连接超时时间
	 */
	private int connectionTimeoutMs = 6000;
	/**
	 * 重试时间
	 */
	private int baseSleepTimeMs = 3000;
	/**
	 * 最大重试次数
	 */
	private int maxRetries = 10;

	/**
	 * Executor for cache listeners; with five threads, events can arrive concurrently, which is
	 * why the tree listener is synchronized.
	 */
	private ExecutorService pool = Executors.newFixedThreadPool(5);

	/**
	 * 初始化Zookeeper客户端
	 */
	public void initZkClient() throws Exception {
		// The order is fixed: the client is started before any node is read or written, this
		// instance's node is written before the list is loaded so it is in the cache, and the
		// watcher starts last over an already filled cache.
		logger.info("{}", "zookpeere客户端初始化");
		// A shut-down executor rejects new tasks, so a restart after stop needs a fresh pool.
		if (pool.isShutdown()) {
			pool = Executors.newFixedThreadPool(5);
		}
		// Retries start from a 3000 ms base sleep and grow exponentially for at most 10 attempts;
		// session and connection timeouts are both 6000 ms.
		RetryPolicy retryPolicy = new ExponentialBackoffRetry(baseSleepTimeMs, maxRetries);
		/**
		 * 创建连接对象（session过期、超时连接超时、默认..）
		 */
		client = CuratorFrameworkFactory.builder().connectString(Constants.zkServisesIP()).retryPolicy(retryPolicy)
				.sessionTimeoutMs(sessionTimeoutMs).connectionTimeoutMs(connectionTimeoutMs).build();
		/**
		 * 连接
		 */
		client.start();
		/**
		 * 创建节点
		 */
		myCreateNode();
		/**
		 * 获取所有的树节点
		 */
		getServiseList();
		/**
		 * 监听所有节点 增加 删除 更新
		 */
		setTreeCacheListener(Constants.ZK_ROOT);
	}

	/**
	 * 获取本地服务信息创建节点
	 */
	private void myCreateNode() throws Exception {

		// Any failure is logged and rethrown, so initZkClient ends before loading the list or
		// starting the watcher.
		try {
			logger.info("{}", "zookpeere客户端初始化");
			/**
			 * 本地服务IP
			 */
			String serviseIp = WebToolUtils.getLocalIP();
			/**
			 * 生成一个uuid
			 */
			String id = XhUtils.uuid36();
			/**
			 * 组装服务路径
			 */
			String servisePath = Constants.ZK_ROOT + "/" + Constants.SERVER_APP_NAME;
			/**
			 * 服务节点不存在则添加
			 */
			Stat stat = client.checkExists().forPath(servisePath);
			// The service node is persistent with an open ACL, so it outlives this process and
			// every instance with the same application name registers beneath it.
			if (stat == null) {
				client.create().creatingParentsIfNeeded().withMode(CreateMode.PERSISTENT)
						.withACL(ZooDefs.Ids.OPEN_ACL_UNSAFE).forPath(servisePath);
			}
			/**
			 * 组装node节点的数据
			 */
			Map<String, Object> data = new HashMap<String, Object>();
			// The payload holds a fresh uuid as id, the server id and port, the local IP,
			// registration time and OS name. The instance node at root/app/uuid is ephemeral and
			// world-readable only, so ZooKeeper deletes it when this session ends and watchers see
			// the instance leave.
			data.put("name", Constants.SERVER_APP_NAME);
			data.put("id", id);
			data.put("serverId", Constants.SERVER_ID);
			data.put("address", serviseIp);
			data.put("serverPort", Constants.SERVER_PORT);
			data.put("registerTime", XhUtils.formatDate(new Date()));
			data.put("osName", System.getProperty("os.name"));
			/**
			 * 节点数据转换json
			 */
			String dataJson = JSONObject.toJSONString(data);
			/**
			 * 组合节点的数据path /服务名/id
			 */
			servisePath = servisePath + "/" + id;
			/**
			 * 根节点/服务名/id 数据{json String}
			 */
			client.create().creatingParentsIfNeeded().withMode(CreateMode.EPHEMERAL)
					.withACL(ZooDefs.Ids.READ_ACL_UNSAFE).forPath(servisePath, dataJson.getBytes());
		} catch (Exception e) {
			logger.error("{},{},{}", "sdk注册zookpeere客户端失败", e.getMessage(), e.getLocalizedMessage());
			throw e;
		}
	}

	/**
	 * 初始化服务树节点集合
	 * 
	 * @throws Exception
	 *             null
	 */
	private void getServiseList() throws Exception {
		// Each child of the root is taken as a service name and its instances are loaded one
		// service at a time.
		List<String> paths = client.getChildren().forPath(Constants.ZK_ROOT);
		for (String path : paths) {
			getNodeServiseList(path);
		}
	}

	/**
	 * <p>
	 * method name : getNodeServiseList
	 * </p>
	 * <p>
	 * description :获取每个节点的数据
	 * </p>
	 * 
	 * @param path
	 * @throws Exception
	 *             void
	 */
	private void getNodeServiseList(String path) throws Exception {
		String rootNode = Constants.ZK_ROOT + "/" + path;
		List<String> nodePaths = client.getChildren().forPath(rootNode);
		// Only services with at least one instance are cached, keyed by service name: children
		// [a1, b2] under root/orders store orders -> [a1, b2], while a childless service gets no
		// entry.
		if (nodePaths != null && nodePaths.size() > 0) {
			put(EhcacheEnum.zookeeperService.name(), path, nodePaths);
		}
	}

	/**
	 * <p>
	 * method name : getNodeServiseData
	 * </p>
	 * <p>
	 * description :获取每个节点数据
	 * </p>
	 * 
	 * @param path
	 * 	服务名
	 * @param nodePath
	 * 	服务id
	 * @param dataPath
	 * 	根节点+服务名+id
	 * @throws Exception
	 *             void
	 */
	private void getNodeServiseData(String path, String nodePath, String dataPath) throws Exception {
		String data = new String(client.getData().forPath(dataPath), Constants.CHARSET_UTF8);
		if (data != null && !"".equals(data.trim())) {
			JSONObject json = JSONObject.parseObject(data);
			ServicesData value = new ServicesData();
			// 服务ID
			value.setServicesID(nodePath);
			// 服务名称
			value.setServicesName(path);
			String port = json.get("port").toString();
			if (port != null && !"".equals(port.trim())) {
				Long servicesPort = Long.parseLong(port);
				// 服务端口
				value.setServicesPort(servicesPort);
			}
			// 服务IP
			value.setServicesIP(json.getString("address"));
			// 服务的值
			value.setServicesID(json.getString("id"));
		}
	}

	/**
	 * <p>
	 * method name : stop
	 * </p>
	 * <p>
	 * description :释放资源
	 * </p>
	 * void
	 */
	public void stop() {
		// Each resource is null-checked, so stop can run before initZkClient or after a failed
		// start; closeQuietly swallows close errors so one failure does not keep the rest open.
		if (client != null) {
			CloseableUtils.closeQuietly(client);
		}
		if (pathChildrenCache != null) {
			CloseableUtils.closeQuietly(pathChildrenCache);
		}
		if (nodeCache != null) {
			CloseableUtils.closeQuietly(nodeCache);
		}
		if (treeCache != null) {
			CloseableUtils.closeQuietly(treeCache);
		}
		// This ends listener delivery; initZkClient builds a new pool if started again.
		pool.shutdown();

	}

	/**
	 * <p>
	 * method name : setPathCacheListener
	 * </p>
	 * <p>
	 * description :子节点监听器
	 * </p>
	 * 
	 * @param path
	 * @param cacheData
	 *            void
	 */
	public void setPathCacheListener(String path, boolean cacheData) {
		try {
			pathChildrenCache = new PathChildrenCache(client, path, cacheData);
			/**
			 * 监听到事件后的处理 注册监听
			 */
			PathChildrenCacheListener childrenCacheListener = new PathChildrenCacheListener() {
				@Override
				public void childEvent(CuratorFramework client, PathChildrenCacheEvent event) {

					// 获取该节点的数据
					ChildData data = event.getData();

					// The initialized event requested below carries no child data and falls to the
					// default branch, which never reads data.
					switch (event.getType()) {
					case CHILD_ADDED:
						System.out.println("-----子节点增加---------" + data.getPath());
						break;
					case CHILD_UPDATED:
						System.out.println("------子节点更新------------------" + data.getPath());
						break;
					case CHILD_REMOVED:
						System.out.println("------子节点删除------------------" + data.getPath());
						break;
					default:
						break;
					}
				}
			};
			pathChildrenCache.getListenable().addListener(childrenCacheListener, pool);
			// POST_INITIALIZED_EVENT loads the existing children first, then posts one initialized
			// event.
			pathChildrenCache.start(PathChildrenCache.StartMode.POST_INITIALIZED_EVENT);
		} catch (Exception e) {
			logger.error("PathCache监听失败, path={}", path);
		}

		try {
			Thread.sleep(10000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * <p>
	 * method name : setNodeCacheListener
	 * </p>
	 * <p>
	 * description :节点监听器
	 * </p>
	 * 
	 * @param path
	 * @param dataIsCompressed
	 *            void
	 */
	private void setNodeCacheListener(String path, boolean dataIsCompressed) {
		try {
			nodeCache = new NodeCache(client, path, dataIsCompressed);
			NodeCacheListener nodeCacheListener = new NodeCacheListener() {
				@Override
				public void nodeChanged() throws Exception {
					nodeCache.getCurrentData();
				}
			};
			nodeCache.getListenable().addListener(nodeCacheListener, pool);
			nodeCache.start();
		} catch (Exception e) {
			logger.error("创建zookeeper心跳监听失败, path={},{},{}", path, e.getMessage(), e.getLocalizedMessage());
		}
	}

	/**
	 * <p>
	 * method name : setTreeCacheListener
	 * </p>
	 * <p>
	 * description :树节点监听
	 * </p>
	 * 
	 * @param path
	 *            void
	 */
	private void setTreeCacheListener(String path) {
		try {
			treeCache = new TreeCache(client, path);
			TreeCacheListener treeCacheListener = new TreeCacheListener() {
				// Synchronized so concurrent events from the pool update the service cache one at
				// a time; otherwise the read, modify and re-put of an id list could interleave.
				@Override
				public synchronized void childEvent(CuratorFramework client, TreeCacheEvent event) throws Exception {
					/**
					 * 节点路径形如 /根节点/服务名/id
					 */
					ChildData data = event.getData();
					// Connection and initialized events carry no node data and are ignored.
					if (data != null) {
						List<String> nodePaths = new ArrayList<String>();
						switch (event.getType()) {
						case NODE_ADDED:
							String treePath = data.getPath();
							logger.info("[TreeCache]节点增加, path{}", treePath);
							// With a one-segment root, /xh/orders/a1 splits into [xh, orders, a1].
							// The root has one part and is skipped. A service node has two parts
							// and adds nothing, since only instance ids are stored.
							String[] treePathArr = treePath.substring(1).split("/");
							if (treePathArr.length > 1 && treePathArr[1] != null && !"".equals(treePathArr[1].trim())) {
								boolean flag = isInCache(EhcacheEnum.zookeeperService.name(),
										treePathArr[1].trim());
								if (!flag) {
									// 判断是否为一个服务
									if (treePathArr.length > 2) {
										// 只有一个服务不需要进行整合集合跟新
										nodePaths.add(treePathArr[2]);
										put(EhcacheEnum.zookeeperService.name(), treePathArr[1], nodePaths);
									}
								} else {
									// 判断是否为一个服务
									if (treePathArr.length > 2) {
										// For a known service the id is appended only if absent,
										// so ids already loaded by getServiseList are not doubled
										// when the tree cache reports nodes that existed at start.
										nodePaths = (List<String>) getConfig(EhcacheEnum.zookeeperService.name(),
												treePathArr[1]);
										// 判断服务是否存在
										if (!nodePaths.contains(treePathArr[2])) {
											nodePaths.add(treePathArr[2]);
											remove(EhcacheEnum.zookeeperService.name(), treePathArr[1]);
											put(EhcacheEnum.zookeeperService.name(), treePathArr[1], nodePaths);
										}
									}
								}
							}
							break;
						case NODE_UPDATED:
							logger.info("服务节点更新, path{}", data.getPath());
							break;
						case NODE_REMOVED:
							String deletePath = data.getPath();
							logger.info("[TreeCache]节点删除, path{}", deletePath);
							if (deletePath != null) {
								// Same layout as additions; only a three-part instance path whose
								// id is in the cached list changes anything.
								String[] deletePathArr = deletePath.substring(1).split("/");
								if (deletePathArr.length > 1 && deletePathArr[1] != null
										&& !"".equals(deletePathArr[1].trim())) {
									boolean flag = isInCache(EhcacheEnum.zookeeperService.name(),
											deletePathArr[1].trim());
									// 缓存中存在该服务
									if (flag) {
										nodePaths = (List<String>) getConfig(EhcacheEnum.zookeeperService.name(),
												deletePathArr[1]);
										if (deletePathArr.length > 2 && nodePaths != null && nodePaths.size() > 0
												&& deletePathArr[2] != null
												&& nodePaths.contains(deletePathArr[2])) {
											nodePaths.remove(deletePathArr[2]);
											// Removing the last id drops the service entry, so
											// isInCache turns false and the next addition starts a
											// new list: for orders -> [a1, b2], deleting a1
											// re-stores [b2], then deleting b2 evicts orders.
											if (nodePaths == null || nodePaths.size() < 1) {
												remove(EhcacheEnum.zookeeperService.name(), deletePathArr[1]);
												logger.info("{},{}", deletePathArr[1], "服务下线");
											} else {
												remove(EhcacheEnum.zookeeperService.name(), deletePathArr[1]);
												put(EhcacheEnum.zookeeperService.name(), deletePathArr[1], nodePaths);
												logger.info("{},{}", deletePathArr[1], "服务更新");
											}
										}
									}
								}
							}
							break;
						default:
							break;
						}
					}
				}
			};
			treeCache.getListenable().addListener(treeCacheListener, pool);
			// The listener is registered before start, so the events of the initial load reach it
			// too.
			treeCache.start();
		} catch (Exception e) {
			// A failure is only logged; initZkClient still returns, and the cache holds just the
			// startup snapshot.
			logger.error("创建zookeeper心跳监听失败, path={},{},{}", path, e.getMessage(), e.getLocalizedMessage());
		}
	}

	public CuratorFramework getClient() {
		return client;
	}
}
