package app.notification.action;

import app.sdk.core.util.AppConstants;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import io.zalvitra.message.ZalvitraFirebaseReceiver;
import io.zalvitra.message.R;
import io.zalvitra.message.utils.LoggerUtils;

/**
 * Builds notification action buttons from indexed push extras, one button per call.
 */
public class NotificationActionUtils {
    public static final String TAG = LoggerUtils.getTag(NotificationActionUtils.class);

    /**
     * The index p replaces the "tp" ending of each key pattern; extras absent for that index read
     * as empty strings, never null.
     */
    public static void addNotificationAction(Context context, NotificationCompat.Builder builder, Bundle data, int p) {
        // Works on a copy so the action-specific keys added below do not leak into the caller's
        // bundle.
        Bundle actionData = new Bundle(data);

        String type = getActionValue(p, data, "pa_type_tp");
        actionData.putInt("push_action_index", p);
        actionData.putString("push_action_type", type);
        actionData.putString("push_action_id", getActionValue(p, data, "pa_id_tp"));
        actionData.putString("push_action_uri", getActionValue(p, data, "pa_uri_tp"));
        actionData.putString("push_action_use_webview", getActionValue(p, data, "push_action_use_webview_tp"));

        // A button is added for each type the receiver handles ("pa_none", "pa_uri", "pa_open");
        // any other type, including an empty one, adds nothing.
        if (type.equals("pa_none") || type.equals("pa_uri") || type.equals("pa_open")) {
            LoggerUtils.verbose(TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_ACTION_UTILS_ADD_NOTIFICATION_ACTION, type));
            Intent intent = (new Intent("io.zalvitra.action.PUSH_ACTION_CLICKED")).setClass(context, ZalvitraFirebaseReceiver.class);
            intent.putExtras(actionData);
            // A random request code keeps each button's PendingIntent distinct so
            // FLAG_UPDATE_CURRENT does not overwrite another button's extras.
            PendingIntent pd = PendingIntent.getBroadcast(context, AppConstants.random.nextInt(),
                    intent, Build.VERSION.SDK_INT > Build.VERSION_CODES.R ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
            String text = getActionValue(p, data, "pa_txt_tp");
            NotificationCompat.Action.Builder actionBuilder = new NotificationCompat.Action.Builder(0, text, pd);
            actionBuilder.addExtras(new Bundle(actionData));
            builder.addAction(actionBuilder.build());
        }
    }

    /**
     * Returns "" rather than null when the derived key is missing, e.g. pattern "pa_txt_tp" with
     * index 2 reads key "pa_txt_2".
     */
    public static String getActionValue(int index, Bundle bundle, String pattern) {
        String status = "";
        String key = pattern.replaceFirst("tp$", String.valueOf(index));
        String value = bundle.getString(key);
        if (value != null) {
            status = value;
        }
        return status;
    }
}
