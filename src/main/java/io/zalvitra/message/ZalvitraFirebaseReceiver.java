/*
 * Receives push-related broadcasts, turns each incoming push message into a system notification,
 * and handles the broadcasts those notifications send back when they are tapped, dismissed or when
 * one of their action buttons is pressed. onReceive dispatches on the intent action. A push
 * message goes to handleMessage, which builds a NotificationCompat notification from the message
 * extras and asks getBigNotificationStyle for its expanded style. The delete PendingIntent, and on
 * older Android versions the tap PendingIntent, point back at this receiver, so a posted
 * notification later re-enters onReceive through the click or delete branch. Notifications are
 * posted and cancelled under the fixed tag "push_notification_tag" plus a per-message id, and the
 * cancel and action branches work only when that pair matches.
 */
package io.zalvitra.message;

import app.codec.AppUtils;
import app.config.ZalvitraConfigProvider;
import app.config.ResourceConfigProvider;
import app.notification.action.NotificationActionUtils;
import app.notification.action.NotificationUtils;
import app.notification.style.BigPictureStyleUtils;
import app.notification.style.InstanceHolder;
import app.sdk.core.util.EnvironmentUtils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import io.zalvitra.message.utils.LoggerUtils;

/**
 * Holds no state apart from the static tag, so each broadcast is handled on its own; per-message
 * settings come from a new ZalvitraConfigProvider built inside the branch that needs one.
 */
