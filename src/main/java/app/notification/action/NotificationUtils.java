/*
 * Routes notification events for the push module. Deletes are reported to the Zalvitra instance
 * and then rebroadcast under a package-prefixed action. Opens become a deep-link action, a Custom
 * Tab for a web link, or the launcher activity, and deliveries are logged only when a campaign id
 * is present. createOpenIntents builds the activity stack for a tap from the config flags. The
 * pending-intent and cancel helpers address their broadcasts to ZalvitraFirebaseReceiver, using a
 * random request code for each pending intent.
 */
package app.notification.action;

import app.codec.AppUtils;
import app.codec.MessageSource;
import app.action.DeepLinkAction;
import app.config.ZalvitraConfigProvider;

import app.sdk.core.util.AppConstants;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.browser.customtabs.CustomTabsIntent;

import io.zalvitra.message.Zalvitra;
import io.zalvitra.message.ZalvitraFirebaseReceiver;
import io.zalvitra.message.R;
import io.zalvitra.message.utils.LoggerUtils;

public class NotificationUtils {
    public static final String TAG = LoggerUtils.getTag(NotificationUtils.class);

    /**
     * Exceptions from the instance or the broadcast are caught and only logged, so a failure never
     * reaches the caller.
     */
    public static void handleNotificationDeleted(Context context, Intent intent) {
        try {
            LoggerUtils.debug(TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_HANDLE_NOTIFICATION_DELETED));
            Zalvitra.getInstance().handlePushDeleted(intent);
            sendBroadcast(context, ".intent.PUSH_NOTIFICATION_DELETED", intent.getExtras());
        } catch (Exception exception) {
            LoggerUtils.debug(TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_HANDLE_NOTIFICATION_DELETED_EXCEPTION), exception);
        }
    }

    /**
     * Checks run in this order: a non-blank deep_link goes to DeepLinkAction, otherwise a
     * non-blank url_link opens in a Custom Tab, otherwise handleDeepLink chooses between a
     * DeepLinkAction built from the raw intent and a plain app launch. The "extra" bundle, created
     * empty if absent, travels with whatever is started.
     */
    public static void handleNotificationOpened(Context context, Intent intent, boolean handleDeepLink) {
        Bundle bundle = intent.getBundleExtra("extra");
        if(bundle == null) {
            bundle = new Bundle();
        }

        // cid is stored even when the intent lacks it, so the key is present in the bundle with a
        // null value.
        bundle.putString("cid", intent.getStringExtra("cid"));
        String deepLink = intent.getStringExtra("deep_link");
        String urlLink = intent.getStringExtra("url_link");
        if(!AppUtils.isBlank(deepLink)) {
            LoggerUtils.debug(TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_NOTIFICATION_OPENED_INTENT_FOUND_DEEP_LINK, deepLink));
            bundle.putString("deep_link", deepLink);
            Uri uri;
            DeepLinkAction deepLinkAction;
            if(!AppUtils.isBlank(deepLink) && (uri = Uri.parse(deepLink)) != null) {
                deepLinkAction = new DeepLinkAction(uri, bundle, MessageSource.PUSH);
            } else {
                deepLinkAction = null;
            }
            deepLinkAction.execute(context);

        } else {
            CustomTabsIntent webviewIntent;
            Intent launchIntent;
            Intent[] launchIntents;
            if(AppUtils.isBlank(deepLink) && !AppUtils.isBlank(urlLink)) {
                webviewIntent = (new CustomTabsIntent.Builder()).setShowTitle(true).build();
                webviewIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                webviewIntent.intent.setData(Uri.parse(urlLink));
                // In the background, the launcher activity is placed beneath the Custom Tab, so
                // backing out of the page lands in the app.
                if(!AppUtils.isAppForeground(context)) {
                    launchIntent = ActivityUtils.getLaunchIntent(context, bundle);
                    launchIntents = new Intent[]{launchIntent, webviewIntent.intent};
                } else {
                    launchIntents = new Intent[]{webviewIntent.intent};
                }

                // On API 25 and older the intents are started one by one in array order; newer
                // versions start them together as a single back stack, first element at the
                // bottom.
                if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
                    context.startActivity(launchIntents[0], bundle);
                    // 앱이 이미 실행 중이면 intent가 하나뿐이다
                    if(launchIntents.length > 1) {
                        context.startActivity(launchIntents[1], bundle);
                    }
                } else {
                    context.startActivities(launchIntents, bundle);
                }
            } else {
                if(handleDeepLink) {
                    // This DeepLinkAction receives the whole opening intent rather than a parsed
                    // URI.
                    new DeepLinkAction(true, intent, MessageSource.PUSH).execute(context);
                } else {
                    LoggerUtils.debug(TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_NOTIFICATION_OPENED_INTENT));
                    launchIntent = ActivityUtils.getLaunchIntent(context, bundle);
                    context.startActivity(launchIntent);
                }
            }
        }

    }

    /**
     * Example: a deep_link with deep-link handling on gives one Custom Tab intent for that link. A
     * blank deep_link with a url_link gives two entries, the app at index 0 and the Custom Tab at
     * index 1. With neither link, only index 0, the app, is returned.
     */
    public static Intent[] createOpenIntents(ZalvitraConfigProvider config, Context context, Bundle bundle) {
        String deepLink = bundle.getString("deep_link");
        String urlLink = bundle.getString("url_link");
        CustomTabsIntent webviewIntent = null;
        Intent[] launchIntent;
        // A web intent is built only when a URL exists and the deep link will not be handled,
        // either because it is blank or because handling is off.
        if((AppUtils.isBlank(deepLink) || !config.isHandlePushDeepLinks()) && !AppUtils.isBlank(urlLink)) {
            String intentUri = urlLink;
            if(!AppUtils.isBlank(deepLink) && config.isHandlePushDeepLinks()) {
                intentUri = deepLink;
            }

            webviewIntent = (new CustomTabsIntent.Builder()).setShowTitle(true).build();
            webviewIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            webviewIntent.intent.setData(Uri.parse(intentUri));
        }

        // A handled deep link becomes the only intent returned, opened in a Custom Tab without the
        // launcher beneath it.
        if(!AppUtils.isBlank(deepLink) && config.isHandlePushDeepLinks()) {
            CustomTabsIntent cct = (new CustomTabsIntent.Builder()).setShowTitle(true).build();
            cct.intent.setData(Uri.parse(deepLink));
            launchIntent = new Intent[]{cct.intent};
        } else {
            // Index 0 starts out null in both arrays and is always filled by the branches below
            // before the flags are applied.
            if(!AppUtils.isBlank(urlLink) && webviewIntent != null) {
                launchIntent = new Intent[]{null, webviewIntent.intent};
            } else {
                launchIntent = new Intent[1];
            }

            // With custom-activity moving disabled, the launcher intent is used and the configured
            // class name is ignored.
            if(config.isPushMoveActivityEnabled()) {
                String className = config.getPushMoveActivityClassName();
                // A set class name opens that activity, and a blank one falls back to the launcher
                // intent.
                if(!AppUtils.isBlank(className)) {
                    LoggerUtils.info(TAG, context.getString(R.string.URI_ACTION_START_CUSTOM_ACTIVITY, className));
                    launchIntent[0] = (new Intent()).setClassName(context, className).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                } else {
                    launchIntent[0] = ActivityUtils.getLaunchIntent(context, null);
                }
            } else {
                launchIntent[0] = ActivityUtils.getLaunchIntent(context, null);
            }
        }

        // setFlags replaces any flags set earlier on index 0, including FLAG_ACTIVITY_NEW_TASK.
        launchIntent[0].setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return launchIntent;
    }

    /**
     * Delivery is logged asynchronously only for a non-blank cid; type and push_msg_cnt are passed
     * as found, possibly null. A null bundle or a blank cid only writes a debug message.
     */
    public static void logPushDelivery(Context context, Bundle bundle) {
        if(bundle != null) {
            String campaignId = bundle.getString("cid");
            String type = bundle.getString("type");
            String messageCount = bundle.getString("push_msg_cnt");
            if(!AppUtils.isBlank(campaignId)) {
                Zalvitra.getInstance().logPushDeliveryAsync(campaignId, type, messageCount);
            } else {
                LoggerUtils.debug(TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_LOG_PUSH_DELIVERY_EVENT_CAMPAIGN_ID_IS_NULL, campaignId));
            }
        } else {
            LoggerUtils.debug(TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_LOG_PUSH_DELIVERY_EVENT_EXTRA_IS_NULL));
        }

    }

    /**
     * Cancelling is requested by broadcasting to ZalvitraFirebaseReceiver with nid as an int
     * extra, not done here directly; any failure is only logged.
     */
    public static void cancelNotification(Context context, int nid) {
        try {
            LoggerUtils.debug(TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_CANCEL_NOTIFICATION, String.valueOf(nid)));
            Intent intent = (new Intent("io.zalvitra.action.CANCEL_NOTIFICATION")).setClass(context, ZalvitraFirebaseReceiver.class);
            intent.putExtra("nid", nid);
            AppConstants.sendBroadcast(context, intent);
        } catch (Exception exception) {
            LoggerUtils.debug(TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_CANCEL_NOTIFICATION_EXCEPTION), exception);
        }

    }

    /**
     * API 31 and above require an explicit mutability flag, so they get FLAG_UPDATE_CURRENT with
     * FLAG_IMMUTABLE; older versions use FLAG_ONE_SHOT, so the pending intent can fire once.
     */
    public static PendingIntent getBroadcastPendingIntent(Context context, String action, Bundle bundle) {
        Intent intent = (new Intent(action)).setClass(context, ZalvitraFirebaseReceiver.class);
        if(bundle != null) {
            intent.putExtras(bundle);
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            return PendingIntent.getBroadcast(context, AppConstants.random.nextInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            return PendingIntent.getBroadcast(context, AppConstants.random.nextInt(), intent, PendingIntent.FLAG_ONE_SHOT);
        }
    }

    /**
     * The action is appended to the package name as is, so it must begin with a dot:
     * ".intent.PUSH_NOTIFICATION_DELETED" in package "app.demo" becomes
     * "app.demo.intent.PUSH_NOTIFICATION_DELETED".
     */
    public static void sendBroadcast(Context context, String action, Bundle bundle) {
        String prefix = context.getPackageName();
        String actionName = prefix + action;
        Intent intent = new Intent(actionName);
        if(bundle != null) {
            intent.putExtras(bundle);
        }

        AppConstants.sendBroadcast(context, intent);
    }
}
