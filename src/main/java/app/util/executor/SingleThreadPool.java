/*
 * Fixes the settings handed to BaseThreadPool: the caller's name, 1 and 1 as the two sizes, a zero
 * time value in milliseconds, a new work queue from PoolConfig, and the caller's thread factory.
 */
package app.util.executor;

import app.sdk.core.util.PoolConfig;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class SingleThreadPool extends BaseThreadPool {

    public SingleThreadPool(String name, ThreadFactory threadFactory) {
        super(name,
                1,
                1,
                0,
                TimeUnit.MILLISECONDS,
                PoolConfig.newWorkQueue(),
                threadFactory);
    }
}
