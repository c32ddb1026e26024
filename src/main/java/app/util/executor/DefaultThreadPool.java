/*
 * Fixes the settings handed to BaseThreadPool: the caller's name, the numbers 2 and
 * PoolConfig.maxPoolSize(), a one-second time value, a new work queue from PoolConfig, and the
 * caller's thread factory.
 */
package app.util.executor;

import app.sdk.core.util.PoolConfig;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class DefaultThreadPool extends BaseThreadPool {

    public DefaultThreadPool(String name, ThreadFactory threadFactory) {
        super(name,
                2,
                PoolConfig.maxPoolSize(),
                1,
                TimeUnit.SECONDS,
                PoolConfig.newWorkQueue(),
                threadFactory);
    }
}
