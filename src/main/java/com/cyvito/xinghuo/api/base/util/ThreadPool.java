/*
 * Keeps one process-wide ThreadPoolExecutor in static fields, built when getInstance first loads
 * the Init holder, plus an unbounded spare queue whose tasks spareQueueTaskRun hands to the
 * executor. The static helpers use executor directly, so getInstance must run before
 * addTaskToQueue, getActiveCount, remove or submit, or they hit a null executor.
 */
package com.cyvito.xinghuo.api.base.util;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 
 * 线程池
 */
public class ThreadPool {
	/**
	 * These sizes are read only in initThread, so changing them after getInstance has no effect.
	 */
	public static Integer corePoolSize = 8;
	public static Integer maximumPoolSize = 20;
	public static Integer workQueueSize = 20;
	/**
	 * Paired with TimeUnit.DAYS, idle threads above the core count are effectively never retired.
	 */
	public static Long keepAliveTime = Long.MAX_VALUE;
	public static ThreadPoolExecutor executor;
	//任务队列
	public static BlockingQueue<Runnable> queue;
	//备用的任务队列
	public static BlockingQueue<Runnable> spareQueue = new LinkedBlockingQueue<Runnable>();
	


	private static class Init {
		private static final ThreadPool POOL = new ThreadPool();
	}

	private ThreadPool() {
		initThread();
	}

	private void initThread() {
		// 队列容量小于1时使用无界队列
		if(workQueueSize >= 1) {
			// With the defaults, 20 tasks queue behind 8 busy core threads before the pool grows
			// toward 20 threads; past that, execute rejects the task.
			queue = new ArrayBlockingQueue<Runnable>(workQueueSize);//任务队列的大小是有限
		} else {
			queue = new LinkedBlockingQueue<Runnable>();
		}
		executor = new ThreadPoolExecutor(
				corePoolSize, 
				maximumPoolSize, 
				keepAliveTime, //空闲线程存活时间（天）
				TimeUnit.DAYS, 
				queue);
	}
	
	//静态内部类单例模式（线程安全）
	public final static ThreadPool getInstance() {
		return Init.POOL;
	}
	
	/**
	 * @desc 添加任务到等待队列中
	 */
	public static void addTaskToQueue(Runnable command) {
		//放入队列中等待执行
		executor.execute(command);
	}
	
	public static Integer getQueueSize() {
		if(queue != null) {
			return queue.size();
		}
		return null;
	}
	
	
	public static Integer getActiveCount() {
		if(executor.isShutdown()) {
			return null;
		} else {
			return executor.getActiveCount();
		}
	}
	
	/**
	 * @desc 1.查看备用队列是否有值，有值就取出并执行
	 * 		 2.队列没值就直接跳出循环
	 */
	public static void spareQueueTaskRun() {
		// Each task leaves the spare queue once handed on; one added during the loop stays for the next run.
		if(spareQueue.size() > 0) {
			for (Runnable runnable : spareQueue) {
				executor.execute(runnable);
				spareQueue.remove(runnable);
			}
		} 
	}
	
	public static void shutdown() {
		if(executor != null) {
			executor.shutdown();
		}
	}
	
	public static boolean remove(Runnable task) {
		System.out.println("-----remove---");
		return executor.remove(task);
	}

	public static Future<?> submit(Runnable task) {
		return executor.submit(task);
	}

}
