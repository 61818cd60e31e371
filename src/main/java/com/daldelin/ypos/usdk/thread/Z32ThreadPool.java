/*
 * Wraps a ThreadPoolExecutor whose core size, maximum size and keep-alive seconds are read from
 * properties once, when the class loads. Its threads come from Z32ThreadFactory at background
 * priority. Callers submit work and call close to stop the pool.
 */
package com.daldelin.ypos.usdk.thread;

import com.daldelin.ypos.usdk.util.PropertyUtil;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class Z32ThreadPool {

	private static final int POOL_SIZE = PropertyUtil
			.getPropertyInt("Thread_Pool_Min_Size");
	private static final int MAX_POOL_SIZE = PropertyUtil
			.getPropertyInt("Thread_Pool_Max_Size");
	private static final int KEEP_ALIVE_TIME = PropertyUtil
			.getPropertyInt("Thread_Pool_Keep_Alive");

	private ExecutorService mExecutor;

	public Z32ThreadPool() {
		ThreadFactory factory = new Z32ThreadFactory("sodo-thread-pool",
				android.os.Process.THREAD_PRIORITY_BACKGROUND);
		// The queue holds at most 256 waiting tasks. Threads beyond the core size start only when
		// it is full, and once both the queue and the maximum pool size are full, submit throws
		// RejectedExecutionException.
		BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(
				256);
		mExecutor = new ThreadPoolExecutor(POOL_SIZE, MAX_POOL_SIZE,
				KEEP_ALIVE_TIME, TimeUnit.SECONDS, workQueue, factory);
	}

	public Future<?> submit(Runnable command) {
		return mExecutor.submit(command);
	}

	public void close() {
		mExecutor.shutdownNow();
		mExecutor.shutdown();
	}

}
