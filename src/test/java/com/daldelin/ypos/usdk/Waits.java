package com.daldelin.ypos.usdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.function.BooleanSupplier;

/** Runs the main looper while another thread works, as the device's own main thread would. */
public class Waits {
    /**
     * A cached pool gives each concurrent call its own thread.
     */
    private static final ExecutorService binder = Executors.newCachedThreadPool();

    public static void until(BooleanSupplier done, long timeoutMs) {
        // The condition is checked after each idle, so work that finishes right before the
        // deadline still passes. Checks run every 20 ms.
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    // the call runs on a thread of its own, as on a binder thread, while the main looper runs
    public static <T> T offMain(Callable<T> call, long timeoutMs) throws Exception {
        Future<T> future = binder.submit(call);
        until(future::isDone, timeoutMs);
        // If the call threw, get() rethrows it wrapped in an ExecutionException.
        return future.get();
    }
}
