package app.config;

import app.sdk.core.util.EnvironmentUtils;

import android.content.Context;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import io.zalvitra.message.R;
import io.zalvitra.message.utils.LoggerUtils;

/**
 * Reads Zalvitra settings through the lookup chain of ResourceConfigProvider and adds notification
 * icon resolution on top of it.
 */
public class ZalvitraConfigProvider extends ResourceConfigProvider {

    public static final String TAG = LoggerUtils.getTag(ZalvitraConfigProvider.class);

    public final Context context;

    public ZalvitraConfigProvider(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    /** Zalvitra API Key */
    public String getApiKey() {
        // An empty string is the default, so callers cannot tell an unset key from one set to "".
        return getString(context.getString(R.string.KEY_VARIABLE_ZALVITRA_API_KEY),"");
    }

    public boolean isHandlePushDeepLinks() {
        return getBoolean(context.getString(R.string.KEY_VARIABLE_HANDLE_PUSH_DEEP_LINKS), false);
    }

    /*
     * Push Notifications
     */
    public boolean isPushMoveActivityEnabled() {
        // Defaults to true, so the launch activity is opened on push unless a preference or bool
        // resource turns it off.
        return getBoolean(context.getString(R.string.KEY_VARIABLE_PUSH_MOVE_ACTIVITY_ENABLED), true);
    }

    public String getPushMoveActivityClassName() {
        return getString(context.getString(R.string.KEY_VARIABLE_PUSH_MOVE_ACTIVITY_CLASS_NAME), "");
    }

    public enum IconSize { large, small }

    @DrawableRes
    public final int getNotificationIcon(IconSize size) {
        String notificationIconConfigKey;

        if (size.equals(IconSize.large)) {
            notificationIconConfigKey = context.getString(R.string.KEY_VARIABLE_PUSH_LARGE_NOTIFICATION_ICON);
        } else {
            notificationIconConfigKey = context.getString(R.string.KEY_VARIABLE_PUSH_SMALL_NOTIFICATION_ICON);
        }

        final String fallbackTypeName = context.getString(R.string.DEF_TYPE_DRAWABLE);

        int notificationIcon;

        // The cache is keyed by the config key, not by the icon name, so a later change to the
        // preference has no effect for the life of this provider.
        if (cache.containsKey(notificationIconConfigKey)) {
            // we have it in our cache, let's read it
            notificationIcon = (Integer)cache.get(notificationIconConfigKey);
        } else if (preferences.preferences.contains(notificationIconConfigKey)) {
            // the value wasn't cached, let's retrieve it from the preferences
            String notificationIconName = preferences.getDecodedString(notificationIconConfigKey, "");

            String typeName = fallbackTypeName;
            // A qualified name such as "com.example:drawable/ic_push" splits into two parts. A
            // plain name such as "ic_push" gives one part and keeps the drawable type.
            String[] split = notificationIconName.split(":");

            // if the name has the form "package:type/name", read the type from it
            if (split.length > 1) {
                // Precondition: the text after the first ':' must contain '/'. Otherwise indexOf
                // returns -1 and substring throws.
                String doubleColonString = split[1];
                typeName = doubleColonString.substring(0, doubleColonString.indexOf("/"));
            }

            // resolve the resource id from the name, type and package name
            notificationIcon = context.getResources().getIdentifier(notificationIconName, typeName, EnvironmentUtils.getPackageName(context));

            // we put this in the cache
            cache.put(notificationIconConfigKey, notificationIcon);

            LoggerUtils.debug(TAG, context.getString(R.string.ZALVITRA_CONFIG_PROVIDER_GET_NOTIFICATION_ICON_RESOURCE_ID, notificationIconConfigKey, notificationIconName));

        } else {

            // the preference isn't present, so look the key up in the app's drawable resources
            notificationIcon = context.getResources().getIdentifier(notificationIconConfigKey, fallbackTypeName, EnvironmentUtils.getPackageName(context));
            // This caches the result even when it is 0, so a missing resource is looked up only
            // once.
            cache.put(notificationIconConfigKey, notificationIcon);

        }

        return notificationIcon;
    }
}
