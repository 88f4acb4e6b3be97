/*
 * Adds and removes repeating jobs on Quartz's default scheduler, which all callers share. Both
 * methods are synchronized on the class, so adds and removes never interleave.
 */
package com.cyvito.xinghuo.api.base.util;

import com.cyvito.xinghuo.api.base.ApiException;

import org.quartz.Job;
import org.quartz.JobBuilder;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SimpleScheduleBuilder;
import org.quartz.TriggerBuilder;
import org.quartz.TriggerKey;
import org.quartz.impl.StdSchedulerFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Quartz定时任务工具类
 */
public abstract class QuartzUtils {

	private static final Logger logger = LoggerFactory.getLogger(QuartzUtils.class);

	/**
	 * 添加每seconds秒执行一次的任务，触发器与任务同名
	 */
	public static synchronized void addJob(String jobName, String jobGroupName, String triggerGroupName,
			Class<? extends Job> jobClass, int seconds) throws ApiException {
		try {
			// getDefaultScheduler returns the same scheduler each time, so jobs added by different
			// callers share one thread pool.
			Scheduler scheduler = StdSchedulerFactory.getDefaultScheduler();
			// The job fires at once and then every seconds seconds with no end; with seconds 30 it
			// runs at 0, 30, 60 and so on. Adding a job name that already exists throws and is
			// wrapped in ApiException.
			scheduler.scheduleJob(JobBuilder.newJob(jobClass).withIdentity(jobName, jobGroupName).build(),
					TriggerBuilder.newTrigger().withIdentity(jobName, triggerGroupName).startNow()
							.withSchedule(SimpleScheduleBuilder.repeatSecondlyForever(seconds)).build());
			// The scheduler is started on the first add only; later adds join the running
			// scheduler.
			if (!scheduler.isStarted()) {
				scheduler.start();
			}
		} catch (SchedulerException e) {
			throw new ApiException(e);
		}
	}

	/**
	 * The trigger is removed before the job; a failure is only logged, so callers cannot tell
	 * whether the job is gone.
	 */
	public static synchronized void removeJob(String jobName, String jobGroupName, String triggerName, String triggerGroupName) {
		try {
			Scheduler scheduler = StdSchedulerFactory.getDefaultScheduler();
			scheduler.unscheduleJob(TriggerKey.triggerKey(triggerName, triggerGroupName));
			scheduler.deleteJob(JobKey.jobKey(jobName, jobGroupName));
		} catch (SchedulerException e) {
			logger.error("删除定时任务失败:{}", e.getMessage());
		}
	}
}

