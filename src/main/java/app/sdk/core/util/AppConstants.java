package app.sdk.core.util;

import android.content.Context;
import android.content.Intent;

import io.zalvitra.message.utils.LoggerUtils;

import java.util.Random;

/**
 * Helpers shared across the SDK.
 */
public class AppConstants {
    public static final String TAG = LoggerUtils.getTag(AppConstants.class);

    /**
     * Shared source of PendingIntent request codes.
     */
    public static final Random random = new Random();

    /**
     * Sends the broadcast to this app's own receivers: from Android 8 on, receivers declared in
     * the manifest get no implicit broadcasts, so the package is set.
     */
    public static void sendBroadcast(Context context, Intent intent) {
        // Replaces any package the caller already set on the intent.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
