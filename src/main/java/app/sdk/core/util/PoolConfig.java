package app.sdk.core.util;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Sizing shared by the SDK's thread pools.
 */
public class PoolConfig {

    /**
     * Unbounded, so a busy pool queues work instead of rejecting it.
     */
    public static BlockingQueue<Runnable> newWorkQueue() {
        return new LinkedBlockingQueue<>();
    }

    /**
     * One thread per processor, and never fewer than the two core threads.
     */
    public static int maxPoolSize() {
        // Example: one processor gives 2 threads, eight processors give 8.
        return Math.max(2, Runtime.getRuntime().availableProcessors());
    }
}
