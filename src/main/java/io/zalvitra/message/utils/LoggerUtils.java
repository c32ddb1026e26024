/*
 * Wraps android.util.Log at five levels. Each method passes the tag and message through unchanged
 * and turns its varargs Throwable into the single optional cause that Log takes.
 */
package io.zalvitra.message.utils;

import android.util.Log;

/**
 * Logging over android.util.Log; every level takes an optional Throwable.
 */
public class LoggerUtils {

    public static String getTag(Class<?> cls) {
        // The simple name drops the package, so this class is tagged LoggerUtils.
        return cls.getSimpleName();
    }

    public static void debug(String tag, String message, Throwable... error) {
        Log.d(tag, message, cause(error));
    }

    public static void info(String tag, String message, Throwable... error) {
        Log.i(tag, message, cause(error));
    }

    public static void warn(String tag, String message, Throwable... error) {
        Log.w(tag, message, cause(error));
    }

    public static void error(String tag, String message, Throwable... error) {
        Log.e(tag, message, cause(error));
    }

    public static void verbose(String tag, String message, Throwable... error) {
        Log.v(tag, message, cause(error));
    }

    private static Throwable cause(Throwable[] error) {
        // Only the first Throwable given is used and any others are ignored; with none, null is
        // passed and the message is logged on its own.
        return error.length > 0 ? error[0] : null;
    }
}