public class ZalvitraFirebaseReceiver
        extends BroadcastReceiver {

    /**
     * Tag for the receiver's own log lines; the notification branches log under the tags of
     * NotificationUtils, NotificationActionUtils and BigPictureStyleUtils instead.
     */
    public static final String TAG = LoggerUtils.getTag(ZalvitraConfig.class);

    /**
     * Compares the action string exactly against five known actions, and the first match wins; any
     * other action is only logged. The cancel, action-click and click branches catch and log their
     * own exceptions, so a failing step there does not leave onReceive.
     */
    @Override
    public void onReceive(
            Context context,
            Intent intent) {
        LoggerUtils.info(TAG,
                context.getString(R.string.ZALVITRA_FIREBASE_RECEIVER_ON_RECEIVE,
                        intent.toString()));

        // getAction() may return null; the constant-first equals calls then fail to match, and the
        // final else branch logs it.
        String stringAction = intent.getAction();
        //check if the intent relates to push notification, using google tag or firebase tag
        if ("com.google.android.c2dm.intent.RECEIVE".equals(stringAction)
                || "firebase_messaging_service_routing_action".equals(stringAction)) {
            // Handle incoming push notification
            handleMessage(context, intent);

            // Log the push notification delivery
            try {
                // Delivery is logged after handleMessage returns. If it throws, this logging is
                // skipped and the exception leaves onReceive.
                NotificationUtils.logPushDelivery(context, intent.getExtras());
            } catch (Exception e) {
                // A failure while logging delivery is caught here, so it does not undo the
                // notification that handleMessage already posted.
                LoggerUtils.error(NotificationUtils.TAG,
                        context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_HANDLE_NOTIFICATION_RECEIVED_EXCEPTION),
                        e);
            }
        } else if ("io.zalvitra.action.CANCEL_NOTIFICATION".equals(stringAction)) {
            // Handle intent to cancel a notification
            try {
                // The hasExtra check keeps the -1 default away from cancel when no id was sent.
                // The tag passed to cancel must match the one handleMessage posts under, or the
                // notification stays on screen.
                if (intent.hasExtra("nid")) {
                    int notificationId = intent.getIntExtra("nid", -1);
                    LoggerUtils.debug(NotificationUtils.TAG,
                            context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_HANDLE_CANCEL_NOTIFICATION_ACTION,
                                    String.valueOf(notificationId)));
                    ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                            .cancel("push_notification_tag", notificationId);
                }
            } catch (Exception e) {
                LoggerUtils.error(NotificationUtils.TAG,
                        context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_HANDLE_CANCEL_NOTIFICATION_ACTION_EXCEPTION),
                        e);
            }
        } else if ("io.zalvitra.action.PUSH_ACTION_CLICKED".equals(stringAction)) {
            // Handle push notification action click
            try {
                // push_action_type selects the behaviour: "pa_uri" and "pa_open" open the app
                // side, "pa_none" only dismisses, and any other value is logged as unknown.
                String actionType = intent.getStringExtra("push_action_type");
                if (AppUtils.isBlank(actionType)) {
                    LoggerUtils.error(NotificationActionUtils.TAG,
                            context.getString(R.string.ZALVITRA_NOTIFICATION_ACTION_UTILS_HANDLE_NOTIFICATION_ACTION_CLICKED_ACTION_TYPE_IS_NULL));
                } else {
                    // The id comes from the "nid" extra that handleMessage writes into the bundle
                    // before it adds actions; when it is missing, getIntExtra gives -1.
                    int notificationId = intent.getIntExtra("nid", -1);
                    Zalvitra.getInstance().checkInitialized();
                    // For an open-type action the notification is cancelled, the notification
                    // shade is asked to close through CLOSE_SYSTEM_DIALOGS, and the extras are
                    // forwarded in the opened broadcast. The early return keeps the unknown-action
                    // log from running.
                    if (actionType.equals("pa_uri") || actionType.equals("pa_open")) {
                        NotificationUtils.cancelNotification(context, notificationId);
                        context.sendBroadcast(new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
                        // "deep_link" is set to the action's own URI only for a URI action that
                        // carries "push_action_uri". For every other case it is removed, so a stale
                        // link in the extras is not forwarded to the opened broadcast.
                        if (actionType.equals("pa_uri") && intent.getExtras().containsKey("push_action_uri")) {
                            intent.putExtra("deep_link", intent.getStringExtra("push_action_uri"));
                            if (intent.getExtras().containsKey("push_action_use_webview")) {
                                // The web-view flag is copied from the action-specific key to
                                // "push_use_webview" only when the action supplied one; otherwise
                                // any value already under that key is left as it is.
                                intent.putExtra("push_use_webview",
                                        intent.getStringExtra("push_action_use_webview"));
                            }
                        } else {
                            intent.removeExtra("deep_link");
                        }
                        LoggerUtils.debug(NotificationUtils.TAG,
                                context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_SEND_NOTIFICATION_OPENED_BROADCAST));
                        // The extras are read after the edits above, so the broadcast carries the
                        // rewritten deep link and web-view flag.
                        NotificationUtils.sendBroadcast(context, ".intent.PUSH_NOTIFICATION_OPENED", intent.getExtras());
                        return;
                    }
                    // A "pa_none" action only removes the notification; nothing is opened or
                    // broadcast.
                    if (actionType.equals("pa_none")) {
                        NotificationUtils.cancelNotification(context, notificationId);
                        return;
                    }
                    LoggerUtils.error(NotificationActionUtils.TAG,
                            context.getString(R.string.ZALVITRA_NOTIFICATION_ACTION_UTILS_HANDLE_NOTIFICATION_ACTION_CLICKED_UNKNOWN_ACTION));
                }
            } catch (Exception e) {
                LoggerUtils.error(NotificationActionUtils.TAG,
                        context.getString(R.string.ZALVITRA_NOTIFICATION_ACTION_UTILS_HANDLE_NOTIFICATION_ACTION_CLICKED_EXCEPTION),
                        e);
            }
        } else if ("io.zalvitra.action.PUSH_CLICKED".equals(stringAction)) {
            // Handle push notification clicked
            try {
                // The open is logged first and listeners are notified next. Only after that is the
                // app opened, and only when config enables moving to an activity or handling deep
                // links. The deep-link flag is passed along so handleNotificationOpened receives
                // that setting.
                Zalvitra.getInstance().logPushOpenedAsync(intent);
                LoggerUtils.debug(NotificationUtils.TAG,
                        context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_SEND_NOTIFICATION_OPENED_BROADCAST));
                NotificationUtils.sendBroadcast(context, ".intent.PUSH_NOTIFICATION_OPENED", intent.getExtras());
                ZalvitraConfigProvider zalvitraConfigProvider = new ZalvitraConfigProvider(context);
                if (zalvitraConfigProvider.isPushMoveActivityEnabled() || zalvitraConfigProvider.isHandlePushDeepLinks()) {
                    NotificationUtils.handleNotificationOpened(context, intent, zalvitraConfigProvider.isHandlePushDeepLinks());
                }
            } catch (Exception e) {
                LoggerUtils.error(NotificationUtils.TAG,
                        context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_HANDLE_NOTIFICATION_OPENED_EXCEPTION),
                        e);
            }
        } else if ("io.zalvitra.action.PUSH_DELETED".equals(stringAction)) {
            // Handle push notification closed
            NotificationUtils.handleNotificationDeleted(context, intent);
        } else {
            LoggerUtils.error(TAG,
                    context.getString(R.string.ZALVITRA_FIREBASE_RECEIVER_ON_RECEIVE_NOT_MATCHING_ACTION));
        }
    }

    /**
     * Either posts one notification built from the message extras or only logs a deleted-messages
     * notice. Each optional feature is read from its own extras key and skipped when absent, so a
     * message with no extras bundle still posts a notification with id -1, the default channel and
     * the small icon.
     */
    private void handleMessage(final Context context, Intent intent) {
        // The compat manager is used only for the final notify call. Posting again with the fixed
        // tag and an id already on screen replaces that notification instead of adding a second
        // one.
        final NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);

        // A "deleted_messages" message carries nothing to show; it only reports how many messages
        // were dropped, so no notification is posted for it.
        if ("deleted_messages".equals(intent.getStringExtra("message_type"))) {
            // The message was deleted upstream.
            int totalDeleted = intent.getIntExtra("total_deleted", -1);

            // Check if we were unable to parse the number of deleted messages from an int
            if (totalDeleted == -1) {
                LoggerUtils.warn(TAG,
                        context.getString(R.string.ZALVITRA_FIREBASE_RECEIVER_HANDLE_RECEIVE_MESSAGE_UNABLE_FCM,
                                intent.toString()));
            } else {
                LoggerUtils.info(TAG,
                        context.getString(R.string.ZALVITRA_FIREBASE_RECEIVER_HANDLE_RECEIVE_MESSAGE_FCM_DELETE,
                                String.valueOf(totalDeleted)));
            }
        } else {
            Bundle intentExtras = intent.getExtras();

            LoggerUtils.info(TAG,
                    context.getString(R.string.ZALVITRA_FIREBASE_RECEIVER_HANDLE_RECEIVE_MESSAGE,
                            intentExtras));

            int notificationId;
            String adapterTag = NotificationUtils.TAG;
            // Notification id rules: an explicit "n" string is parsed, so "42" gives 42 and "abc"
            // falls back to -1. Without "n" the id is the hash of title plus body, so two messages
            // with the same title and body share an id and the later one replaces the earlier one.
            if (intentExtras != null) {
                if (intentExtras.containsKey("n")) {
                    try {
                        // Will use notification id provided in the message's extras bundle
                        notificationId = Integer.parseInt(intentExtras.getString("n"));
                        LoggerUtils.debug(adapterTag,
                                "Using notification id provided in the message's extras bundle: " + notificationId);
                    } catch (NumberFormatException e) {
                        LoggerUtils.error(adapterTag,
                                "Unable to parse notification id provided in the message's extras bundle. Using default notification id instead: -1",
                                e);
                        notificationId = -1;
                    }
                } else {
                    // A missing title or body counts as an empty string. Title "Hi" with no body
                    // gives "Hi".hashCode() = 72*31+105 = 2337, and a message with neither gives
                    // "".hashCode(), which is 0.
                    notificationId =
                            (intentExtras.getString("title", "") + intentExtras.getString("body",
                                    "")).hashCode();
                    LoggerUtils.debug(adapterTag,
                            "Message without notification id provided in the extras bundle received. Using a hash of the message: "
                                    + notificationId);
                }
            } else {
                LoggerUtils.debug(adapterTag,
                        "Message without extras bundle received. Using default notification id: ");
                notificationId = -1;
            }

            ZalvitraConfigProvider zalvitraConfigProvider = new ZalvitraConfigProvider(context);

            if (InstanceHolder.instance == null) {
                synchronized (InstanceHolder.class) {
                    if (InstanceHolder.instance == null) {
                        InstanceHolder.instance = new InstanceHolder();
                    }
                }
            }

            // Channel id requested by the message, if any
            String requestedChannelId;
            // The assignment inside the condition reads "pn_cid". A blank or missing value becomes
            // null, so the checks below only need to test for null.
            if (intentExtras == null || AppUtils.isBlank(requestedChannelId = intentExtras.getString("pn_cid", null))) {
                requestedChannelId = null;
            }

            // Channel choice: on Android 8 (API 26) and later, the requested channel is used only
            // if it already exists. Otherwise "default_notification_channel" is used and, if
            // missing, created with the configured name (default "General") and description. Below
            // API 26 the requested id is passed on unchecked. Example: pn_cid "promo" with no such
            // channel on API 26+ posts to the default channel.
            String notificationChannelId = "default_notification_channel";
            int sdkVersion = Build.VERSION.SDK_INT;
            if (sdkVersion >= Build.VERSION_CODES.O) {
                NotificationManager systemNotificationManager =
                        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                boolean requestedChannelExists = false;
                if (requestedChannelId != null) {
                    if (systemNotificationManager.getNotificationChannel(requestedChannelId) != null) {
                        LoggerUtils.debug(NotificationUtils.TAG,
                                context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_GET_ON_CREATE_NOTIFICATION_CHANNEL_ID,
                                        requestedChannelId));
                        notificationChannelId = requestedChannelId;
                        requestedChannelExists = true;
                    } else {
                        LoggerUtils.debug(NotificationUtils.TAG,
                                context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_GET_ON_CREATE_NOTIFICATION_CHANNEL_ID_IS_NULL,
                                        requestedChannelId));
                    }
                }
                // The channel is created only when the default channel is missing. Its name and
                // description are therefore set at first creation, and this code never updates an
                // existing channel when config changes later.
                if (!requestedChannelExists
                        && systemNotificationManager.getNotificationChannel(notificationChannelId) == null) {
                    LoggerUtils.debug(NotificationUtils.TAG,
                            context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_GET_ON_CREATE_NOTIFICATION_CHANNEL_ID_DEFAULT_NOT_EXIST));
                    NotificationChannel channel = new NotificationChannel(notificationChannelId,
                            zalvitraConfigProvider.getString(
                                    zalvitraConfigProvider.context.getString(R.string.KEY_VARIABLE_DEFAULT_NOTIFICATION_CHANNEL_NAME),
                                    "General"),
                            NotificationManager.IMPORTANCE_DEFAULT);
                    channel.setDescription(zalvitraConfigProvider.getString(
                            zalvitraConfigProvider.context.getString(R.string.KEY_VARIABLE_DEFAULT_NOTIFICATION_CHANNEL_DESCRIPTION),
                            ""));
                    systemNotificationManager.createNotificationChannel(channel);
                }
            } else if (requestedChannelId != null) {
                notificationChannelId = requestedChannelId;
            }

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, notificationChannelId)
                    .setAutoCancel(true); // Remove the notification from the shade after the user clicks on it

            // Set title for notification
            if (intentExtras != null) {
                adapterTag = NotificationUtils.TAG;
                LoggerUtils.debug(adapterTag, "Setting title for notification");
                // The title is also used as the ticker below. A missing key passes null, which
                // leaves that field empty.
                builder.setContentTitle(intentExtras.getString("title"));
            }

            // Set content for notification
            if (intentExtras != null) {
                adapterTag = NotificationUtils.TAG;
                LoggerUtils.debug(adapterTag, "Setting content for notification");
                builder.setContentText(intentExtras.getString("body"));
            }

            // Set ticker for notification
            if (intentExtras != null) {
                adapterTag = NotificationUtils.TAG;
                LoggerUtils.debug(adapterTag, "Setting ticker for notification");
                builder.setTicker(intentExtras.getString("title"));
            }

            // Create an intent to open the application or an activity within the app when the user clicks on the notification
            try {
                // On API 31 and later (above R), the tap opens activities directly through
                // getActivities, and FLAG_IMMUTABLE meets the rule that PendingIntents on API 31+
                // must declare their mutability. On older versions the tap comes back to this
                // receiver as PUSH_CLICKED; on API 31+ that branch is not reached from this
                // notification.
                if (sdkVersion > Build.VERSION_CODES.R) {
                    builder.setContentIntent(PendingIntent.getActivities(context, 0,
                            NotificationUtils.createOpenIntents(zalvitraConfigProvider, context, intentExtras),
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                } else {
                    builder.setContentIntent(NotificationUtils.getBroadcastPendingIntent(context,
                            "io.zalvitra.action.PUSH_CLICKED",
                            intentExtras));
                }
            } catch (Exception e) {
                // If building the tap intent fails, the notification is still posted but has no
                // tap action.
                LoggerUtils.error(NotificationUtils.TAG,
                        context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_SET_CONTENT_INTENT_EXCEPTION),
                        e);
            }

            // Create intent to log delete event when the notification is dismissed
            LoggerUtils.debug(NotificationUtils.TAG,
                    context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_SET_DELETE_INTENT));
            try {
                // The delete intent brings a swipe-away back to this receiver as PUSH_DELETED,
                // carrying the same extras.
                builder.setDeleteIntent(NotificationUtils.getBroadcastPendingIntent(context,
                        "io.zalvitra.action.PUSH_DELETED",
                        intentExtras));
            } catch (Exception e) {
                LoggerUtils.error(NotificationUtils.TAG,
                        context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_SET_DELETE_INTENT_EXCEPTION),
                        e);
            }

            // Small icon: the configured small icon is used if it exists. Otherwise the app's icon
            // from PackageManager is used, cached in the provider's cache under the
            // application-icon key. The cache entry is written even when the lookup fails, so a 0
            // is stored and reused for later messages.
            int iconResId = zalvitraConfigProvider.getNotificationIcon(
                    ZalvitraConfigProvider.IconSize.small);
            if (iconResId == 0) {
                // No small icon resource was found
                adapterTag = NotificationUtils.TAG;
                LoggerUtils.debug(adapterTag,
                        "Small notification icon resource was not found. Will use the app icon when displaying notifications.");
                iconResId = 0;
                String applicationIconKey =
                        zalvitraConfigProvider.context.getString(R.string.KEY_VARIABLE_APPLICATION_ICON);
                if (zalvitraConfigProvider.cache.containsKey(applicationIconKey)) {
                    iconResId = (Integer) zalvitraConfigProvider.cache.get(applicationIconKey);
                } else {
                    String packageName = zalvitraConfigProvider.context.getPackageName();
                    try {
                        iconResId = zalvitraConfigProvider.context.getPackageManager()
                                .getApplicationInfo(packageName, 0).icon;
                    } catch (PackageManager.NameNotFoundException e) {
                        LoggerUtils.warn(ZalvitraConfigProvider.TAG,
                                zalvitraConfigProvider.context.getString(R.string.ZALVITRA_CONFIG_PROVIDER_GET_APPLICATION_ICON_RESOURCE_ID_EXCEPTION,
                                        packageName));
                    }
                    zalvitraConfigProvider.cache.put(applicationIconKey, iconResId);
                }
            } else {
                adapterTag = NotificationUtils.TAG;
                LoggerUtils.debug(adapterTag, "Setting small icon for notification via resource id");
            }
            // Try to set small icon for notification
            builder.setSmallIcon(iconResId);

            // Try to set large icon for notification
            boolean largeIconSet = false;
            try {
                // An "l_icon" URL is loaded through the image loader synchronously, before the
                // notification is posted. Otherwise the configured large-icon resource is decoded.
                // Reusing iconResId here does not affect the small icon, because setSmallIcon has
                // already taken its value.
                if ((intentExtras != null) && intentExtras.containsKey("l_icon")) {
                    adapterTag = NotificationUtils.TAG;
                    LoggerUtils.debug(adapterTag,
                            context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_SET_LARGE_ICON_URL));
                    Bitmap largeIcon =
                            Zalvitra.getInstance().getImageLoader().loadBitmap(intentExtras.getString("l_icon"));
                    builder.setLargeIcon(largeIcon);
                    largeIconSet = true;
                } else {
                    adapterTag = NotificationUtils.TAG;
                    LoggerUtils.debug(adapterTag,
                            context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_SET_LARGE_ICON_RESOURCE));
                    // Decode large icon from application resources
                    iconResId =
                            zalvitraConfigProvider.getNotificationIcon(ZalvitraConfigProvider.IconSize.large);

                    if (iconResId == 0) {
                        // No large icon resource was found
                        LoggerUtils.debug(adapterTag,
                                context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_SET_LARGE_ICON_RESOURCE_NOT_FOUND));
                    } else {
                        Bitmap largeIcon =
                                BitmapFactory.decodeResource(context.getResources(), iconResId);
                        builder.setLargeIcon(largeIcon);
                        largeIconSet = true;
                    }
                }
            } catch (Exception e) {
                adapterTag = NotificationUtils.TAG;
                LoggerUtils.error(adapterTag,
                        context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_SET_LARGE_ICON_EXCEPTION),
                        e);
            }
            // largeIconSet stays false when no large-icon resource was found or when loading
            // threw.
            if (!largeIconSet) {
                // Not setting large icon.
                LoggerUtils.debug(NotificationUtils.TAG,
                        context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_SET_LARGE_ICON_NO_SETTING));
            }

            // Handle notification sound
            if ((intentExtras != null) && intentExtras.containsKey("s")) {
                // The value "d" selects the default sound, and any other value is parsed as a
                // sound URI. A present key holding null sets nothing. On Android 8 and later the
                // channel's own sound setting applies instead of these builder calls.
                String sound = intentExtras.getString("s");
                if (sound != null) {
                    if (sound.equals("d")) {
                        LoggerUtils.debug(NotificationUtils.TAG, "Setting default sound for notification.");
                        builder.setDefaults(Notification.DEFAULT_SOUND);
                    } else {
                        LoggerUtils.debug(NotificationUtils.TAG, "Setting sound for notification via uri.");
                        builder.setSound(Uri.parse(sound));
                    }
                }
            } else {
                LoggerUtils.debug(NotificationUtils.TAG,
                        "Sound key not present in notification extras. Not setting sound for notification.");
            }

            // Handle sub text
            if ((intentExtras != null) && intentExtras.containsKey("sub_txt")) {
                // sub_txt becomes the notification's summary line only when the key is present and
                // its value is not null.
                String subText = intentExtras.getString("sub_txt");
                if (subText != null) {
                    LoggerUtils.debug(NotificationUtils.TAG,
                            "Setting summary text for notification");
                    builder.setSubText(subText);
                }
            } else {
                LoggerUtils.debug(NotificationUtils.TAG,
                        "Summary text not present in notification extras. Not setting summary text for notification.");
            }

            // Handle big notification
            if ((intentExtras != null) && intentExtras.containsKey("b_title") && intentExtras.containsKey(
                    "b_body")) {
                // The expanded style is added only when both "b_title" and "b_body" keys exist.
                // getBigNotificationStyle may load images through the image loader, so this step
                // can delay posting.
                LoggerUtils.debug(NotificationUtils.TAG,
                        context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_SET_STYLE));

                NotificationCompat.Style notificationStyle =
                        getBigNotificationStyle(context, intentExtras);
                builder.setStyle(notificationStyle);
            }

            // Add actions to the notification
            try {
                // With null extras no actions can be read, and the missing bundle is logged as an
                // error instead.
                if (intentExtras == null) {
                    LoggerUtils.error(NotificationActionUtils.TAG,
                            context.getString(R.string.ZALVITRA_NOTIFICATION_ACTION_UTILS_EXTRA_IS_NULL));
                } else {
                    // Actions are read at indices 0, 1, 2 and so on, and the loop stops at the
                    // first index whose "pa_type_<index>" is blank. Indices must therefore be
                    // contiguous: if 0 and 2 are present but 1 is not, only action 0 is added.
                    // Each action carries the notification id, so its tap can cancel it.
                    intentExtras.putInt("nid", notificationId);
                    for (int actionIndex = 0;
                         !AppUtils.isBlank(NotificationActionUtils.getActionValue(actionIndex, intentExtras, "pa_type_tp"));
                         actionIndex++) {
                        // Each call adds one action for that index to the builder, so the loop
                        // order fixes the button order.
                        NotificationActionUtils.addNotificationAction(context, builder, intentExtras, actionIndex);
                    }
                }
            } catch (Exception e) {
                LoggerUtils.error(NotificationActionUtils.TAG,
                        context.getString(R.string.ZALVITRA_NOTIFICATION_ACTION_UTILS_EXCEPTION),
                        e);
            }

            // Set notification accent color
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // An explicit "ac_color" wins over config. A string that Color.parseColor cannot
                // parse is logged, and the notification is posted without an accent color.
                if ((intentExtras != null) && intentExtras.containsKey("ac_color")) {
                    adapterTag = NotificationUtils.TAG;
                    LoggerUtils.debug(adapterTag,
                            "Using accent color for notification from extras bundle");
                    try {
                        // Color.parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB":
                        // "#FF0000" gives 0xFFFF0000, which is opaque red.
                        builder.setColor(Color.parseColor(intentExtras.getString("ac_color")));
                    } catch (Exception e) {
                        LoggerUtils.error(adapterTag, "Unable to parse accent color provided in the message's extras bundle", e);
                    }
                } else {
                    adapterTag = NotificationUtils.TAG;
                    LoggerUtils.debug(adapterTag,
                            "Using default accent color for notification");
                    // Without "ac_color", the default accent color is looked up in this order: the
                    // provider's in-memory cache, then shared preferences, then a color resource
                    // whose name is the key itself, found by getIdentifier in the package that
                    // EnvironmentUtils reports. A value found in preferences or resources is
                    // cached for the next message; a miss is not cached, so the lookup runs again
                    // each time.
                    String accentColorKey = zalvitraConfigProvider.context
                            .getString(R.string.KEY_VARIABLE_DEFAULT_NOTIFICATION_ACCENT_COLOR);
                    Integer configuredColor;
                    if (zalvitraConfigProvider.cache.containsKey(accentColorKey)) {
                        configuredColor = (Integer) zalvitraConfigProvider.cache.get(accentColorKey);
                    } else if (zalvitraConfigProvider.preferences.preferences.contains(accentColorKey)) {
                        configuredColor = zalvitraConfigProvider.preferences.preferences.getInt(accentColorKey, 0);
                        zalvitraConfigProvider.cache.put(accentColorKey, configuredColor);
                        LoggerUtils.debug(ResourceConfigProvider.TAG,
                                zalvitraConfigProvider.context.getString(R.string.TEMPORARY_CONFIG_PROVIDER_GET_VALUE_CONTAINS,
                                        accentColorKey, String.valueOf(configuredColor)));
                    } else {
                        if (accentColorKey != null) {
                            try {
                                int colorResId = zalvitraConfigProvider.context.getResources()
                                        .getIdentifier(accentColorKey,
                                                zalvitraConfigProvider.context.getString(R.string.DEF_TYPE_COLOR),
                                                EnvironmentUtils.getResourcePackageName(zalvitraConfigProvider.context));
                                // getIdentifier returns 0 when no resource with that name and type
                                // exists, and this code treats that as no configured color.
                                if (colorResId != 0) {
                                    configuredColor = zalvitraConfigProvider.context.getResources().getColor(colorResId);
                                } else {
                                    LoggerUtils.debug(ResourceConfigProvider.TAG,
                                            zalvitraConfigProvider.context.getString(R.string.TEMPORARY_CONFIG_PROVIDER_READ_COLOR_RESOURCE_VALUE,
                                                    accentColorKey));
                                    configuredColor = null;
                                }
                            } catch (Exception e) {
                                LoggerUtils.warn(ResourceConfigProvider.TAG,
                                        zalvitraConfigProvider.context.getString(R.string.TEMPORARY_CONFIG_PROVIDER_READ_COLOR_RESOURCE_VALUE_EXCEPTION,
                                                accentColorKey, e.toString()));
                                configuredColor = null;
                            }
                        } else {
                            configuredColor = null;
                        }
                        if (configuredColor != null) {
                            zalvitraConfigProvider.cache.put(accentColorKey, configuredColor);
                            LoggerUtils.debug(ResourceConfigProvider.TAG,
                                    zalvitraConfigProvider.context.getString(R.string.TEMPORARY_CONFIG_PROVIDER_GET_VALUE_DEFAULT,
                                            accentColorKey, String.valueOf(configuredColor)));
                        }
                    }

                    // When nothing was found, the provider's getInt with the same key supplies the
                    // color, defaulting to 0. The value 0 equals NotificationCompat.COLOR_DEFAULT,
                    // so the system's default accent is used.
                    int accentColor;
                    if (configuredColor != null) {
                        LoggerUtils.debug(ZalvitraConfigProvider.TAG,
                                zalvitraConfigProvider.context.getString(R.string.ZALVITRA_CONFIG_PROVIDER_GET_DEFAULT_NOTIFICATION_ACCENT_COLOR));
                        accentColor = configuredColor;
                    } else {
                        accentColor = zalvitraConfigProvider.getInt(
                                zalvitraConfigProvider.context.getString(R.string.KEY_VARIABLE_DEFAULT_NOTIFICATION_ACCENT_COLOR),
                                0);
                    }
                    builder.setColor(accentColor);
                }
            }

            // Handle notification category for API 21+
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The "p_ct" value is passed through unchecked as the category string, for example
                // "promo".
                if ((intentExtras != null) && intentExtras.containsKey("p_ct")) {
                    LoggerUtils.debug(NotificationUtils.TAG,
                            "Setting category for notification");
                    builder.setCategory(intentExtras.getString("p_ct"));
                } else {
                    LoggerUtils.debug(NotificationUtils.TAG,
                            "Category not present in notification extras. Not setting category for notification.");
                }
            } else {
                LoggerUtils.debug(NotificationUtils.TAG,
                        "Notification category not supported on this android version. Not setting category for notification.");
            }

            // Handle notification visibility for API 21+
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if ((intentExtras != null) && intentExtras.containsKey("p_vs")) {
                    try {
                        // Only VISIBILITY_SECRET (-1), VISIBILITY_PRIVATE (0) and
                        // VISIBILITY_PUBLIC (1) are accepted. For example, "1" sets public, "2" is
                        // logged as invalid, and a non-numeric value fails in parseInt and is
                        // logged by the catch.
                        int visibility = Integer.parseInt(intentExtras.getString("p_vs"));

                        boolean validVisibility =
                                ((visibility == Notification.VISIBILITY_PRIVATE) || (visibility == Notification.VISIBILITY_PUBLIC || visibility == Notification.VISIBILITY_SECRET));

                        if (validVisibility) {
                            LoggerUtils.debug(NotificationUtils.TAG,
                                    "Setting visibility for notification");
                            builder.setVisibility(visibility);
                        } else {
                            LoggerUtils.warn(NotificationUtils.TAG,
                                    "Received invalid notification visibility " + visibility);
                        }
                    } catch (Exception e) {
                        LoggerUtils.error(NotificationUtils.TAG,
                                "Failed to parse visibility from notificationExtras",
                                e);
                    }
                }
            } else {
                LoggerUtils.debug(NotificationUtils.TAG,
                        "Notification visibility not supported on this android version. Not setting visibility for notification.");
            }

            // Handle notification number for API 26+
            String badgeCount;
            // The badge number from "pn_bc" is applied only on API 26+ and only when it is not
            // blank. For example, "3" sets 3, while "three" is logged and no number is set.
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) && intentExtras != null
                    && !AppUtils.isBlank(badgeCount = intentExtras.getString("pn_bc", null))) {
                try {
                    int number = Integer.parseInt(badgeCount);
                    builder.setNumber(number);
                } catch (NumberFormatException e) {
                    LoggerUtils.error(NotificationUtils.TAG,
                            "Caught exception while setting number on notification.",
                            e);
                }
            }

            // Build and display the notification
            notificationManager.notify("push_notification_tag",
                    notificationId,
                    builder.build());
        }
    }

    // Picks a big picture style from the image url or the big large icon, falling back to a big text style
    private NotificationCompat.Style getBigNotificationStyle(Context context, Bundle extras) {
        // notificationStyle stays null whenever an image path fails, and that makes the big-text
        // fallback at the end run.
        NotificationCompat.Style notificationStyle = null;
        // An "img_url" key claims this branch even when its image cannot be used. In that case the
        // "b_l_icon"-only branch is not tried, and the result is the big-text style.
        if (extras.containsKey("img_url")) {
            LoggerUtils.debug(BigPictureStyleUtils.TAG,
                    context.getString(R.string.ZALVITRA_NOTIFICATION_STYLE_FACTORY_GET_BIG_NOTIFICATION_STYLE_PICTURE));
            String imageUrl = extras.getString("img_url");
            if (!AppUtils.isBlank(imageUrl)) {
                // loadBitmap returns the bitmap directly; null means the image could not be
                // loaded.
                Bitmap bitmap = Zalvitra.getInstance().getImageLoader().loadBitmap(imageUrl);
                if (bitmap == null) {
                    LoggerUtils.debug(BigPictureStyleUtils.TAG,
                            context.getString(R.string.ZALVITRA_NOTIFICATION_STYLE_FACTORY_GET_BIG_PICTURE_NOTIFICATION_STYLE_FAILED_IMAGE_URL,
                                    imageUrl));
                } else {
                    try {
                        // Only landscape images are resized; square and portrait images keep their
                        // size. Height is densityDpi*192/160, which is 192 dp in pixels, and width
                        // is twice that, capped at the screen width. Example: densityDpi 480 and
                        // widthPixels 1080 give height 576 and width 1152, capped to 1080, so the
                        // result is 1080x576.
                        if (bitmap.getWidth() > bitmap.getHeight()) {
                            // Scale wide images to a 2:1 picture no wider than the screen
                            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                            DisplayMetrics metrics = new DisplayMetrics();
                            windowManager.getDefaultDisplay().getMetrics(metrics);
                            int height = Math.abs(metrics.densityDpi * 192 / 160);
                            int width = height * 2;
                            if (width > metrics.widthPixels) {
                                width = metrics.widthPixels;
                            }
                            try {
                                // If scaling throws, the original bitmap is kept and used at its
                                // own size.
                                bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
                            } catch (Exception e) {
                                LoggerUtils.warn(BigPictureStyleUtils.TAG,
                                        context.getString(R.string.ZALVITRA_NOTIFICATION_STYLE_FACTORY_GET_BIG_PICTURE_NOTIFICATION_STYLE_FAILED_IMAGE_SCALE,
                                                e.toString()));
                            }
                        }
                        if (bitmap == null) {
                            LoggerUtils.info(BigPictureStyleUtils.TAG,
                                    context.getString(R.string.ZALVITRA_NOTIFICATION_STYLE_FACTORY_GET_BIG_PICTURE_NOTIFICATION_STYLE_FAILED_IMAGE_DOWNLOAD));
                        } else {
                            NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
                            style.bigPicture(bitmap);
                            // The large icon for the expanded view comes from "b_l_icon" when that
                            // key is present, and that load may also return null. Passing null
                            // hides the large icon while the notification is expanded.
                            if (extras.containsKey("b_l_icon")) {
                                style.bigLargeIcon(Zalvitra.getInstance().getImageLoader()
                                        .loadBitmap(extras.getString("b_l_icon")));
                            } else {
                                style.bigLargeIcon((Bitmap) null);
                            }
                            // BigPictureStyleUtils.applyText receives the same extras to fill in
                            // the style's text.
                            BigPictureStyleUtils.applyText(style, extras);
                            notificationStyle = style;
                        }
                    } catch (Exception e) {
                        LoggerUtils.warn(BigPictureStyleUtils.TAG,
                                context.getString(R.string.ZALVITRA_NOTIFICATION_STYLE_FACTORY_GET_BIG_PICTURE_NOTIFICATION_STYLE_EXCEPTION,
                                        e.toString()));
                        notificationStyle = null;
                    }
                }
            }
        } else if (extras.containsKey("b_l_icon")) {
            LoggerUtils.debug(BigPictureStyleUtils.TAG,
                    context.getString(R.string.ZALVITRA_NOTIFICATION_STYLE_FACTORY_GET_BIG_NOTIFICATION_STYLE_PICTURE));
            String largeIconUrl = extras.getString("b_l_icon");
            if (!AppUtils.isBlank(largeIconUrl)) {
                Bitmap bitmap = Zalvitra.getInstance().getImageLoader().loadBitmap(largeIconUrl);
                if (bitmap == null) {
                    LoggerUtils.debug(BigPictureStyleUtils.TAG,
                            context.getString(R.string.ZALVITRA_NOTIFICATION_STYLE_FACTORY_GET_BIG_LARGE_ICON_NOTIFICATION_STYLE_FAILED_IMAGE_URL,
                                    largeIconUrl));
                } else {
                    try {
                        if (bitmap.getWidth() > bitmap.getHeight()) {
                            // Scale wide images to a 2:1 picture no wider than the screen
                            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                            DisplayMetrics metrics = new DisplayMetrics();
                            windowManager.getDefaultDisplay().getMetrics(metrics);
                            int height = Math.abs(metrics.densityDpi * 192 / 160);
                            int width = height * 2;
                            if (width > metrics.widthPixels) {
                                width = metrics.widthPixels;
                            }
                            try {
                                bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
                            } catch (Exception e) {
                                LoggerUtils.warn(BigPictureStyleUtils.TAG,
                                        context.getString(R.string.ZALVITRA_NOTIFICATION_STYLE_FACTORY_GET_BIG_LARGE_ICON_NOTIFICATION_STYLE_FAILED_IMAGE_SCALE,
                                                e.toString()));
                            }
                        }
                        if (bitmap == null) {
                            LoggerUtils.info(BigPictureStyleUtils.TAG,
                                    context.getString(R.string.ZALVITRA_NOTIFICATION_STYLE_FACTORY_GET_BIG_LARGE_ICON_NOTIFICATION_STYLE_FAILED_IMAGE_DOWNLOAD));
                        } else {
                            NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
                            style.bigLargeIcon(bitmap);
                            BigPictureStyleUtils.applyText(style, extras);
                            notificationStyle = style;
                        }
                    } catch (Exception e) {
                        LoggerUtils.warn(BigPictureStyleUtils.TAG,
                                context.getString(R.string.ZALVITRA_NOTIFICATION_STYLE_FACTORY_GET_BIG_LARGE_ICON_NOTIFICATION_STYLE_EXCEPTION,
                                        e.toString()));
                        notificationStyle = null;
                    }
                }
            }
        }

        // Fallback big-text style: "b_body" becomes the expanded text and "b_title" the expanded
        // title. A key that holds null leaves that part unset.
        if (notificationStyle == null) {
            LoggerUtils.debug(BigPictureStyleUtils.TAG,
                    context.getString(R.string.ZALVITRA_NOTIFICATION_STYLE_FACTORY_GET_BIG_NOTIFICATION_STYLE_TEXT));
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            String bigBody = null;
            String bigTitle = null;
            if (extras.containsKey("b_body")) {
                bigBody = extras.getString("b_body");
            }
            if (extras.containsKey("b_title")) {
                bigTitle = extras.getString("b_title");
            }
            if (bigBody != null) {
                bigTextStyle.bigText(bigBody);
            }
            if (bigTitle != null) {
                bigTextStyle.setBigContentTitle(bigTitle);
            }
            notificationStyle = bigTextStyle;
        }
        // The result is never null: each path either keeps a picture style or replaces null with
        // the big-text style.
        return notificationStyle;
    }
}
