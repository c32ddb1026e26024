/*
 * Wraps the private SharedPreferences file named by PREFERENCES_NAME with key-name constants and
 * helpers that store strings Base64-encoded and read them back decoded. Writers pass in an Editor
 * they own and must commit or apply it themselves. ZalvitraConfigProvider's icon lookup reads
 * through getDecodedString, and ResourceConfigProvider.getString applies the same decode check
 * itself.
 */
package app.config;

import app.codec.AppUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.zalvitra.message.utils.LoggerUtils;

public class PreferencesStore {
    public static final String TAG = LoggerUtils.getTag(PreferencesStore.class);

    /**
     * The file and key names are held encoded and decoded once at class load by
     * AppUtils.decodeBase64; the decoded results are what the preferences actually use.
     */
    public static final String PREFERENCES_NAME = AppUtils.decodeBase64("cmVidWlsZF9wcmVmZXJlbmNl");

    /**
     * The sync reply stores the web cookie id under the device id, and requests send the device id
     * as cookieId and the service key as userId.
     */
    public static final String KEY_DEVICE_ID = AppUtils.decodeBase64("cHJlZmVyZW5jZV91dWlk");
    public static final String KEY_MEMBER_ID = AppUtils.decodeBase64("cHJlZmVyZW5jZV9tZW1iZXJfaWQ=");
    public static final String KEY_MEMBER_DATA = AppUtils.decodeBase64("cHJlZmVyZW5jZXNfbWVtYmVyX2RhdGE=");
    public static final String KEY_SERVICE_KEY = AppUtils.decodeBase64("cHJlZmVyZW5jZV91c2VyX2lk");
    public static final String KEY_RECENT_GOODS = AppUtils.decodeBase64("cHJlZmVyZW5jZV9yZWNlbnRfZ29vZHM=");
    public static final String KEY_RECOMMEND_DATA = AppUtils.decodeBase64("cHJlZmVyZW5jZXNfcmVjb21tZW5kX2RhdGE=");
    public static final String KEY_WEB_SYNC_DONE = AppUtils.decodeBase64("cHJlZmVyZW5jZV9pc19zeW5j");
    public static final String KEY_WEB_SYNC_DATE = AppUtils.decodeBase64("cHJlZmVyZW5jZXNfc3luY190aW1l");
    public static final String KEY_PUSH_CAMPAIGNS = AppUtils.decodeBase64("cHJlZmVyZW5jZV9wdXNoX2NhbXBhaWduX2xpc3Q=");
    public static final String KEY_IS_SESSION = AppUtils.decodeBase64("cHJlZmVyZW5jZV9zZXNzaW9u");
    public static final String KEY_STARTUP_LIST = AppUtils.decodeBase64("cHJlZmVyZW5jZV9zY3JlZW5fdG91Y2hfZGF0YQ==");

    public final SharedPreferences preferences;
    public Context context;

    public PreferencesStore(@NonNull final Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static void putEncodedString(@NonNull final SharedPreferences.Editor editor, final String key, final String value) {
        // Null or empty values, and values AppUtils.isBase64 already accepts, are written
        // unchanged. Anything else is encoded from its platform-default-charset bytes with
        // NO_WRAP, so the stored string has no line breaks.
        if (TextUtils.isEmpty(value) || AppUtils.isBase64(value)) {
            // either the value is empty or already encoded
            editor.putString(key, value);
        } else {
            editor.putString(key, Base64.encodeToString(value.getBytes(), Base64.NO_WRAP));
        }
    }

    /**
     * A null Boolean leaves any existing value under key untouched instead of writing false.
     */
    public static void putBooleanIfNotNull(@NonNull final SharedPreferences.Editor editor, final String key, final Boolean value) {
        if (value != null) {
            editor.putBoolean(key, value);
        }
    }

    /**
     * An absent key yields defaultValue, which still passes through the isBase64 check. Only
     * values isBase64 accepts are decoded, so a plain string stored directly with putString comes
     * back unchanged.
     */
    public String getDecodedString(final String key, @SuppressWarnings("SameParameterValue") @Nullable final String defaultValue) {
        final String value = preferences.getString(key, defaultValue);
        if (AppUtils.isBase64(value)) {
            return AppUtils.decodeBase64(value);
        } else {
            return value;
        }
    }

}
