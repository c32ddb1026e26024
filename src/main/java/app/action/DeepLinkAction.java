/*
 * Routes a click on a message to an activity launch, either re-launching a push Intent it was
 * handed or turning a Uri and an extras bundle into a view intent. The constructor used picks the
 * mode: the Intent form sets fromIntent, and execute then only calls createPushIntent. The Uri
 * form passes scheme checks and then picks a path from the "deep_link" and "url_link" extras. For
 * push messages, createPushIntent and createPushIntents ask ZalvitraConfigProvider whether an app
 * launch intent or a configured activity goes ahead of, or replaces, the deep-link intent.
 */
package app.action;

import app.sdk.core.util.AppConstants;

import app.codec.AppUtils;
import app.codec.MessageSource;
import app.config.ZalvitraConfigProvider;
import app.notification.action.ActivityUtils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.browser.customtabs.CustomTabsIntent;

import io.zalvitra.message.R;
import io.zalvitra.message.utils.LoggerUtils;

import java.util.List;

public class DeepLinkAction {
    public static final String TAG = LoggerUtils.getTag(DeepLinkAction.class);

    /**
     * Selects the branch in execute; only the Intent constructor can set it, and the Uri
     * constructor leaves it false.
     */
    public boolean fromIntent = false;

    /**
     * Set only by the Uri constructor, while intent is set only by the Intent constructor, so
     * exactly one of the two is non-null in normal use.
     */
    public Uri uri;
    public Intent intent;

    public final Bundle extras;
    public final MessageSource source;

    /**
     * Leaves intent null and fromIntent false, so execute takes the Uri path.
     */
    public DeepLinkAction(@NonNull final Uri uri,
                          @NonNull final Bundle extras,
                          @NonNull final MessageSource source) {
        this.uri = uri;
        this.extras = extras;
        this.source = source;
    }

    public DeepLinkAction(final boolean fromIntent,
                          @NonNull final Intent intent,
                          @NonNull final MessageSource source) {
        this.fromIntent = fromIntent;
        this.intent = intent;
        this.source = source;
        // In this form uri stays null. execute returns before any Uri handling. An intent without
        // extras gets an empty bundle, so the push intents can still read and copy it.
        this.extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
    }

