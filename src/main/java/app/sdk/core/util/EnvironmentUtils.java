package app.sdk.core.util;

import android.content.Context;

import io.zalvitra.message.utils.LoggerUtils;

/**
 * The package under which the host app and its resources are looked up.
 */
public class EnvironmentUtils {
    public static final String TAG = LoggerUtils.getTag(EnvironmentUtils.class);

    /**
     * Resource lookups go through getResourcePackageName, which gives this same value.
     */
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * Configuration resources are the host app's own, so they live under its package name.
     */
    public static String getResourcePackageName(Context context) {
        return getPackageName(context);
    }
}
