/*
 * Builds the runtime's thread pool on ThreadPoolExecutor and gives each pool its own thread-name
 * prefix through a nested factory, so threads of different pools can be told apart.
 */
package com.dortenia.mediacenter.common.util;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A thread pool of daemon threads. Its queue is unbounded, so the pool keeps corePoolSize threads
 * and maximumPoolSize is only an upper bound.
 */
public class ExecutorFactory extends ThreadPoolExecutor
{
	/**
	 * Shared by every pool, and each new DaemonThreadFactory takes the next number: the first
	 * pool's threads are named dlna-pool-1-1, dlna-pool-1-2 and so on.
	 */
	private static final AtomicInteger poolNumber = new AtomicInteger();

	public ExecutorFactory(int corePoolSize, int maximumPoolSize, int keepAliveSeconds)
	{
		super(corePoolSize, maximumPoolSize, keepAliveSeconds, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>(), new DaemonThreadFactory());
	}

	/**
	 * The pool of the DLNA runtime: actions and background work of devices and control points.
	 */
	public static ThreadPoolExecutor createExecutor()
	{
		// Four threads do the work; with the unbounded queue a fifth concurrent task waits in the
		// queue rather than starting a fifth thread.
		return new ExecutorFactory(4, 10, 60);
	}

	private static class DaemonThreadFactory implements ThreadFactory
	{
		/**
		 * Fixed when the factory is built, and each ExecutorFactory builds exactly one factory.
		 */
		private final String prefix = "dlna-pool-" + poolNumber.incrementAndGet() + "-";

		private final AtomicInteger threadNumber = new AtomicInteger();

		@Override
		public Thread newThread(Runnable runnable)
		{
			Thread thread = new Thread(runnable, prefix + threadNumber.incrementAndGet());
			// Daemon threads do not keep the JVM alive, so queued tasks can be lost at exit unless
			// the pool is shut down and drained first.
			thread.setDaemon(true);
			return thread;
		}
	}
}
