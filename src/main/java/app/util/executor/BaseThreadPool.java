/*
 * Behaves exactly like a ThreadPoolExecutor built with the same arguments and adds only a fixed
 * name.
 */
package app.util.executor;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A ThreadPoolExecutor that carries a name.
 */
public class BaseThreadPool extends ThreadPoolExecutor {
    /**
     * Set once in the constructor; the executor's own methods never read it.
     */
    public final String name;

    public BaseThreadPool(String name, int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                          BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
        this.name = name;
    }
}
