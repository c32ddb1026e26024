package app.util.executor;

import io.zalvitra.message.utils.LoggerUtils;

/**
 * Logs what a worker thread threw past its own task.
 */
public class PoolRejectionHandler implements Thread.UncaughtExceptionHandler {
    public static final String TAG = LoggerUtils.getTag(PoolRejectionHandler.class);

    @Override
    public void uncaughtException(Thread thread, Throwable error) {
        // Only logs the error; the thread is neither restarted nor rethrown from.
        LoggerUtils.error(TAG, "Uncaught exception in " + thread.getName(), error);
    }
}
