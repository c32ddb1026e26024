/*
 * Creates threads named with a fixed prefix plus a running number, and gives each the
 * uncaught-exception handler set beforehand. setUncaughtExceptionHandler must be called before the
 * first newThread; otherwise newThread throws IllegalStateException.
 */
package app.util.executor;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory implements ThreadFactory {
    public final AtomicInteger threadCounter = new AtomicInteger();
    public final String threadName;
    public Thread.UncaughtExceptionHandler exceptionHandler;

    public NamedThreadFactory(String name) {
        threadName = name;
    }

    public void setUncaughtExceptionHandler(Thread.UncaughtExceptionHandler uncaughtExceptionHandler) {
        this.exceptionHandler = uncaughtExceptionHandler;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        if (exceptionHandler == null) {
            throw new IllegalStateException("NullPointerException UncaughtExceptionHandler. You must call setUncaughtExceptionHandler before creating a new thread");
        }

        // getAndIncrement on the atomic counter keeps numbers distinct across concurrent calls:
        // the name "io" gives "io #0", then "io #1", and so on.
        Thread thread = new Thread(runnable, threadName + " #" + threadCounter.getAndIncrement());
        thread.setUncaughtExceptionHandler(exceptionHandler);
        return thread;
    }
}
