/*
 * Runs download Runnables on one shared thread pool that is created lazily, and lets callers look
 * up or drop tasks still waiting in its queue, or stop the pool. The pool has one core thread and
 * an unbounded queue, so tasks run one at a time in the order they were submitted. A pool found
 * shut down is rebuilt on the next execute.
 */
package com.study.listenreading.down;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownLoadExecutor {
	private static final int mCorePoolSize = 1;// 核心线程数
	private static final long mKeepAliveTime = 5;
	private static final int mMaximumPoolSize = 2;// 最大线程数

	private static ThreadPoolExecutor mPool = null;

	/**
	 * 执行下载任务
	 * 
	 * @Title: execute
	 */
	public static synchronized void execute(Runnable run) {
		if (run == null)
			return;
		if (mPool == null || mPool.isShutdown()) {
			// With an unbounded LinkedBlockingQueue, extra tasks wait behind the one running task
			// rather than start a second thread.
			mPool = new ThreadPoolExecutor(mCorePoolSize, mMaximumPoolSize,
					mKeepAliveTime, TimeUnit.MILLISECONDS,
					new LinkedBlockingQueue<Runnable>(),
					Executors.defaultThreadFactory(),
					new ThreadPoolExecutor.AbortPolicy());
		}
		mPool.execute(run);
	}
         /**
          * 
          * @Title:cancel
          * @Description：停止下载任务
          */
	public static synchronized boolean cancel(Runnable run) {
		// Only a task still waiting in the queue can be removed; a running task is left alone.
		// False is returned when there is no pool or it has fully shut down.
		return mPool != null && (!mPool.isShutdown() || mPool.isTerminating()) ? mPool.getQueue().remove(run) : false;
	}
      /**
       * 
       * @Title:contains
       * @Description：判断任务是否在等待队列中
       */
	public static synchronized boolean contains(Runnable run) {
		return mPool != null && (!mPool.isShutdown() || mPool.isTerminating()) ? mPool.getQueue().contains(run) : false;
	}

	/**
	 * 停止所有下载任务
	 * 
	 * @Title: stop
	 */
	public static void stop() {
		// shutdownNow interrupts the running task and drops the queued ones; the next execute
		// builds a new pool.
		if (mPool != null && (!mPool.isShutdown() || mPool.isTerminating())) {
			mPool.shutdownNow();
		}
	}

	/**
	 * 停止下载服务
	 * 
	 * @Title: shutdown
	 */
	public static synchronized void shutdown() {
		if (mPool != null && (!mPool.isShutdown() || mPool.isTerminating())) {
			mPool.shutdownNow();
		}
	}
}
