/*
 * Creates named worker threads that set their own Android priority when they start.
 */
package com.daldelin.ypos.usdk.thread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class Z32ThreadFactory implements ThreadFactory {

	private String mName = null;
    private final AtomicInteger mNumber = new AtomicInteger();
    private int mPriority;

	public Z32ThreadFactory(String name, int priority) {
		mName = name;
		mPriority = priority;
	}

	@Override
	public Thread newThread(Runnable r) {

		return new Thread(r, mName + "-" + mNumber.getAndIncrement()) {
			 @Override
	            public void run() {
	                // setThreadPriority changes the calling thread, so it is applied here on the
	                // new thread, not in newThread, which runs on the caller's thread.
	                android.os.Process.setThreadPriority(mPriority);
	                super.run();
	            }
		};
	}
}
