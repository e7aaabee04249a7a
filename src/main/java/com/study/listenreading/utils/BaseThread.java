/*
 * A daemon thread loops forever, waiting on this object's monitor for the interval and then
 * calling process outside the lock. suspend and resume flip one flag under that monitor and call
 * notifyAll, which ends the timed wait early.
 */
package com.study.listenreading.utils;

/**
 * 可暂停的定时任务线程：未暂停时每隔一分钟执行一次process()。
 * 创建即启动；suspend()暂停，resume()继续，继续后重新计满一分钟。
 */
public abstract class BaseThread implements Runnable {
	private static final long INTERVAL = 60 * 1000;
	private boolean suspended;

	/**
	 * @param name
	 *            线程名
	 * @param suspended
	 *            是否以暂停状态开始
	 */
	public BaseThread(String name, boolean suspended) {
		this.suspended = suspended;
		Thread thread = new Thread(this, name);
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * 定时执行的任务（在本线程中执行）
	 */
	public abstract void process();

	public synchronized void suspend() {
		suspended = true;
		notifyAll();
	}

	public synchronized void resume() {
		if (suspended) {
			suspended = false;
			notifyAll();
		}
	}

	@Override
	public void run() {
		try {
			while (true) {
				synchronized (this) {
					while (suspended) {
						wait();
					}
					long end = System.currentTimeMillis() + INTERVAL;
					long left;
					while (!suspended && (left = end - System.currentTimeMillis()) > 0) {
						wait(left);
					}
					// Returns to the top, where the suspended loop blocks, so process does not run
					// after a suspend that arrives during the wait.
					if (suspended) {
						continue;
					}
				}
				process();
			}
		} catch (InterruptedException e) {
			// 线程被中断即结束
		}
	}
}