    /**
     * On the deep-link and URL paths only the PUSH source starts anything; the final fallback view
     * intent is started for any source.
     */
    public void execute(@NonNull final Context context) {

        // Started from an Intent
        if (fromIntent) {
            // A non-PUSH source in the Intent form starts nothing and simply returns.
            if (source.equals(MessageSource.PUSH)) {
                final ZalvitraConfigProvider config = new ZalvitraConfigProvider(context);

                try {
                    // createPushIntent receives the original intent as its deep-link intent; when
                    // no launch intent is built, that same object has its flags replaced by
                    // FLAG_ACTIVITY_NEW_TASK alone and is started.
                    context.startActivity(createPushIntent(context, extras, intent, config));
                } catch (ActivityNotFoundException ex) {
                    LoggerUtils.error(TAG, context.getString(R.string.URI_ACTION_ACTIVITY_NOT_FOUND_2), ex);
                }
            }
            return;
        }

        // Started from a Uri

        boolean invalidUri = false;
        // A null uri is only logged: invalidUri stays false and execution continues into the
        // extras checks below.
        if (uri == null) {
            LoggerUtils.info(AppConstants.TAG, "Null Uri received.");
        } else {
            String path = uri.getScheme();
            // The scheme is compared with equals, so only the exact lowercase "file" matches; a
            // scheme rejected by AppUtils.isBlank also stops here.
            if (AppUtils.isBlank(path) || path.equals("file")) {
                invalidUri = true;
            }
        }

        if (invalidUri) {
            LoggerUtils.debug(TAG, context.getString(R.string.URI_ACTION_EXECUTE_SCHEME_IS_FILE, uri));
            return;
        }

        LoggerUtils.debug(TAG, context.getString(R.string.URI_ACTION_EXECUTE, String.valueOf(this.source), String.valueOf(this.uri), String.valueOf(extras)));

        // A non-empty deep_link wins, url_link is used only when deep_link is absent (null), and
        // everything else falls through to the plain view intent. For example, deep_link "" with a
        // non-empty url_link takes the last branch, not the Custom Tabs one.
        final String deepLink = extras.getString("deep_link");
        final String urlLink = extras.getString("url_link");

        if (deepLink != null && !deepLink.isEmpty()) {

            if (source.equals(MessageSource.PUSH)) {
                final ZalvitraConfigProvider config = new ZalvitraConfigProvider(context);
                final Intent viewIntent = createViewIntent(context, uri, extras);

                try {
                    // startActivities starts the array in order, so when a launch intent is
                    // prepended the deep-link intent is last and ends up on top of it.
                    context.startActivities(createPushIntents(context, extras, viewIntent, config));
                } catch (ActivityNotFoundException ex) {
                    LoggerUtils.error(TAG, context.getString(R.string.URI_ACTION_ACTIVITY_NOT_FOUND, String.valueOf(uri)), ex);
                }
            }

        } else if (deepLink == null && (urlLink != null && !urlLink.isEmpty())) {

            if (source.equals(MessageSource.PUSH)) {
                try {
                    // CHROME CUSTOM TABS
                    final CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder()
                            .setShowTitle(true)
                            .build();
                    // The extras travel with the Custom Tabs intent, and NEW_TASK is required
                    // because context may not be an Activity.
                    customTabsIntent.intent.putExtras(extras);
                    customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The tab opens uri; the url_link string only selects this branch and is not
                    // itself launched.
                    customTabsIntent.launchUrl(context, uri);
                } catch (ActivityNotFoundException ex) {
                    LoggerUtils.error(TAG, context.getString(R.string.URI_ACTION_BROWSER_NOT_FOUND, uri), ex);
                }

            }

        } else {
            final Intent intent = createViewIntent(context, uri, extras);

            // setFlags replaces whatever flags the intent had. CLEAR_TOP with SINGLE_TOP reuses an
            // existing instance of the target activity on the stack instead of stacking a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK);

            // Resolving first turns a Uri that no app handles into a warning instead of an
            // ActivityNotFoundException.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            } else {
                LoggerUtils.warn(TAG, context.getString(R.string.URI_ACTION_ACTIVITY_NOT_FOUND, String.valueOf(uri)));
            }
        }
    }

    /**
     * Builds an ACTION_VIEW intent for uri carrying a copy of extras. When more than one activity
     * matches, it pins the intent to this app's package if one of the matches belongs to it. With
     * zero or one match, or no match from this app, the intent stays implicit.
     */
    public Intent createViewIntent(Context context, Uri uri, Bundle extras) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uri);

        if (extras != null) {
            // Copy extras to new Intent
            intent.putExtras(extras);
        }

        // If more than one app can resolve the intent, default to this app
        final PackageManager packageManager = context.getPackageManager();
        final List<ResolveInfo> matches = packageManager.queryIntentActivities(intent, 0);
        if (matches.size() > 1) {
            for (ResolveInfo match : matches) {
                if (match.activityInfo.packageName.equals(context.getPackageName())) {
                    LoggerUtils.debug(TAG, context.getString(R.string.URI_ACTION_DEEP_LINK, match.activityInfo.packageName));
                    intent.setPackage(match.activityInfo.packageName);
                    break;
                }
            }
        }

        return intent;
    }

    /**
     * Returns [launchIntent, deepLinkIntent] when a launch intent is built, else [deepLinkIntent]
     * with its flags reset to NEW_TASK. The link checks read this.extras, while a built launch
     * intent carries the extras argument.
     */
    public Intent[] createPushIntents(Context context, Bundle extras, Intent deepLinkIntent, ZalvitraConfigProvider config) {
        Intent launchIntent = null;
        String deepLink = this.extras.getString("deep_link");
        String urlLink = this.extras.getString("url_link");

        // When enabled: a blank class name gives the app launch intent from ActivityUtils; an
        // undeclared class builds nothing; a declared class with both links empty gives an
        // explicit NEW_TASK intent to that class. A declared class with either link set builds
        // nothing, so the deep-link intent stands alone. Example: a declared class and deep_link
        // "x" yield a one-element array.
        if (config.isPushMoveActivityEnabled()) {
            final String className = config.getPushMoveActivityClassName();

            if (AppUtils.isBlank(className)) { // Full Intent
                LoggerUtils.info(TAG, context.getString(R.string.URI_ACTION_START_MAIN_ACTIVITY));
                launchIntent = ActivityUtils.getLaunchIntent(context, extras);
            } else if (!ActivityUtils.isActivityDeclared(context, className)) {
                LoggerUtils.info(TAG, context.getString(R.string.URI_ACTION_UNREGISTERED_ACTIVITY, className));
            } else if (TextUtils.isEmpty(deepLink) && TextUtils.isEmpty(urlLink)) { // Intent with custom Activity
                LoggerUtils.info(TAG, context.getString(R.string.URI_ACTION_START_CUSTOM_ACTIVITY, className));
                launchIntent = new Intent();
                launchIntent
                        .setClassName(context, className)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtras(extras);
            } // Intent with DeepLink Activity
        } else {
            LoggerUtils.info(TAG, context.getString(R.string.URI_ACTION_SETTING_ACTIVITY_MOVE_DISABLE));
        }

        if (launchIntent == null) {
            deepLinkIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return new Intent[]{deepLinkIntent};
        } else {
            return new Intent[]{launchIntent, deepLinkIntent};
        }
    }

    /**
     * Create a notification intent (or foreground app) when a push notification is clicked to
     * launch the app.
     *
     * @param context application context used to read the configuration
     * @param extras  the extra parameters to pass to the Intent
     */
    public Intent createPushIntent(Context context, Bundle extras, Intent deepLinkIntent, ZalvitraConfigProvider config) {

        // Makes the same choice as createPushIntents but returns one intent. A built launch intent
        // replaces deepLinkIntent instead of preceding it; otherwise deepLinkIntent itself is
        // returned with its flags set to NEW_TASK.
        Intent launchIntent = null;
        String deepLink = this.extras.getString("deep_link");
        String urlLink = this.extras.getString("url_link");

        if (config.isPushMoveActivityEnabled()) {
            final String className = config.getPushMoveActivityClassName();

            if (AppUtils.isBlank(className)) { // Full Intent
                LoggerUtils.info(TAG, context.getString(R.string.URI_ACTION_START_MAIN_ACTIVITY));
                launchIntent = ActivityUtils.getLaunchIntent(context, extras);
            } else if (!ActivityUtils.isActivityDeclared(context, className)) {
                LoggerUtils.info(TAG, context.getString(R.string.URI_ACTION_UNREGISTERED_ACTIVITY, className));
            } else if (TextUtils.isEmpty(deepLink) && TextUtils.isEmpty(urlLink)) { // Intent with custom Activity
                LoggerUtils.info(TAG, context.getString(R.string.URI_ACTION_START_CUSTOM_ACTIVITY, className));
                launchIntent = new Intent();
                launchIntent
                        .setClassName(context, className)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtras(extras);
            } // Intent with DeepLink Activity
        } else {
            LoggerUtils.info(TAG, context.getString(R.string.URI_ACTION_SETTING_ACTIVITY_MOVE_DISABLE));
        }

        if (launchIntent == null) {
            deepLinkIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return deepLinkIntent;
        } else {
            return launchIntent;
        }
    }
}
