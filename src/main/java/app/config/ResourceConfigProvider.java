/*
 * Resolves configuration values by key through three layers in order: a per-instance in-memory
 * cache, the PreferencesStore file, and an app resource whose name equals the key, of the type
 * string, integer or bool that the getter needs. Values found in preferences or resources are
 * cached so later calls skip the lookup. Nothing in these getters clears the cache, so a
 * preference written after a key was first read is not seen by that instance; a new provider, like
 * those execute creates, starts empty.
 */
package app.config;

import app.sdk.core.util.EnvironmentUtils;

import app.codec.AppUtils;

import android.content.Context;

import androidx.annotation.NonNull;

import io.zalvitra.message.R;
import io.zalvitra.message.utils.LoggerUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ResourceConfigProvider {

    public static final String TAG = LoggerUtils.getTag(ResourceConfigProvider.class);

    public final Context context;
    /**
     * Holds String, Integer or Boolean per key, depending on which getter stored it, so each key
     * must always be read with the same getter or the cast on a cache hit fails.
     */
    public final Map<String, Object> cache;

    @NonNull
    public final PreferencesStore preferences;

    public ResourceConfigProvider(@NonNull Context context) {
        this.context = context;
        // synchronizedMap makes each single call atomic, but the containsKey-then-put sequences
        // are separate steps, so two threads may both miss and both load the same key.
        this.cache = Collections.synchronizedMap(new HashMap<String, Object>());
        this.preferences = new PreferencesStore(context);
    }

    public String getString(final String key, final String defaultValue) {
        String config = defaultValue;

        if (cache.containsKey(key)) {

            config = (String) cache.get(key);

        } else if (preferences.preferences.contains(key)) {

            // Stored values that AppUtils.isBase64 accepts are decoded before caching, matching
            // PreferencesStore.getDecodedString.
            config = preferences.preferences.getString(key, defaultValue);

            if (AppUtils.isBase64(config)) {
                config = AppUtils.decodeBase64(config);
            }

            cache.put(key, config);

            LoggerUtils.debug(TAG, context.getString(R.string.TEMPORARY_CONFIG_PROVIDER_GET_VALUE_CONTAINS, key, config));

        } else {

            // A null key skips the resource lookup. A resource id of 0 means no string of that
            // name exists in the package from EnvironmentUtils.getPackageName, and any exception
            // is logged and keeps the default.
            if (key != null) {

                try {
                    final int resourceId = context.getResources().getIdentifier(key, this.context.getString(R.string.DEF_TYPE_STRING), EnvironmentUtils.getPackageName(context));
                    if (resourceId != 0) {
                        config = context.getResources().getString(resourceId);
                    } else {
                        LoggerUtils.debug(TAG, context.getString(R.string.TEMPORARY_CONFIG_PROVIDER_READ_STRING_RESOURCE_VALUE, key, config));
                    }
                } catch (Exception ex) {
                    LoggerUtils.error(TAG, context.getString(R.string.TEMPORARY_CONFIG_PROVIDER_READ_STRING_RESOURCE_VALUE_EXCEPTION, key, config));
                }

            }

            // Only a non-empty result is cached, so a miss is looked up again on every call. For
            // example, getString("k", "") with no preference and no resource returns "" and caches
            // nothing.
            if (config != null && !config.isEmpty()) {
                cache.put(key, config);
                LoggerUtils.debug(TAG, context.getString(R.string.TEMPORARY_CONFIG_PROVIDER_GET_VALUE_DEFAULT, key, config));
            }

        }
        return config;
    }

    public int getInt(final String key, final int defaultValue) {
        int config = defaultValue;

        if (cache.containsKey(key)) {

            config = (int) cache.get(key);

        } else if (preferences.preferences.contains(key)) {

            config = preferences.preferences.getInt(key, defaultValue);

            cache.put(key, config);

            LoggerUtils.debug(TAG, context.getString(R.string.TEMPORARY_CONFIG_PROVIDER_GET_VALUE_CONTAINS, key, String.valueOf(config)));

        } else {

            if (key != null) {
                try {
                    final int resourceId = context.getResources().getIdentifier(key, this.context.getString(R.string.DEF_TYPE_INTEGER), EnvironmentUtils.getPackageName(context));
                    if (resourceId != 0) {
                        config = context.getResources().getInteger(resourceId);
                    } else {
                        LoggerUtils.debug(TAG, context.getString(R.string.TEMPORARY_CONFIG_PROVIDER_READ_INTEGER_RESOURCE_VALUE, key, String.valueOf(config)));
                    }
                } catch (Exception ex) {
                    LoggerUtils.debug(TAG, context.getString(R.string.TEMPORARY_CONFIG_PROVIDER_READ_INTEGER_RESOURCE_VALUE_EXCEPTION, key, String.valueOf(config)));
                }

            }

            // Unlike getString, the default is cached too, so a missing resource is not looked up
            // again.
            cache.put(key, config);

            LoggerUtils.debug(TAG, context.getString(R.string.TEMPORARY_CONFIG_PROVIDER_GET_VALUE_DEFAULT, key, String.valueOf(config)));
        }
        return config;
    }

    public boolean getBoolean(final String key, final boolean defaultValue) {
        boolean config;

        if (cache.containsKey(key)) {

            config = (boolean) cache.get(key);

        } else if (preferences.preferences.contains(key)) {

            config = preferences.preferences.getBoolean(key, defaultValue);

            cache.put(key, config);

            LoggerUtils.debug(TAG, context.getString(R.string.TEMPORARY_CONFIG_PROVIDER_GET_VALUE_CONTAINS, key, String.valueOf(config)));

        } else {

            // getResourceBoolean handles the null key, the missing resource and exceptions; its
            // result, including the default, is cached as in getInt.
            config = getResourceBoolean(key, defaultValue);

            cache.put(key, config);

            LoggerUtils.debug(TAG, context.getString(R.string.TEMPORARY_CONFIG_PROVIDER_GET_VALUE_DEFAULT, key, String.valueOf(config)));
        }
        return config;
    }

    /**
     * Return the boolean value associated with a R.bool resource value.
     *
     * <pre>{@code
     *  <bool name="feature_enabled">true</bool>
     * }</pre>
     *
     * @param defaultValue if no value is configured, return the given default
     * @return the value if configured otherwise defaultValue
     */
    public boolean getResourceBoolean(final String key, final boolean defaultValue) {

        // getBoolean still caches this result, under a null key, which the wrapped HashMap
        // accepts.
        if (key == null) {
            return defaultValue;
        }

        try {
            final int resourceId = context.getResources().getIdentifier(key, context.getString(R.string.DEF_TYPE_BOOL), EnvironmentUtils.getPackageName(context));
            if (resourceId != 0) {
                return context.getResources().getBoolean(resourceId);
            } else {
                LoggerUtils.debug(TAG, context.getString(R.string.TEMPORARY_CONFIG_PROVIDER_READ_BOOLEAN_RESOURCE_VALUE, key, String.valueOf(defaultValue)));
                return defaultValue;
            }
        } catch (Exception ex) {
            LoggerUtils.error(TAG, context.getString(R.string.TEMPORARY_CONFIG_PROVIDER_READ_BOOLEAN_RESOURCE_VALUE_EXCEPTION, key, String.valueOf(defaultValue)));
            return defaultValue;
        }

    }
}
