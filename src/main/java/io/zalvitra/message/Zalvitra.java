/*
 * Sends app events to remote tracking and API endpoints, and keeps the client-side state those
 * events need in shared preferences. configure sets up the preference store, config provider and
 * request sender, then queues an authentication request whose reply sets the static
 * isAuthenticated flag. The reporting methods check that flag and drop their event with a warning
 * while it is false. Most public set and log methods queue a task on the executor; the task reads
 * the stored service key, device id and member data, builds a RequestParams and posts it as JSON.
 * State shared between calls includes the device id, member id, recently viewed goods, the last
 * recommendation and a list of delivered push campaigns that a 30-minute countdown clears.
 */
package io.zalvitra.message;

import app.codec.AdIdFetcher;
import app.codec.ApiEndpoints;
import app.codec.AppUtils;
import app.codec.BooleanPostTask;
import app.codec.ContextHolder;
import app.codec.ImageLoader;
import app.codec.RequestManager;
import app.codec.StringPostTask;
import app.codec.TimedStringPostTask;
import app.util.executor.DefaultThreadPool;
import app.util.executor.NamedThreadFactory;
import app.util.executor.PoolRejectionHandler;
import app.util.executor.SingleThreadPool;
import app.config.ZalvitraConfigProvider;
import app.config.PreferencesStore;
import app.sdk.core.util.EnvironmentUtils;
import app.sdk.core.device.LocationFetchThread;
import app.inapp.DefaultDismissListener;
import app.inapp.display.InAppMessagePresenter;
import app.inappmessage.timer.CountdownTimerHelper;
import app.api.model.AppData;
import app.api.model.CampaignKeyData;
import app.api.model.Category;
import app.api.model.ClickData;
import app.api.model.MemberData;
import app.api.model.RequestParams;
import app.recommend.model.RecommendData;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import io.zalvitra.message.inappmessage.model.InAppMessage;
import io.zalvitra.message.models.Agreeds;
import io.zalvitra.message.models.Goods;
import io.zalvitra.message.utils.LoggerUtils;

import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callers reach the one instance through getInstance, and configure fills its fields in place
 * rather than building a new object.
 */
@Singleton
public class Zalvitra {

    /**
     * Log tag used by every log call in this class.
     */
    public static final String TAG = LoggerUtils.getTag(Zalvitra.class);

    /**
     * Application context set by configure. checkInitialized treats null as not configured yet,
     * and the push, web view, device and location methods read resource strings and system
     * services through it.
     */
    public static Context appContext;
    /**
     * Written only by sendAuthServiceKey from the server reply and read by the reporting methods
     * before they send. Being static, it is shared by all threads and keeps its value until a
     * later authentication overwrites it.
     */
    public static boolean isAuthenticated = false;
    /**
     * The three base URLs are copied from ApiEndpoints in the constructor. Each request appends an
     * ApiEndpoints path to one of them, so an endpoint is always a base URL plus a path.
     */
    public static String apiBaseUrl;
    public static String trackingBaseUrl;
    public static String webBaseUrl;
    /**
     * Created lazily by getImageLoader, and replaced with a new loader each time configure runs.
     */
    public ImageLoader imageLoader;
    /**
     * Installed as the uncaught exception handler of the worker thread factory, so an exception
     * that escapes a queued task reaches it.
     */
    public PoolRejectionHandler taskHandler;
    /**
     * The async wrappers queue their work here. Blocking helpers such as sendAuthServiceKey,
     * fetchAdvertisingId and sendCustomerLocation start their own threads and wait for them while
     * running on this executor.
     */
    public SingleThreadPool executor;
    public ZalvitraConfigProvider configProvider;
    /**
     * Reads and writes encoded preference values. It is null until configure runs, so getDeviceId,
     * normalizeMemberId and every reporter fail if they run earlier.
     */
    public PreferencesStore preferenceHelper;
    public RequestManager eventSender;
    /**
     * The same SharedPreferences object as preferenceHelper.preferences. Editors opened on it are
     * written with apply, which updates memory at once and writes to disk later.
     */
    public SharedPreferences sharedPreferences;
    /**
     * The current countdown that clears the stored push campaign list. logPushDelivery cancels and
     * replaces it, and the countdown sets it back to null when it finishes.
     */
    public CountdownTimerHelper deliveryTimer = null;

    public static Zalvitra getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Builds the worker executor with named threads whose uncaught exceptions go to taskHandler,
     * then copies the endpoint base URLs into the static fields.
     */
    public Zalvitra() {
        this.taskHandler = new PoolRejectionHandler();
        NamedThreadFactory namedThreadFactory = new NamedThreadFactory("Zalvitra-Working-Pool-Thread");
        namedThreadFactory.setUncaughtExceptionHandler(this.taskHandler);
        this.executor = new SingleThreadPool("identifier", namedThreadFactory);
        new DefaultThreadPool("identifier-large", namedThreadFactory);

        apiBaseUrl = ApiEndpoints.apiUrl;
        trackingBaseUrl = ApiEndpoints.trackingUrl;
        webBaseUrl = ApiEndpoints.webUrl;

    }

    /**
     * Lazy getter: a null loader, as before configure runs, is replaced with a new one, which is
     * kept for later calls.
     */
    public ImageLoader getImageLoader() {
        if (this.imageLoader == null) {
            LoggerUtils.debug(TAG, "The Image Loader was null. Creating a new Image Loader and returning it.");
            this.imageLoader = new ImageLoader();
        }
        return this.imageLoader;
    }

    /**
     * The JVM initializes this holder class, and so builds INSTANCE, on the first getInstance
     * call. Class initialization runs only once, even when several threads call getInstance at the
     * same time.
     */
    public static class SingletonHolder {
        public static final Zalvitra INSTANCE = new Zalvitra();
    }

    /**
     * Must run before any other call: it sets preferenceHelper, sharedPreferences,
     * configProvider and eventSender, which every send method uses. Always returns true;
     * failures show up later as isAuthenticated staying false.
     */
    public static boolean configure(Context context, ZalvitraConfig config) {
        // Reads the static builder field rather than the config argument, and masks it: the log
        // shows "****" when a key is set and "null" otherwise.
        LoggerUtils.debug(TAG, "configure() called with configuration: "
                + (ZalvitraConfig.Builder.apiKey != null ? "****" : "null"));

        /** RUNTIME 설정 */
        getInstance().preferenceHelper = new PreferencesStore(context);

        /** APPLICATION 설정 */
        Zalvitra.appContext = context.getApplicationContext();
        // Sessions, the stored-campaign report and the in-app clean-up run from these callbacks.
        ((Application) Zalvitra.appContext).registerActivityLifecycleCallbacks(getInstance().getActivityLifecycleCallbacks());

        // A new ImageLoader replaces any earlier one, so calling configure again gives
        // getImageLoader a fresh loader.
        getInstance().imageLoader = new ImageLoader();

        // Must be set before the API key comparison below, which reads the key through
        // configProvider.
        getInstance().configProvider = new ZalvitraConfigProvider(context);
        // Must be assigned before normalizeMemberId and getDeviceId run below, because both open
        // editors on it.
        getInstance().sharedPreferences = getInstance().preferenceHelper.preferences;
        getInstance().eventSender = new RequestManager(context);

        SharedPreferences.Editor editor;
        Zalvitra instance = getInstance();
        // Both stored values are read before the reset below so it can compare them. The member id
        // is normalized first, and normalizing may also rewrite the stored entry into its
        // {"memberId":...} form.
        String prevServiceKey = getInstance().preferenceHelper.getDecodedString(PreferencesStore.KEY_SERVICE_KEY, null);
        String prevMemberId = getInstance().normalizeMemberId(getInstance().preferenceHelper.getDecodedString(PreferencesStore.KEY_MEMBER_ID, null));
        editor = getInstance().sharedPreferences.edit();
        // Only when the configured API key equals a fixed Base64-encoded value are the stored
        // member id and service key compared with two other fixed values. Each one that matches is
        // overwritten with an empty string before the values are read again below.
        if (instance.configProvider.getApiKey().equals(AppUtils.decodeBase64("NDD0SoPhHImzULgeOEPkGsf9JjOeKcxuNlE4S4QwW8U="))) {
            if (prevMemberId != null && prevMemberId.equals(AppUtils.decodeBase64("YW5vbnltb3Vz"))) {
                PreferencesStore.putEncodedString(editor, PreferencesStore.KEY_MEMBER_ID, "");
                PreferencesStore.putEncodedString(editor, PreferencesStore.KEY_SERVICE_KEY, "");
                editor.apply();
            }
            if (prevServiceKey != null && prevServiceKey.equals(AppUtils.decodeBase64("NDc5MjI3ZDItMzdjMC1lZmZmLWE0YmQtNGI4YjllYzFkMDE4"))) {
                PreferencesStore.putEncodedString(editor, PreferencesStore.KEY_SERVICE_KEY, "");
                editor.apply();
            }
        }

        // Read again after the possible reset. apply updates the in-memory preferences
        // immediately, so these reads see the overwritten values.
        String service_key = getInstance().preferenceHelper.getDecodedString(PreferencesStore.KEY_SERVICE_KEY, null);
        String member_id = getInstance().normalizeMemberId(getInstance().preferenceHelper.getDecodedString(PreferencesStore.KEY_MEMBER_ID, null));
        String allow_sync = getInstance().preferenceHelper.getDecodedString(PreferencesStore.KEY_WEB_SYNC_DATE, null);
        String package_name = EnvironmentUtils.getPackageName(context);
        String api_key = ZalvitraConfig.Builder.apiKey;
        String device_id = getInstance().getDeviceId();
        // With no stored service key, the device id takes its place, the same fallback the
        // reporting methods use. On a fresh install, for example, the request carries the newly
        // generated UUID in both positions.
        String auth_service_key = (service_key == null || service_key.isEmpty()) ? device_id : service_key;
        // Only the package name is filled; every other AppData argument is null.
        AppData app_data = new AppData(package_name, null, null, null, null, null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, null, null);

        // madi_cd stays null for a missing or empty member id, and default Gson leaves a null
        // field out of the JSON, so no blank member is sent.
        String madi_cd = null;
        if (member_id != null) {
            if (!member_id.isEmpty()) {
                madi_cd = member_id;
            }
        }
        // Authentication request with the API key, the fixed codes "MA" and "AS", the device id,
        // the service key or its fallback, madi_cd and the package-name AppData. It is serialized
        // and posted by sendAuthServiceKey.
        RequestParams request = new RequestParams(api_key, "MA", null, "AS", device_id, auth_service_key,
                null, null, null, madi_cd, null, null, null, app_data, null, null, null,
                null, null, null, null, null, null, null, null);

        // 마지막 동기화 후 24시간이 지났거나 기록이 없으면 웹 동기화 플래그를 초기화
        if (allow_sync != null && !allow_sync.isEmpty()) {
            // A stored value in another format makes parse throw. The catch only logs, so in that
            // case the web sync flag keeps its current value.
            try {
                Date currentDate = new Date();
                // The current time is formatted and parsed with the same pattern and UTC zone as
                // the stored value, so both sides are read the same way and both lose anything
                // finer than milliseconds.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                String newCurrent = format.format(currentDate);

                Date now = format.parse(newCurrent);
                Date lastSync = format.parse(allow_sync);
                // Math.abs counts a stored time in the future the same as one in the past, and
                // convert truncates. Example: a last sync 30 hours ago gives 108,000,000 ms, which
                // is 30 hours, so the flag is reset; 23 h 59 min gives 23 and leaves the flag as
                // it is.
                long difference = Math.abs(now.getTime() - lastSync.getTime());
                int hours = (int) TimeUnit.HOURS.convert(difference, TimeUnit.MILLISECONDS);
                if (hours >= 24) {
                    SharedPreferences.Editor allow_sync_editor = getInstance().sharedPreferences.edit();
                    // sendWebViewLog only posts the cookie sync while KEY_WEB_SYNC_DONE is false,
                    // so clearing the flag here lets the next web view call sync again.
                    PreferencesStore.putBooleanIfNotNull(allow_sync_editor, PreferencesStore.KEY_WEB_SYNC_DONE, Boolean.FALSE);
                    allow_sync_editor.apply();
                }
            } catch (Exception e) {
                LoggerUtils.error(TAG, "Error logging allowSyncWebCookies", e);
            }
        } else {
            SharedPreferences.Editor allow_sync_editor = getInstance().sharedPreferences.edit();
            PreferencesStore.putBooleanIfNotNull(allow_sync_editor, PreferencesStore.KEY_WEB_SYNC_DONE, Boolean.FALSE);
            allow_sync_editor.apply();
        }

        // These four tasks are queued in this order. The last three check isAuthenticated when
        // they run, so each one sends only if the authentication reply has already set the flag to
        // true by then.
        getInstance().sendAuthServiceKeyAsync(request);
        getInstance().requestAdvertisingIdAsync();
        getInstance().sendDeviceInfoAsync();
        getInstance().sendCustomerLocationAsync();

        // 설정 값 초기화
        SharedPreferences.Editor startupEditor = getInstance().sharedPreferences.edit();
        // The startup list is reset to an empty JSON array each time configure runs.
        PreferencesStore.putEncodedString(startupEditor, PreferencesStore.KEY_STARTUP_LIST, "[]");
        startupEditor.apply();

        final PreferencesStore preferencesStore = getInstance().preferenceHelper;
        // Logs the runtime config through a formatted string resource, then stores the settings
        // under keys taken from string resources, so other components can look them up in
        // preferences.
        LoggerUtils.info(PreferencesStore.TAG, preferencesStore.context.getString(R.string.RUNTIME_CONFIG_PROVIDER_SET_RUNTIME_CONFIG, String.valueOf(config)));
        final SharedPreferences.Editor settingsEditor = preferencesStore.preferences.edit();
        PreferencesStore.putEncodedString(settingsEditor, preferencesStore.context.getString(R.string.KEY_VARIABLE_ZALVITRA_API_KEY), ZalvitraConfig.Builder.apiKey);
        PreferencesStore.putBooleanIfNotNull(settingsEditor, preferencesStore.context.getString(R.string.KEY_VARIABLE_HANDLE_PUSH_DEEP_LINKS), ZalvitraConfig.settings.handlePushDeepLinks);
        PreferencesStore.putBooleanIfNotNull(settingsEditor, preferencesStore.context.getString(R.string.KEY_VARIABLE_PUSH_MOVE_ACTIVITY_ENABLED), ZalvitraConfig.settings.pushMoveActivityEnabled);
        PreferencesStore.putEncodedString(settingsEditor, preferencesStore.context.getString(R.string.KEY_VARIABLE_PUSH_MOVE_ACTIVITY_CLASS_NAME), ZalvitraConfig.settings.pushMoveActivityClassName);
        PreferencesStore.putEncodedString(settingsEditor, preferencesStore.context.getString(R.string.KEY_VARIABLE_PUSH_SMALL_NOTIFICATION_ICON), ZalvitraConfig.settings.smallNotificationIcon);
        // The large notification icon entry is always written with a null value.
        PreferencesStore.putEncodedString(settingsEditor, preferencesStore.context.getString(R.string.KEY_VARIABLE_PUSH_LARGE_NOTIFICATION_ICON), null);

        final String marginTopKey = preferencesStore.context.getString(R.string.KEY_VARIABLE_IN_APP_MESSAGE_MARGIN_TOP);
        final Integer marginTop = ZalvitraConfig.settings.inAppMessageMarginTop;
        // A margin that is not configured is not written, so a value stored by an earlier
        // configure call stays in place.
        if (marginTop != null) {
            settingsEditor.putInt(marginTopKey, marginTop);
        }
        final String marginBottomKey = preferencesStore.context.getString(R.string.KEY_VARIABLE_IN_APP_MESSAGE_MARGIN_BOTTOM);
        final Integer marginBottom = ZalvitraConfig.settings.inAppMessageMarginBottom;
        if (marginBottom != null) {
            settingsEditor.putInt(marginBottomKey, marginBottom);
        }
        // A single apply writes all the settings collected in this editor.
        settingsEditor.apply();

        return true;
    }

    /**
     * Queues sendMemberJoin. The task holds the Activity until it runs and then passes it to the
     * sender.
     */
    public void setMemberJoin(final Activity activity, final String memberId, final String groupDesc) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                sendMemberJoin(memberId, groupDesc, activity);
            }
        });
    }

    /**
     * Posts an "MJ" event to the campaign endpoint. Unlike the other reporters, it sends the
     * memberId argument as madi_cd, never reads the stored member id, and attaches the stored
     * MemberData whenever one exists.
     */
    private void sendMemberJoin(final String memberId, final String groupDesc, Activity activity) {
        try {
            if (isAuthenticated) {
                String stored_service_key = preferenceHelper.getDecodedString(PreferencesStore.KEY_SERVICE_KEY, null);
                String service_key = stored_service_key;
                // Gson returns null for a null JSON string, so when no member data is stored, m is
                // null and default Gson leaves that field out of the request.
                MemberData m = (new Gson()).fromJson(preferenceHelper.getDecodedString(PreferencesStore.KEY_MEMBER_DATA, null), MemberData.class);
                // The empty-service-key fallback to the device id runs before the argument checks,
                // as it does in most reporters in this class.
                if (AppUtils.isNullOrEmpty(stored_service_key)) {
                    service_key = getDeviceId();
                }
                if (AppUtils.isNullOrEmpty(memberId)) {
                    LoggerUtils.warn(TAG, "The value of memberId is empty.");
                    return;
                }
                if (AppUtils.isNullOrEmpty(groupDesc)) {
                    LoggerUtils.warn(TAG, "The value of screenId is empty.");
                    return;
                }
                String api_key = configProvider.getApiKey();
                String device_id = getDeviceId();
                RequestParams request = new RequestParams(api_key, null, "MA", "AS", device_id, service_key,
                        null, null, "MJ", memberId, groupDesc, null, null, null, m, null, null,
                        null, null, null, null, null, null, null, null);
                // Round-trips through Gson so that only the filled RequestParams positions end up
                // in the JSONObject, because default Gson drops null fields.
                JSONObject json = new JSONObject(new Gson().toJson(request));
                eventSender.postJson(activity, trackingBaseUrl + ApiEndpoints.appCampaignPath, json);
            } else {
                LoggerUtils.warn(TAG, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
            }
        } catch (Exception e) {
            LoggerUtils.error(TAG, "Error method setMemberJoin() logging", e);
        }
    }

    public void setSearchKeyword(final Activity activity, final String searchKeyword, final String screenId) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                sendSearchKeyword(searchKeyword, screenId, activity);
            }
        });
    }

    /**
     * Posts an "SE" event with the keyword and screen id. madi_cd and member data are attached
     * only together, and only when the normalized stored member id is non-empty.
     */
    private void sendSearchKeyword(final String searchKeyword, final String screenId, Activity activity) {
        try {
            if (isAuthenticated) {
                String service_key = preferenceHelper.getDecodedString(PreferencesStore.KEY_SERVICE_KEY, null);
                // normalizeMemberId can rewrite the stored member id entry as a side effect, so
                // this read path may also write preferences.
                String member_id = normalizeMemberId(preferenceHelper.getDecodedString(PreferencesStore.KEY_MEMBER_ID, null));
                MemberData m = (new Gson()).fromJson(preferenceHelper.getDecodedString(PreferencesStore.KEY_MEMBER_DATA, null), MemberData.class);
                if (AppUtils.isNullOrEmpty(service_key)) {
                    service_key = getDeviceId();
                }
                if (AppUtils.isNullOrEmpty(searchKeyword)) {
                    LoggerUtils.warn(TAG, "The value of keyword is empty.");
                    return;
                }
                if (AppUtils.isNullOrEmpty(screenId)) {
                    LoggerUtils.warn(TAG, "The value of screenId is empty.");
                    return;
                }
                String api_key = configProvider.getApiKey();
                String device_id = getDeviceId();
                String madi_cd = null;
                MemberData member_data = null;
                // Example: a stored {"memberId":"abc1"} gives madi_cd "abc1" plus the stored
                // MemberData. With no stored id, neither is sent, even if member data is stored.
                if (member_id != null) {
                    if (!member_id.isEmpty()) {
                        member_data = m;
                        madi_cd = member_id;
                    }
                }
                RequestParams request = new RequestParams(api_key, null, "MA", "AS", device_id, service_key,
                        null, null, "SE", madi_cd, screenId, searchKeyword, null, null, member_data, null, null,
                        null, null, null, null, null, null, null, null);
                JSONObject json = new JSONObject(new Gson().toJson(request));
                eventSender.postJson(activity, trackingBaseUrl + ApiEndpoints.appCampaignPath, json);
            } else {
                LoggerUtils.warn(TAG, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
            }
        } catch (Exception e) {
            LoggerUtils.error(TAG, "Error method setSearchKeyword() logging", e);
        }
    }

    public void setShoppingCart(final Activity activity, final List<Goods> goodsList, final String screenId) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                sendShoppingCart(goodsList, screenId, activity);
            }
        });
    }

    /**
     * Posts a "VC" event carrying the goods list. A null or empty list, or an empty screen id,
     * drops the event with a warning before anything is built.
     */
    private void sendShoppingCart(final List goodsList, final String screenId, Activity activity) {
        try {
            if (!isAuthenticated) {
                LoggerUtils.warn(TAG, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
                return;
            }
            String service_key = preferenceHelper.getDecodedString(PreferencesStore.KEY_SERVICE_KEY, null);
            String member_id = normalizeMemberId(preferenceHelper.getDecodedString(PreferencesStore.KEY_MEMBER_ID, null));
            MemberData m = (new Gson()).fromJson(preferenceHelper.getDecodedString(PreferencesStore.KEY_MEMBER_DATA, null), MemberData.class);
            if (AppUtils.isNullOrEmpty(service_key)) {
                service_key = getDeviceId();
            }
            // Checked after the service key fallback, so an invalid call can still trigger
            // creation of the device id on first use.
            if (goodsList == null || goodsList.size() < 1) {
                LoggerUtils.warn(TAG, "goodsList size is 0. Check the data of the goods.");
                return;
            }
            if (AppUtils.isNullOrEmpty(screenId)) {
                LoggerUtils.warn(TAG, "The value of screenId is empty.");
                return;
            }

            String api_key = configProvider.getApiKey();
            String device_id = getDeviceId();
            String madi_cd = null;
            MemberData member_data = null;
            if (member_id != null) {
                if (!member_id.isEmpty()) {
                    member_data = m;
                    madi_cd = member_id;
                }
            }
            RequestParams request = new RequestParams(api_key, null, "MA", "AS", device_id, service_key,
                    null, null, "VC", madi_cd, screenId, null, null, null, member_data, goodsList, null,
                    null, null, null, null, null, null, null, null);
            JSONObject json = new JSONObject(new Gson().toJson(request));
            eventSender.postJson(activity, trackingBaseUrl + ApiEndpoints.appCampaignPath, json);
        } catch (Exception e) {
            LoggerUtils.error(TAG, "Error method setShoppingCart() logging", e);
        }
    }

    public void setGoodsOrder(final Activity activity, final List<Goods> goodsList, final String screenId) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                sendGoodsOrder(goodsList, screenId, activity);
            }
        });
    }

    /**
     * Follows the same steps and checks as sendShoppingCart, but tags the event "OR".
     */
    private void sendGoodsOrder(final List goodsList, final String screenId, Activity activity) {
        try {
            if (!isAuthenticated) {
                LoggerUtils.warn(TAG, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
                return;
            }
            String service_key = preferenceHelper.getDecodedString(PreferencesStore.KEY_SERVICE_KEY, null);
            String member_id = normalizeMemberId(preferenceHelper.getDecodedString(PreferencesStore.KEY_MEMBER_ID, null));
            MemberData m = (new Gson()).fromJson(preferenceHelper.getDecodedString(PreferencesStore.KEY_MEMBER_DATA, null), MemberData.class);
            if (AppUtils.isNullOrEmpty(service_key)) {
                service_key = getDeviceId();
            }
            if (goodsList == null || goodsList.size() < 1) {
                LoggerUtils.warn(TAG, "goodsList size is 0. Check the data of the goods.");
                return;
            }
            if (AppUtils.isNullOrEmpty(screenId)) {
                LoggerUtils.warn(TAG, "The value of screenId is empty.");
                return;
            }

            String api_key = configProvider.getApiKey();
            String device_id = getDeviceId();
            String madi_cd = null;
            MemberData member_data = null;
            if (member_id != null) {
                if (!member_id.isEmpty()) {
                    member_data = m;
                    madi_cd = member_id;
                }
            }
            RequestParams request = new RequestParams(api_key, null, "MA", "AS", device_id, service_key,
                    null, null, "OR", madi_cd, screenId, null, null, null, member_data, goodsList, null,
                    null, null, null, null, null, null, null, null);
            JSONObject json = new JSONObject(new Gson().toJson(request));
            eventSender.postJson(activity, trackingBaseUrl + ApiEndpoints.appCampaignPath, json);
        } catch (Exception e) {
            LoggerUtils.error(TAG, "Error method setGoodsOrder() logging", e);
        }
    }

    public void setGoodsOrderComplete(final Activity activity, final String orderNo, final List<Goods> goodsList, final String screenId) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                sendGoodsOrderComplete(orderNo, goodsList, screenId, activity);
            }
        });
    }

    /**
     * Works like sendGoodsOrder, tags the event "PU", and also requires a non-empty order number,
     * which is added to the request.
     */
    private void sendGoodsOrderComplete(final String orderNm, final List goodsList, final String screenId, Activity activity) {
        try {
            if (!isAuthenticated) {
                LoggerUtils.warn(TAG, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
                return;
            }
            String service_key = preferenceHelper.getDecodedString(PreferencesStore.KEY_SERVICE_KEY, null);
            String member_id = normalizeMemberId(preferenceHelper.getDecodedString(PreferencesStore.KEY_MEMBER_ID, null));
            MemberData m = (new Gson()).fromJson(preferenceHelper.getDecodedString(PreferencesStore.KEY_MEMBER_DATA, null), MemberData.class);
            if (AppUtils.isNullOrEmpty(service_key)) {
                service_key = getDeviceId();
            }
            if (AppUtils.isNullOrEmpty(orderNm)) {
                LoggerUtils.warn(TAG, "The value of orderNm is empty.");
                return;
            }
            if (goodsList == null || goodsList.size() < 1) {
                LoggerUtils.warn(TAG, "goodsList size is 0. Check the data of the goods.");
                return;
            }
            if (AppUtils.isNullOrEmpty(screenId)) {
                LoggerUtils.warn(TAG, "The value of screenId is empty.");
                return;
            }

            String api_key = configProvider.getApiKey();
            String device_id = getDeviceId();
            String madi_cd = null;
            MemberData member_data = null;
            if (member_id != null) {
                if (!member_id.isEmpty()) {
                    member_data = m;
                    madi_cd = member_id;
                }
            }
            RequestParams request = new RequestParams(api_key, null, "MA", "AS", device_id, service_key,
                    null, null, "PU", madi_cd, screenId, null, orderNm, null, member_data, goodsList, null,
                    null, null, null, null, null, null, null, null);
            JSONObject json = new JSONObject(new Gson().toJson(request));
            eventSender.postJson(activity, trackingBaseUrl + ApiEndpoints.appCampaignPath, json);
        } catch (Exception e) {
            LoggerUtils.error(TAG, "Error method setGoodsOrderComplete() logging", e);
        }
    }

    public void setViewGoods(final Activity activity, final Goods goods, final String screenId) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                sendViewGoods(goods, screenId, activity);
            }
        });
    }

    /**
     * Checks the goods in order: null, then name, code and image, then the screen id. The first
     * failure logs and returns before the recent list or the server is touched.
     */
    private void sendViewGoods(final Goods goods, final String screenId, Activity activity) {
        try {
            if (isAuthenticated) {
                String service_key = preferenceHelper.getDecodedString(PreferencesStore.KEY_SERVICE_KEY, null);
                String member_id = normalizeMemberId(preferenceHelper.getDecodedString(PreferencesStore.KEY_MEMBER_ID, null));
                MemberData m = (new Gson()).fromJson(preferenceHelper.getDecodedString(PreferencesStore.KEY_MEMBER_DATA, null), MemberData.class);
                if (AppUtils.isNullOrEmpty(service_key)) {
                    service_key = getDeviceId();
                }
                if (goods == null) {
                    LoggerUtils.warn(TAG, "The value of goods is null.");
                    return;
                } else if (AppUtils.isNullOrEmpty(goods.getGoodsNm())) {
                    LoggerUtils.warn(TAG, "The value of goodsNm is empty.");
                    return;
                } else if (AppUtils.isNullOrEmpty(goods.getGoodsCd())) {
                    LoggerUtils.warn(TAG, "The value of goodsCd is empty.");
                    return;
                } else if (AppUtils.isNullOrEmpty(goods.getGoodsImg())) {
                    LoggerUtils.warn(TAG, "The value of goodsImg is empty.");
                    return;
                }
                if (AppUtils.isNullOrEmpty(screenId)) {
                    LoggerUtils.warn(TAG, "The value of screenId is empty.");
                    return;
                }

                // 최근 본 상품 목록 갱신 (최대 5개)
                String recentArry = preferenceHelper.getDecodedString(PreferencesStore.KEY_RECENT_GOODS, "[]");
                // A stored value that is not a JSON array of strings makes fromJson throw. The
                // catch then drops the whole event, including the server post.
                JsonElement recentArryEl = JsonParser.parseString(recentArry);
                Type t = new TypeToken<List<String>>() {
                }.getType();
                List<String> recentList = new Gson().fromJson(recentArryEl, t);
                // Example of the cap: a stored ["A","B","C","D","E"] plus a view of F drops "A"
                // and stores ["B","C","D","E","F"]. Codes are not de-duplicated, and only one
                // entry is dropped per view, so a longer list written by sendWebViewLog keeps its
                // length.
                int arryS = recentList.size();
                if (arryS >= 5) {
                    recentList.remove(0);
                }
                recentList.add(goods.getGoodsCd());
                SharedPreferences.Editor recent_list_editor = sharedPreferences.edit();
                String recent_list = new Gson().toJson(recentList);
                PreferencesStore.putEncodedString(recent_list_editor, PreferencesStore.KEY_RECENT_GOODS, recent_list);
                recent_list_editor.apply();

                // The single goods item is wrapped in a list because the request takes goods as a
                // list, like the cart and order events.
                ArrayList<Goods> goodsList = new ArrayList<>();
                goodsList.add(goods);
                String api_key = configProvider.getApiKey();
                String device_id = getDeviceId();
                String madi_cd = null;
                MemberData member_data = null;
                if (member_id != null) {
                    if (!member_id.isEmpty()) {
                        member_data = m;
                        madi_cd = member_id;
                    }
                }
                RequestParams request = new RequestParams(api_key, null, "MA", "AS", device_id, service_key,
                        null, null, "VG", madi_cd, screenId, null, null, null, member_data, goodsList, null,
                        null, null, null, null, null, null, null, null);
                JSONObject json = new JSONObject(new Gson().toJson(request));
                eventSender.postJson(activity, trackingBaseUrl + ApiEndpoints.appCampaignPath, json);
            } else {
                LoggerUtils.warn(TAG, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
            }
        } catch (Exception e) {
            LoggerUtils.error(TAG, "Error method setViewGoods() logging", e);
        }
    }

    public void setCategory(final Activity activity, final String cateId, final String cateNm, final String screenId) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                sendCategory(cateId, cateNm, screenId, activity);
            }
        });
    }

    /**
     * Posts a "CA" event with a Category built from the id and name. Both must be non-empty, as
     * must the screen id.
     */
    private void sendCategory(final String cateId, final String cateNm, final String screenId, Activity activity) {
        try {
            if (!isAuthenticated) {
                LoggerUtils.warn(TAG, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
                return;
            }
            String service_key = preferenceHelper.getDecodedString(PreferencesStore.KEY_SERVICE_KEY, null);
            String member_id = normalizeMemberId(preferenceHelper.getDecodedString(PreferencesStore.KEY_MEMBER_ID, null));
            MemberData m = (new Gson()).fromJson(preferenceHelper.getDecodedString(PreferencesStore.KEY_MEMBER_DATA, null), MemberData.class);
            if (AppUtils.isNullOrEmpty(service_key)) {
                service_key = getDeviceId();
            }
            if (AppUtils.isNullOrEmpty(cateId) || AppUtils.isNullOrEmpty(cateNm)) {
                LoggerUtils.warn(TAG, "The value of setCategory is empty.");
                return;
            }
            if (AppUtils.isNullOrEmpty(screenId)) {
                LoggerUtils.warn(TAG, "The value of screenId is empty.");
                return;
            }
            String api_key = configProvider.getApiKey();
            String device_id = getDeviceId();
            Category category = new Category(cateId, cateNm);
            String madi_cd = null;
            MemberData member_data = null;
            if (member_id != null) {
                if (!member_id.isEmpty()) {
                    member_data = m;
                    madi_cd = member_id;
                }
            }
            RequestParams request = new RequestParams(api_key, null, "MA", "AS", device_id, service_key,
                    null, null, "CA", madi_cd, screenId, null, null, null, member_data, null, category,
                    null, null, null, null, null, null, null, null);
            JSONObject json = new JSONObject(new Gson().toJson(request));
            eventSender.postJson(activity, trackingBaseUrl + ApiEndpoints.appCampaignPath, json);
        } catch (Exception e) {
            LoggerUtils.error(TAG, "Error method setCategory() logging", e);
        }
    }

    /**
     * Posts a "CL" click event to the web proc endpoint with the message type, campaign key,
     * tracking id and click data. Member data is never attached, and the body goes out as a JSON
     * string through the postJson overload that takes no Activity.
     */
    private void sendCategoryClick(final String msgType, final String campaignKey, String trackingId, ClickData clickData) {
        try {
            if (isAuthenticated) {
                String service_key = preferenceHelper.getDecodedString(PreferencesStore.KEY_SERVICE_KEY, null);
                String member_id = normalizeMemberId(preferenceHelper.getDecodedString(PreferencesStore.KEY_MEMBER_ID, null));
                if (AppUtils.isNullOrEmpty(service_key)) {
                    service_key = getDeviceId();
                }
                String api_key = configProvider.getApiKey();
                String device_id = getDeviceId();
                String madi_cd = null;

                if (member_id != null) {
                    if (!member_id.isEmpty()) {
                        madi_cd = member_id;
                    }
                }
                // The positions after madi_cd match sendDisplayEvent, with the tracking id and
                // click data added in their own positions.
                RequestParams request = new RequestParams(api_key, null, "MA", "AS", device_id, service_key,
                        null, null, "CL", madi_cd, null, null, null, null, null, null, null,
                        null, msgType, campaignKey, "CA", trackingId, null, clickData, null);
                eventSender.postJson(webBaseUrl + ApiEndpoints.procPath, new Gson().toJson(request));
            } else {
                LoggerUtils.warn(TAG, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
            }
        } catch (Exception e) {
            LoggerUtils.error(TAG, "Error method setDispatchTouchEvent() logging", e);
        }
    }

    /**
     * Queues sendCustomerData. The task keeps a reference to the same map, so changes the caller
     * makes before the task serializes it are sent too.
     */
    public void setCustomerData(final Map<String, Object> data) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                sendCustomerData(data);
            }
        });
    }

    /**
     * Posts the custom map under the "LO" code, without a screen id or Activity. A null or empty
     * map is dropped with a warning.
     */
    private void sendCustomerData(final Map data) {
        try {
            if (!isAuthenticated) {
                LoggerUtils.warn(TAG, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
                return;
            }
            String service_key = preferenceHelper.getDecodedString(PreferencesStore.KEY_SERVICE_KEY, null);
            String member_id = normalizeMemberId(preferenceHelper.getDecodedString(PreferencesStore.KEY_MEMBER_ID, null));
            MemberData m = (new Gson()).fromJson(preferenceHelper.getDecodedString(PreferencesStore.KEY_MEMBER_DATA, null), MemberData.class);
            if (AppUtils.isNullOrEmpty(service_key)) {
                service_key = getDeviceId();
            }
            if (data == null || data.size() < 1) {
                LoggerUtils.warn(TAG, "The value of customData is empty.");
                return;
            }

            String api_key = configProvider.getApiKey();
            String device_id = getDeviceId();
            String madi_cd = null;
            MemberData member_data = null;
            if (member_id != null) {
                if (!member_id.isEmpty()) {
                    member_data = m;
                    madi_cd = member_id;
                }
            }
            RequestParams request = new RequestParams(api_key, null, "MA", "AS", device_id, service_key,
                    null, null, "LO", madi_cd, null, null, null, null, member_data, null, null,
                    data, null, null, null, null, null, null, null);

            JSONObject json = new JSONObject(new Gson().toJson(request));
            eventSender.postJson(trackingBaseUrl + ApiEndpoints.appCampaignPath, json);
        } catch (Exception e) {
            LoggerUtils.error(TAG, "Error method setCustomerData() logging", e);
        }
    }

    public void setScreenData(final Activity activity, final String screenId) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                sendScreenData(screenId, activity);
            }
        });
    }

    /**
     * Posts an "LO" event for a screen, with the activity's class names in AppData. It shares the
     * "LO" code with sendCustomerData; the two differ in whether the screen fields or the custom
     * map are filled.
     */
    private void sendScreenData(final String screenId, Activity activity) {
        try {
            if (isAuthenticated) {
                String service_key = preferenceHelper.getDecodedString(PreferencesStore.KEY_SERVICE_KEY, null);
                String member_id = normalizeMemberId(preferenceHelper.getDecodedString(PreferencesStore.KEY_MEMBER_ID, null));
                MemberData m = (new Gson()).fromJson(preferenceHelper.getDecodedString(PreferencesStore.KEY_MEMBER_DATA, null), MemberData.class);
                if (AppUtils.isNullOrEmpty(service_key)) {
                    service_key = getDeviceId();
                }
                if (AppUtils.isNullOrEmpty(screenId)) {
                    LoggerUtils.warn(TAG, "The value of screenId is empty.");
                    return;
                }
                String api_key = configProvider.getApiKey();
                String device_id = getDeviceId();
                // For an activity class a.b.ui.MainActivity in package a.b, getLocalClassName
                // returns "ui.MainActivity" and the component class name returns
                // "a.b.ui.MainActivity".
                String screen_name = activity.getLocalClassName();
                String screen_img_path = activity.getComponentName().getClassName();
                String madi_cd = null;
                MemberData member_data = null;

                AppData appData = new AppData(null, null, null, null, null, null, null, null, null, null, screen_name,
                        screen_img_path, null, null, null, null, null, null, null, null, null, null, null, null);

                if (member_id != null) {
                    if (!member_id.isEmpty()) {
                        member_data = m;
                        madi_cd = member_id;
                    }
                }
                RequestParams request = new RequestParams(api_key, null, "MA", "AS", device_id, service_key,
                        null, null, "LO", madi_cd, screenId, null, null, appData, member_data, null, null,
                        null, null, null, null, null, null, null, null);

                JSONObject json = new JSONObject(new Gson().toJson(request));
                eventSender.postJson(activity, trackingBaseUrl + ApiEndpoints.appCampaignPath, json);
            } else {
                LoggerUtils.warn(TAG, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
            }
        } catch (Exception e) {
            LoggerUtils.error(TAG, "Error method setScreenData() logging", e);
        }
    }

    /**
     * Runs synchronously on the caller's thread and blocks until the request thread ends. It
     * returns the goods of the first recommended campaign, or an empty list when not authenticated
     * or when the request or parsing fails. It also stores that campaign's RecommendData for
     * setShowRecommendGoods and setClickRecommendGoods.
     */
    public List<Goods> getRecommendGoods(final String type_cd, final int wait) {
        List<Goods> goodsList = new ArrayList<>();
        if (isAuthenticated) {
            String service_key = preferenceHelper.getDecodedString(PreferencesStore.KEY_SERVICE_KEY, null);
            String member_id = normalizeMemberId(preferenceHelper.getDecodedString(PreferencesStore.KEY_MEMBER_ID, null));
            try {
                List<String> recentList = new ArrayList<>();
                String recentArry = preferenceHelper.getDecodedString(PreferencesStore.KEY_RECENT_GOODS, "[]");
                if (recentArry != null) {
                    if (!recentArry.isEmpty()) {
                        JsonElement recentArryEl = JsonParser.parseString(recentArry);
                        Type t = new TypeToken<List<String>>() {
                        }.getType();
                        recentList = new Gson().fromJson(recentArryEl, t);
                    }
                }
                // The recent goods go out as a list nested in another list, so ["A","B"] is sent
                // as [["A","B"]].
                ArrayList<List<String>> getRecentList = new ArrayList<>();
                getRecentList.add(recentList);

                if (AppUtils.isNullOrEmpty(service_key)) {
                    service_key = getDeviceId();
                }

                String api_key = configProvider.getApiKey();
                String device_id = getDeviceId();
                String madi_cd = null;

                if (member_id != null) {
                    if (!member_id.isEmpty()) {
                        madi_cd = member_id;
                    }
                }
                // type_cd is placed in the same position that sendDisplayEvent and
                // sendCategoryClick fill with the campaign key, and the nested recent list in the
                // last position.
                RequestParams request = new RequestParams(api_key, null, "MA", "AS", device_id, service_key,
                        null, null, null, madi_cd, null, null, null, null, null, null, null,
                        null, null, type_cd, null, null, null, null, getRecentList);
                JSONObject json = new JSONObject(new Gson().toJson(request));
                String endpoint_code = trackingBaseUrl + ApiEndpoints.customRecommendPath;
                // One-element array shared with the request thread, which fills responses[0]. It
                // starts as "", so an unanswered request leaves an empty string that cannot be
                // read as a JSON object and ends in the catch.
                final String[] responses = new String[1];
                responses[0] = "";

                // wait is handed to TimedStringPostTask unchanged.
                Thread thread = new TimedStringPostTask(endpoint_code, wait, json, responses);

                thread.start();
                try {
                    // join blocks here. An interrupt is only printed, and the method goes on to
                    // read whatever responses[0] holds.
                    thread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                String results = responses[0];
                JsonObject obj = JsonParser.parseString(results).getAsJsonObject();
                // Only a reply with status 200 and a recommendCampaignMsg array is used, and only
                // the array's first element is read. An empty array throws in get(0), which the
                // catch turns into the still-empty result.
                if (obj.has("status")) {
                    int status = obj.get("status").getAsInt();
                    if (status == 200) {
                        if (obj.has("recommendCampaignMsg")) {
                            JsonArray campaignMessages = obj.getAsJsonArray("recommendCampaignMsg");
                            JsonArray regGoods = campaignMessages.get(0).getAsJsonObject().getAsJsonArray("goodsList");
                            List<Goods> regGoodList = new Gson().fromJson(regGoods, new TypeToken<List<Goods>>() {
                            }.getType());
                            // Goods are added before the RecommendData is stored, so a failure in
                            // that later step still returns them to the caller.
                            goodsList.addAll(regGoodList);

                            RecommendData deliveryRecommendData = (new Gson()).fromJson(campaignMessages.get(0), RecommendData.class);
                            String recommend_data;
                            // A campaign without an algorithmCd is stored as a RecommendData built
                            // from two nulls instead of the received one. The show and click
                            // reporters then find no key and return.
                            if (deliveryRecommendData != null && deliveryRecommendData.getAlgorithmCd() != null) {
                                recommend_data = new Gson().toJson(deliveryRecommendData);
                            } else {
                                recommend_data = new Gson().toJson(new RecommendData(null, null));
                            }

                            SharedPreferences.Editor recommend_editor = getInstance().sharedPreferences.edit();
                            PreferencesStore.putEncodedString(recommend_editor, PreferencesStore.KEY_RECOMMEND_DATA, recommend_data);
                            recommend_editor.apply();
                        }
                    }
                }
            } catch (Exception e) {
                LoggerUtils.error(TAG, "Error method getRecommendGoods() logging", e);
            }
        } else {
            LoggerUtils.warn(TAG, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
        }
        return goodsList;
    }

    /**
     * Reports that recommended goods were shown, using the campaign key and algorithm code saved
     * by the last getRecommendGoods call. With no saved recommendation (null, "" or "{}"), or one
     * missing either value, it returns quietly; only an empty goods list is logged.
     */
    public void setShowRecommendGoods(final List<Goods> goods) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (isAuthenticated) {
                        String service_key = preferenceHelper.getDecodedString(PreferencesStore.KEY_SERVICE_KEY, null);
                        String member_id = normalizeMemberId(preferenceHelper.getDecodedString(PreferencesStore.KEY_MEMBER_ID, null));
                        String recommend_data = preferenceHelper.getDecodedString(PreferencesStore.KEY_RECOMMEND_DATA, null);
                        if (recommend_data == null) {
                            return;
                        } else if (recommend_data.isEmpty()) {
                            return;
                        } else if (recommend_data.equals("{}")) {
                            return;
                        } else if (goods == null || goods.size() < 1) {
                            LoggerUtils.warn(TAG, "The value of goods list is empty.");
                            return;
                        } else {
                            // The saved value is parsed again on every call, so a later
                            // getRecommendGoods changes which campaign these reports refer to.
                            RecommendData deliveryRecommendData = (new Gson()).fromJson(recommend_data, RecommendData.class);
                            String campaign_key = deliveryRecommendData.getCampaignKey();
                            String algorithm_cd = deliveryRecommendData.getAlgorithmCd();
                            if (campaign_key == null) {
                                return;
                            } else if (campaign_key.isEmpty()) {
                                return;
                            } else if (algorithm_cd == null) {
                                return;
                            } else if (algorithm_cd.isEmpty()) {
                                return;
                            } else {
                                if (AppUtils.isNullOrEmpty(service_key)) {
                                    service_key = getDeviceId();
                                }
                                RequestParams request = AppUtils.createRecommendRequest(configProvider.getApiKey(), getDeviceId(),
                                        service_key, campaign_key, member_id, algorithm_cd, goods);
                                eventSender.postJson(webBaseUrl + ApiEndpoints.rcpePath, new Gson().toJson(request));
                            }
                        }
                    } else {
                        LoggerUtils.warn(TAG, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
                    }
                } catch (Exception e) {
                    LoggerUtils.error(TAG, "Error method setShowRecommendGoods() logging", e);
                }
            }
        });
    }

    /**
     * Applies the same gating as setShowRecommendGoods to a single clicked goods item, and posts
     * to ApiEndpoints.rcpcPath instead of rcpePath.
     */
    public void setClickRecommendGoods(final Goods goods) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (isAuthenticated) {
                        String service_key = preferenceHelper.getDecodedString(PreferencesStore.KEY_SERVICE_KEY, null);
                        String member_id = normalizeMemberId(preferenceHelper.getDecodedString(PreferencesStore.KEY_MEMBER_ID, null));
                        String recommend_data = preferenceHelper.getDecodedString(PreferencesStore.KEY_RECOMMEND_DATA, null);
                        if (recommend_data == null) {
                            return;
                        } else if (recommend_data.isEmpty()) {
                            return;
                        } else if (recommend_data.equals("{}")) {
                            return;
                        } else if (goods == null) {
                            LoggerUtils.warn(TAG, "The value of goods is empty.");
                            return;
                        } else {
                            RecommendData deliveryRecommendData = (new Gson()).fromJson(recommend_data, RecommendData.class);
                            String campaign_key = deliveryRecommendData.getCampaignKey();
                            String algorithm_cd = deliveryRecommendData.getAlgorithmCd();

                            ArrayList<Goods> goodsList = new ArrayList<>();
                            goodsList.add(goods);
                            if (campaign_key == null) {
                                return;
                            } else if (campaign_key.isEmpty()) {
                                return;
                            } else if (algorithm_cd == null) {
                                return;
                            } else if (algorithm_cd.isEmpty()) {
                                return;
                            } else {
                                if (AppUtils.isNullOrEmpty(service_key)) {
                                    service_key = getDeviceId();
                                }
                                RequestParams request = AppUtils.createRecommendRequest(configProvider.getApiKey(), getDeviceId(),
                                        service_key, campaign_key, member_id, algorithm_cd, goodsList);
                                eventSender.postJson(webBaseUrl + ApiEndpoints.rcpcPath, new Gson().toJson(request));
                            }
                        }
                    } else {
                        LoggerUtils.warn(TAG, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
                    }
                } catch (Exception e) {
                    LoggerUtils.error(TAG, "Error method setClickRecommendGoods() logging", e);
                }
            }
        });
    }

    public void setServiceLogin(final String memberId) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                sendServiceLogin(memberId);
            }
        });
    }

    /**
     * Stores the member id as {"memberId":...} and posts it to the app check endpoint without a
     * service key. Unlike syncMemberAgreed and sendMember, it replaces any stored id.
     */
    private void sendServiceLogin(final String memberId) {
        try {
            if (isAuthenticated) {
                // A blank id, or one equal to the same fixed Base64-encoded value that configure
                // checks, is rejected with a warning, and nothing is stored or sent.
                if (!AppUtils.isBlank(memberId) && !memberId.equals(AppUtils.decodeBase64("YW5vbnltb3Vz"))) {
                    JSONObject member = new JSONObject();
                    member.put("memberId", memberId);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // normalizeMemberId later unwraps the JSON form written here. For example,
                    // memberId "abc1" is stored as {"memberId":"abc1"} and read back as "abc1".
                    PreferencesStore.putEncodedString(editor, PreferencesStore.KEY_MEMBER_ID, member.toString());
                    editor.apply();

                    if (AppUtils.isNullOrEmpty(memberId)) {
                        LoggerUtils.warn(TAG, "The value of memberId is empty.");
                        return;
                    }

                    String api_key = configProvider.getApiKey();
                    String device_id = getDeviceId();

                    RequestParams request = new RequestParams(api_key, "MA", null, "AS", device_id, null,
                            null, null, null, memberId, null, null, null, null, null, null, null,
                            null, null, null, null, null, null, null, null);

                    JSONObject json = new JSONObject(new Gson().toJson(request));
                    eventSender.postJson(apiBaseUrl + ApiEndpoints.checkAppPath, json);
                } else {
                    LoggerUtils.warn(TAG, "MemberId variable is empty. You need to check the value.");
                }
            } else {
                LoggerUtils.warn(TAG, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
            }
        } catch (Exception e) {
            LoggerUtils.error(TAG, "Error method setServiceLogin() logging", e);
        }
    }

    /**
     * The three agreement setters share one flow and differ only in the code passed to
     * createAgreedRequest: "AP" here, "AA" for advertising and "AN" for night.
     */
    public void setAgreedPush(final boolean agreed) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (isAuthenticated) {
                        String service_key = preferenceHelper.getDecodedString(PreferencesStore.KEY_SERVICE_KEY, null);
                        String member_id = normalizeMemberId(preferenceHelper.getDecodedString(PreferencesStore.KEY_MEMBER_ID, null));
                        if (AppUtils.isNullOrEmpty(service_key)) {
                            service_key = getDeviceId();
                        }
                        RequestParams request = AppUtils.createAgreedRequest(configProvider.getApiKey(), getDeviceId(), service_key, member_id, "AP", agreed);
                        JSONObject json = new JSONObject(new Gson().toJson(request));
                        eventSender.postJson(apiBaseUrl + ApiEndpoints.agreedPath, json);
                    } else {
                        LoggerUtils.warn(TAG, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
                    }
                } catch (Exception e) {
                    LoggerUtils.error(TAG, "Error method setAgreedPush() logging", e);
                }
            }
        });
    }

    /**
     * Same flow as setAgreedPush, with the code "AA".
     */
    public void setAgreedPushAdvertising(final boolean agreed) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (isAuthenticated) {
                        String service_key = preferenceHelper.getDecodedString(PreferencesStore.KEY_SERVICE_KEY, null);
                        String member_id = normalizeMemberId(preferenceHelper.getDecodedString(PreferencesStore.KEY_MEMBER_ID, null));
                        if (AppUtils.isNullOrEmpty(service_key)) {
                            service_key = getDeviceId();
                        }
                        RequestParams request = AppUtils.createAgreedRequest(configProvider.getApiKey(), getDeviceId(), service_key, member_id, "AA", agreed);
                        JSONObject json = new JSONObject(new Gson().toJson(request));
                        eventSender.postJson(apiBaseUrl + ApiEndpoints.agreedPath, json);
                    } else {
                        LoggerUtils.warn(TAG, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
                    }
                } catch (Exception e) {
                    LoggerUtils.error(TAG, "Error method setAgreedPushAdvertising() logging", e);
                }
            }
        });
    }

    /**
     * Same flow as setAgreedPush, with the code "AN".
     */
    public void setAgreedPushNight(final boolean agreed) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (isAuthenticated) {
                        String service_key = preferenceHelper.getDecodedString(PreferencesStore.KEY_SERVICE_KEY, null);
                        String member_id = normalizeMemberId(preferenceHelper.getDecodedString(PreferencesStore.KEY_MEMBER_ID, null));
                        if (AppUtils.isNullOrEmpty(service_key)) {
                            service_key = getDeviceId();
                        }
                        RequestParams request = AppUtils.createAgreedRequest(configProvider.getApiKey(), getDeviceId(), service_key, member_id, "AN", agreed);
                        JSONObject json = new JSONObject(new Gson().toJson(request));
                        eventSender.postJson(apiBaseUrl + ApiEndpoints.agreedPath, json);
                    } else {
                        LoggerUtils.warn(TAG, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
                    }
                } catch (Exception e) {
                    LoggerUtils.error(TAG, "Error method setAgreedPushNight() logging", e);
                }
            }
        });
    }

    /**
     * Posts the member id to the agreement sync endpoint. The member id is stored first only if no
     * member id is stored yet.
     */
    public void syncMemberAgreed(final String memberId) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (isAuthenticated) {
                        // The task sleeps for one second before reading the stored ids, which also
                        // keeps its executor thread busy for that second.
                        Thread.sleep(1000L);
                        String service_key = preferenceHelper.getDecodedString(PreferencesStore.KEY_SERVICE_KEY, null);
                        String prevMemberId = normalizeMemberId(preferenceHelper.getDecodedString(PreferencesStore.KEY_MEMBER_ID, null));
                        if (AppUtils.isNullOrEmpty(memberId)) {
                            LoggerUtils.warn(TAG, "The value of memberId is empty.");
                            return;
                        }
                        if (AppUtils.isNullOrEmpty(service_key)) {
                            service_key = getDeviceId();
                        }
                        // An existing stored id is kept even if it differs from memberId, but the
                        // request still carries memberId.
                        if (AppUtils.isBlank(prevMemberId)) {
                            JSONObject member = new JSONObject();
                            member.put("memberId", memberId);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            PreferencesStore.putEncodedString(editor, PreferencesStore.KEY_MEMBER_ID, member.toString());
                            editor.apply();
                        }
                        RequestParams request = AppUtils.createMemberRequest(configProvider.getApiKey(), getDeviceId(), service_key, memberId);
                        JSONObject json = new JSONObject(new Gson().toJson(request));
                        eventSender.postJson(apiBaseUrl + ApiEndpoints.syncAgreedPath, json);
                    } else {
                        LoggerUtils.warn(TAG, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
                    }
                } catch (Exception e) {
                    LoggerUtils.error(TAG, "Error method syncMemberAgreed() logging", e);
                }
            }
        });
    }

    /**
     * A blocking call on the caller's thread. It posts the member id to the push-agreement
     * endpoint, waits for the reply thread and converts the reply's "agreeds" field into Agreeds.
     * It returns null when not authenticated, when memberId is empty, or when the request or
     * parsing fails.
     */
    public Agreeds getPushAgreed(String memberId) {
        try {
            if (isAuthenticated) {
                String service_key = preferenceHelper.getDecodedString(PreferencesStore.KEY_SERVICE_KEY, null);
                String prevMemberId = normalizeMemberId(preferenceHelper.getDecodedString(PreferencesStore.KEY_MEMBER_ID, null));
                if (AppUtils.isNullOrEmpty(memberId)) {
                    LoggerUtils.warn(TAG, "The value of memberId is empty.");
                    return null;
                }
                if (AppUtils.isNullOrEmpty(service_key)) {
                    service_key = getDeviceId();
                }
                // Like syncMemberAgreed, it stores memberId only when no member id is stored yet.
                if (AppUtils.isBlank(prevMemberId)) {
                    JSONObject member = new JSONObject();
                    member.put("memberId", memberId);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    PreferencesStore.putEncodedString(editor, PreferencesStore.KEY_MEMBER_ID, member.toString());
                    editor.apply();
                }
                RequestParams request = AppUtils.createMemberRequest(configProvider.getApiKey(), getDeviceId(), service_key, memberId);
                JSONObject json = new JSONObject(new Gson().toJson(request));
                String endpoint = apiBaseUrl + ApiEndpoints.pushAgreedPath;
                final String[] responses = new String[1];
                responses[0] = "";

                Thread thread = new StringPostTask(endpoint, json, responses);

                thread.start();
                try {
                    thread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                String results = responses[0];
                // A reply without "agreeds" also yields null, because Gson maps a null tree to
                // null. A reply that is empty or not an object throws and ends in the catch.
                return new Gson().fromJson(JsonParser.parseString(results).getAsJsonObject().get("agreeds"), Agreeds.class);
            }
            LoggerUtils.warn(TAG, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
        } catch (Exception e) {
            LoggerUtils.error(TAG, "Error method getPushAgreed() logging", e);
        }
        return null;
    }

    public void setPushToken(final String pushToken) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                sendPushToken(pushToken);
            }
        });
    }

    /**
     * Queues setAdvertisingId, which posts the given id inside AppData to the adid endpoint.
     */
    public void setAdvertisingIdAsync(final String advertisingId) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                setAdvertisingId(advertisingId);
            }
        });
    }

    /**
     * The parameters are passed on in reversed order, matching the (msgType, campaignKey)
     * signature of sendDisplayEvent.
     */
    public void sendDisplayEventAsync(final String campaignKey, final String msgType) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                sendDisplayEvent(msgType, campaignKey);
            }
        });
    }

    /**
     * The arguments are reordered so that msgType comes before campaignKey, matching
     * sendCategoryClick's signature.
     */
    public void sendCategoryClickAsync(final String campaignKey, final String msgType, final String trackingId, final ClickData clickData) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                sendCategoryClick(msgType, campaignKey, trackingId, clickData);
            }
        });
    }

    public void logPushDirectOpenedAsync(final Intent intent) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                logPushDirectOpened(intent);
            }
        });
    }

    /**
     * Reports a "PD" push open for the campaign in the intent extras, with the flag passed as
     * true. Unlike logPushOpened, it leaves the stored campaign list untouched.
     */
    private void logPushDirectOpened(Intent intent) {
        try {
            if (isAuthenticated) {
                String campaign_id = appContext.getString(R.string.KEY_VARIABLE_CAMPAIGN_ID);
                String campaign_type = appContext.getString(R.string.KEY_VARIABLE_CAMPAIGN_TYPE);
                String push_count = appContext.getString(R.string.KEY_VARIABLE_CAMPAIGN_PUSH_MESSAGE_COUNT);
                String service_key = preferenceHelper.getDecodedString(PreferencesStore.KEY_SERVICE_KEY, null);
                String member_id = normalizeMemberId(preferenceHelper.getDecodedString(PreferencesStore.KEY_MEMBER_ID, null));
                MemberData m = (new Gson()).fromJson(preferenceHelper.getDecodedString(PreferencesStore.KEY_MEMBER_DATA, null), MemberData.class);
                if (AppUtils.isNullOrEmpty(service_key)) {
                    service_key = getDeviceId();
                }

                // The three extra names come from string resources. If any extra is missing, the
                // method does nothing and logs nothing.
                if (intent.hasExtra(campaign_id) && intent.hasExtra(campaign_type) && intent.hasExtra(push_count)) {
                    String campaign_key = intent.getStringExtra(campaign_id);
                    String push_msg_type = intent.getStringExtra(campaign_type);
                    String push_msg_cnt = intent.getStringExtra(push_count);
                    // A campaign id that is present but blank is only logged at info level.
                    if (!AppUtils.isBlank(campaign_key)) {
                        CampaignKeyData newItem = new CampaignKeyData(campaign_key, push_msg_type, push_msg_cnt);
                        List<CampaignKeyData> campaignKeyDataList = new ArrayList<>();
                        campaignKeyDataList.add(newItem);

                        RequestParams request = AppUtils.createCampaignRequest(configProvider.getApiKey(), getDeviceId(), service_key,
                                "PD", member_id, m, true, campaignKeyDataList);
                        JSONObject json = new JSONObject(new Gson().toJson(request));
                        eventSender.postJson(trackingBaseUrl + ApiEndpoints.appCampaignPath, json);
                    } else {
                        LoggerUtils.info(TAG, "Not Found campaign Id with this notification");
                    }
                }
            } else {
                LoggerUtils.warn(TAG, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
            }
        } catch (Exception e) {
            LoggerUtils.error(TAG, "Error logging push notification", e);
        }
    }

    public void logPushOpenedAsync(final Intent intent) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                logPushOpened(intent);
            }
        });
    }

    /**
     * Reports a "PO" open for one campaign and removes every stored entry with that key from the
     * delivered list. A later foreground report from logPushDelivery therefore no longer includes
     * it.
     */
    private void logPushOpened(final Intent intent) {
        try {
            if (isAuthenticated) {
                String campaign_id = appContext.getString(R.string.KEY_VARIABLE_CAMPAIGN_ID);
                String campaign_type = appContext.getString(R.string.KEY_VARIABLE_CAMPAIGN_TYPE);
                String push_count = appContext.getString(R.string.KEY_VARIABLE_CAMPAIGN_PUSH_MESSAGE_COUNT);
                String service_key = preferenceHelper.getDecodedString(PreferencesStore.KEY_SERVICE_KEY, null);
                String member_id = normalizeMemberId(preferenceHelper.getDecodedString(PreferencesStore.KEY_MEMBER_ID, null));
                MemberData m = (new Gson()).fromJson(preferenceHelper.getDecodedString(PreferencesStore.KEY_MEMBER_DATA, null), MemberData.class);
                if (AppUtils.isNullOrEmpty(service_key)) {
                    service_key = getDeviceId();
                }
                if (intent.hasExtra(campaign_id) && intent.hasExtra(campaign_type) && intent.hasExtra(push_count)) {
                    String campaign_key = intent.getStringExtra(campaign_id);
                    String push_msg_type = intent.getStringExtra(campaign_type);
                    String push_msg_cnt = intent.getStringExtra(push_count);
                    if (!AppUtils.isBlank(campaign_key)) {
                        JsonArray remaining = removeCampaign(campaign_key);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        // An emptied list is stored as "" rather than "[]". hasCampaign,
                        // removeCampaign and logPushDelivery all treat "" as no list.
                        if (remaining.size() > 0) {
                            PreferencesStore.putEncodedString(editor, PreferencesStore.KEY_PUSH_CAMPAIGNS, remaining.toString());
                        } else {
                            PreferencesStore.putEncodedString(editor, PreferencesStore.KEY_PUSH_CAMPAIGNS, "");
                        }
                        editor.apply();

                        CampaignKeyData newItem = new CampaignKeyData(campaign_key, push_msg_type, push_msg_cnt);
                        List<CampaignKeyData> campaignKeyDataList = new ArrayList<>();
                        campaignKeyDataList.add(newItem);

                        RequestParams request = AppUtils.createCampaignRequest(configProvider.getApiKey(), getDeviceId(), service_key, "PO", member_id, m, true, campaignKeyDataList);
                        JSONObject json = new JSONObject(new Gson().toJson(request));
                        eventSender.postJson(trackingBaseUrl + ApiEndpoints.appCampaignPath, json);
                    } else {
                        LoggerUtils.info(TAG, "Not Found campaign Id with this notification");
                    }
                }
            } else {
                LoggerUtils.warn(TAG, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
            }
        } catch (Exception e) {
            LoggerUtils.error(TAG, "Error logging push notification", e);
        }
    }

    /**
     * Converts the delivered-campaign array into CampaignKeyData items, clears the stored list and
     * reports them together as "PO" with the flag passed as false.
     */
    public void logPushIndirectOpened(final JsonArray campaignKeyDataList) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (isAuthenticated) {
                        String service_key = preferenceHelper.getDecodedString(PreferencesStore.KEY_SERVICE_KEY, null);
                        String member_id = normalizeMemberId(preferenceHelper.getDecodedString(PreferencesStore.KEY_MEMBER_ID, null));
                        MemberData m = (new Gson()).fromJson(preferenceHelper.getDecodedString(PreferencesStore.KEY_MEMBER_DATA, null), MemberData.class);
                        if (AppUtils.isNullOrEmpty(service_key)) {
                            service_key = getDeviceId();
                        }
                        Type type = new TypeToken<List<CampaignKeyData>>() {
                        }.getType();
                        List<CampaignKeyData> list = new Gson().fromJson(campaignKeyDataList, type);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        // The stored list is cleared before the post, so it is gone even if the
                        // post then fails. A failed conversion above throws before this step and
                        // leaves the list in place.
                        PreferencesStore.putEncodedString(editor, PreferencesStore.KEY_PUSH_CAMPAIGNS, "");
                        editor.apply();

                        RequestParams request = AppUtils.createCampaignRequest(configProvider.getApiKey(), getDeviceId(), service_key, "PO", member_id, m, false, list);

                        JSONObject json = new JSONObject(new Gson().toJson(request));
                        eventSender.postJson(trackingBaseUrl + ApiEndpoints.appCampaignPath, json);
                    } else {
                        LoggerUtils.warn(TAG, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
                    }
                } catch (Exception e) {
                    LoggerUtils.error(TAG, "Error method logPushIndirectOpened() logging", e);
                }
            }
        });

    }

    public void logPushDeliveryAsync(final String campaignId, final String campaignType, final String messageCount) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                logPushDelivery(campaignId, campaignType, messageCount);
            }
        });
    }

    /**
     * Records a delivered push. A campaign id that is not stored yet is appended to the stored
     * list and reported as "PR"; a repeated id is neither stored nor reported again. When the app
     * is in the foreground, the whole stored list, including the new entry, is then queued for
     * logPushIndirectOpened, which clears it.
     */
    private void logPushDelivery(final String campaignId, final String campaignType, final String messageCount) {
        try {
            if (isAuthenticated) {
                // Because this step cancels the running timer first, the null check below always
                // passes, and each delivery starts a new countdown. The list is therefore cleared
                // 30 minutes after the latest delivery, not the first.
                if (deliveryTimer != null) {
                    deliveryTimer.cancel();
                    deliveryTimer = null;
                }
                String service_key = preferenceHelper.getDecodedString(PreferencesStore.KEY_SERVICE_KEY, null);
                String member_id = normalizeMemberId(preferenceHelper.getDecodedString(PreferencesStore.KEY_MEMBER_ID, null));
                MemberData m = (new Gson()).fromJson(preferenceHelper.getDecodedString(PreferencesStore.KEY_MEMBER_DATA, null), MemberData.class);
                if (AppUtils.isNullOrEmpty(service_key)) {
                    service_key = getDeviceId();
                }
                String stored_campaigns = preferenceHelper.getDecodedString(PreferencesStore.KEY_PUSH_CAMPAIGNS, "");
                JsonArray campaigns = new JsonArray();
                if (!stored_campaigns.isEmpty()) {
                    // The cast expects the stored text to be a JSON array. Anything else throws,
                    // and the catch drops the whole delivery report.
                    campaigns = (JsonArray) JsonParser.parseString(stored_campaigns);
                }

                // hasCampaign reads the stored list again rather than using the array parsed
                // above, and both see the same stored value.
                if (!hasCampaign(campaignId)) {
                    CampaignKeyData newItem = new CampaignKeyData(campaignId, campaignType, messageCount);
                    campaigns.add((new Gson()).toJsonTree(newItem, CampaignKeyData.class));

                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    PreferencesStore.putEncodedString(editor, PreferencesStore.KEY_PUSH_CAMPAIGNS, campaigns.toString());
                    editor.apply();

                    List<CampaignKeyData> campaignKeyDataList = new ArrayList<>();
                    campaignKeyDataList.add(newItem);

                    RequestParams request = AppUtils.createCampaignRequest(configProvider.getApiKey(), getDeviceId(), service_key, "PR", member_id, m, false, campaignKeyDataList);

                    JSONObject json = new JSONObject(new Gson().toJson(request));
                    eventSender.postJson(trackingBaseUrl + ApiEndpoints.appCampaignPath, json);
                }

                // Checked on the worker thread at this moment. After a background delivery, the
                // list stays until logPushOpened removes entries or the timer clears it.
                if (AppUtils.isAppForeground(appContext)) {
                    logPushIndirectOpened(campaigns);
                }
                if (deliveryTimer == null) {
                    final CountdownTimerHelper timer = new CountdownTimerHelper();
                    this.deliveryTimer = timer;
                    // 30분 후 저장된 캠페인 목록 초기화
                    new Handler(Looper.getMainLooper()).postDelayed(() -> { if (timer == deliveryTimer) timer.start(() -> {
                        // When the countdown finishes, it clears its own field and the stored
                        // campaign list.
                        Zalvitra.this.deliveryTimer = null;
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        PreferencesStore.putEncodedString(editor, PreferencesStore.KEY_PUSH_CAMPAIGNS, "");
                        editor.apply();
                    }, 1800000L, 1000L); }, 0L);
                }
            } else {
                LoggerUtils.warn(TAG, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
            }
        } catch (Exception e) {
            LoggerUtils.error(TAG, "Error method logPushDeliveryEvent() logging", e);
        }
    }

    /**
     * Only writes a debug log; nothing is sent.
     */
    public void logPushNotificationActionClicked() {
        LoggerUtils.debug(TAG, "call method logPushNotificationActionClicked");
    }

    /**
     * Only writes a debug log; the intent is not read and nothing is sent.
     */
    public void handlePushDeleted(Intent intent) {
        LoggerUtils.debug(TAG, "call method handlePushDeleted");
    }

    /**
     * Throws while configure has not run.
     */
    public void checkInitialized() {
        if (appContext == null) {
            throw new IllegalStateException("Zalvitra.configure() must be called first.");
        }
    }

    /**
     * Resets the shared presenter on its current activity right away, on the caller's thread,
     * before the new message is queued. A failure in that reset is logged, and the new message is
     * still queued.
     */
    public void showInAppMessageAsync(final Activity activity, final InAppMessage message,
                                      final String campaignKey, final String msgType) {
        try {
            Activity currentActivity = getActivityLifecycleCallbacks().activity;
            if (currentActivity != null) {
                getActivityLifecycleCallbacks().reset(currentActivity);
            }
        } catch (Exception e) {
            LoggerUtils.error(TAG, "Error logging dismiss InAppMessage", e);
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                showInAppMessage(activity, message, campaignKey, msgType);
            }
        });

    }

    /**
     * Sleeps 500 ms, then loads the activity, message, campaign key, message type and a new
     * DefaultDismissListener into the shared presenter and calls showMessage. There is only one
     * presenter, so a second message overwrites the first one's fields.
     */
    private void showInAppMessage(Activity activity, InAppMessage message, String campaignKey, String msgType) {
        try {
            Thread.sleep(500L);
            InAppMessagePresenter presenter = getActivityLifecycleCallbacks();
            DefaultDismissListener dismissListener = new DefaultDismissListener();
            presenter.activity = activity;
            presenter.message = message;
            presenter.campaignKey = campaignKey;
            presenter.msgType = msgType;
            presenter.dismissListener = dismissListener;
            presenter.showMessage(activity);
        } catch (Exception e) {
            LoggerUtils.error(TAG, "Error logging show InAppMessage", e);
        }
    }

    /**
     * Returns the single presenter held by InAppMessagePresenter.InstanceHolder. configure
     * registers this same object for activity lifecycle callbacks, and the in-app methods above
     * fill its fields.
     */
    public InAppMessagePresenter getActivityLifecycleCallbacks() {
        return InAppMessagePresenter.InstanceHolder.INSTANCE;
    }

    public void setWebViewLogger(final String url) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                sendWebViewLog(url);
            }
        });
    }

    /**
     * Reads three cookies for the URL, with names taken from string resources formatted with a
     * checksum of the API key. A recent-goods cookie replaces the stored recent list. While the
     * web sync flag is false and both the ck and ui cookies are set, their values are posted to
     * the sync endpoint with the app's ids.
     */
    private void sendWebViewLog(String url) {
        try {
            if (isAuthenticated) {
                String adopted_api_key = AppUtils.computeChecksum(configProvider.getApiKey());
                String zalvitra_ck = AppUtils.getCookieValue(url, appContext.getString(R.string.KEY_VARIABLE_ZALVITRA_CK, adopted_api_key));
                String zalvitra_ui = AppUtils.getCookieValue(url, appContext.getString(R.string.KEY_VARIABLE_ZALVITRA_UI, adopted_api_key));
                String zalvitra_ri = AppUtils.getCookieValue(url, appContext.getString(R.string.KEY_VARIABLE_ZALVITRA_RECENT_GOODS, adopted_api_key));
                if (zalvitra_ri != null) {
                    if (!zalvitra_ri.isEmpty()) {
                        // Example: a cookie value "A%2CB%2CC" decodes to "A,B,C" and is stored as
                        // ["A","B","C"]. The whole list is replaced, with no cap at five.
                        String uriString = URLDecoder.decode(zalvitra_ri, "utf-8");
                        String[] productIds = uriString.split(",");
                        SharedPreferences.Editor recent_list_editor = this.sharedPreferences.edit();
                        String recent_list = new Gson().toJson(productIds);
                        PreferencesStore.putEncodedString(recent_list_editor, PreferencesStore.KEY_RECENT_GOODS, recent_list);
                        recent_list_editor.apply();
                    }
                }

                // The flag is read with getBoolean directly. This method never sets it, so while
                // it stays false, every call with both cookies posts again.
                if (!preferenceHelper.preferences.getBoolean(PreferencesStore.KEY_WEB_SYNC_DONE, false)) {
                    if (!AppUtils.isBlank(zalvitra_ck) && !AppUtils.isBlank(zalvitra_ui)) {
                        String service_key = preferenceHelper.getDecodedString(PreferencesStore.KEY_SERVICE_KEY, null);
                        String member_id = normalizeMemberId(preferenceHelper.getDecodedString(PreferencesStore.KEY_MEMBER_ID, null));
                        if (AppUtils.isNullOrEmpty(service_key)) {
                            service_key = getDeviceId();
                        }

                        String api_key = configProvider.getApiKey();
                        String device_id = getDeviceId();

                        String madi_cd = null;
                        if (member_id != null) {
                            if (!member_id.isEmpty()) {
                                madi_cd = member_id;
                            }
                        }
                        RequestParams request = new RequestParams(api_key, "MA", null, "AS", device_id, service_key,
                                zalvitra_ck, zalvitra_ui, null, madi_cd, null, null, null, null, null, null, null,
                                null, null, null, null, null, null, null, null);
                        JSONObject json = new JSONObject(new Gson().toJson(request));
                        eventSender.postJson(apiBaseUrl + ApiEndpoints.syncPath, json);
                    }
                }
            } else {
                LoggerUtils.warn(TAG, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
            }
        } catch (Exception e) {
            LoggerUtils.error(TAG, "Error method setWebViewLogger() logging", e);
        }
    }

    public void logSessionStarted() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                setAppStarted();
            }
        });
    }

    /**
     * Posts an "ASS" event through createEventRequest with the flag passed as false. setAppStopped
     * does the same with "ASE".
     */
    private void setAppStarted() {
        try {
            if (isAuthenticated) {
                String service_key = preferenceHelper.getDecodedString(PreferencesStore.KEY_SERVICE_KEY, null);
                String member_id = normalizeMemberId(preferenceHelper.getDecodedString(PreferencesStore.KEY_MEMBER_ID, null));
                MemberData m = (new Gson()).fromJson(preferenceHelper.getDecodedString(PreferencesStore.KEY_MEMBER_DATA, null), MemberData.class);
                if (AppUtils.isNullOrEmpty(service_key)) {
                    service_key = getDeviceId();
                }
                String campaignType = "ASS";
                RequestParams request = AppUtils.createEventRequest(configProvider.getApiKey(), getDeviceId(), service_key, member_id, m, campaignType, false);

                JSONObject json = new JSONObject(new Gson().toJson(request));
                eventSender.postJson(trackingBaseUrl + ApiEndpoints.appCampaignPath, json);
            } else {
                LoggerUtils.warn(TAG, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
            }
        } catch (Exception e) {
            LoggerUtils.error(TAG, "Error logging call logSessionStarted", e);
        }
    }

    public void logSessionEnded() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                setAppStopped();
            }
        });
    }

    /**
     * Counterpart of setAppStarted, using the "ASE" code.
     */
    private void setAppStopped() {
        try {
            if (isAuthenticated) {
                String service_key = preferenceHelper.getDecodedString(PreferencesStore.KEY_SERVICE_KEY, null);
                String member_id = normalizeMemberId(preferenceHelper.getDecodedString(PreferencesStore.KEY_MEMBER_ID, null));
                MemberData m = (new Gson()).fromJson(preferenceHelper.getDecodedString(PreferencesStore.KEY_MEMBER_DATA, null), MemberData.class);
                if (AppUtils.isNullOrEmpty(service_key)) {
                    service_key = getDeviceId();
                }
                String campaignType = "ASE";
                RequestParams request = AppUtils.createEventRequest(configProvider.getApiKey(), getDeviceId(), service_key, member_id, m, campaignType, false);

                JSONObject json = new JSONObject(new Gson().toJson(request));
                eventSender.postJson(trackingBaseUrl + ApiEndpoints.appCampaignPath, json);
            } else {
                LoggerUtils.warn(TAG, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
            }
        } catch (Exception e) {
            LoggerUtils.error(TAG, "Error logging call logSessionEnded", e);
        }
    }

    /**
     * Blocks while posting the request to the app endpoint on a BooleanPostTask thread, then
     * copies the task's single boolean result into isAuthenticated.
     */
    public static void sendAuthServiceKey(RequestParams params) {
        try {
            JSONObject json = new JSONObject(new Gson().toJson(params));
            String endpoint = apiBaseUrl + ApiEndpoints.appPath;
            final boolean[] responses = new boolean[1];
            responses[0] = false;

            Thread thread = new BooleanPostTask(endpoint, json, responses);

            thread.start();
            try {
                thread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // The slot starts false, so unless the task writes true, authentication ends false.
            // Each call overwrites the previous result, so a later failed call turns reporting off
            // again.
            isAuthenticated = responses[0];
        } catch (Exception e) {
            LoggerUtils.error(TAG, "Error logging setAuthServiceKey", e);
        }
    }

    /**
     * Posts the given id inside AppData to the adid endpoint, without member id or member data.
     */
    private void setAdvertisingId(String android_id) {
        try {
            if (isAuthenticated) {
                String service_key = preferenceHelper.getDecodedString(PreferencesStore.KEY_SERVICE_KEY, null);
                if (AppUtils.isNullOrEmpty(service_key)) {
                    service_key = getDeviceId();
                }

                String api_key = configProvider.getApiKey();
                String device_id = getDeviceId();
                AppData app_data = new AppData(null, null, null, android_id, null, null, null, null, null, null, null, null,
                        null, null, null, null, null, null, null, null, null, null, null, null);

                RequestParams request = new RequestParams(api_key, "MA", null, "AS", device_id, service_key,
                        null, null, null, null, null, null, null, app_data, null, null, null,
                        null, null, null, null, null, null, null, null);

                JSONObject json = new JSONObject(new Gson().toJson(request));
                eventSender.postJson(apiBaseUrl + ApiEndpoints.adidPath, json);
            } else {
                LoggerUtils.warn(TAG, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
            }
        } catch (Exception e) {
            LoggerUtils.error(TAG, "Error method setAdvertisingId() logging", e);
        }
    }

    /**
     * Static and blocking: runs AdIdFetcher on its own thread with a holder for the application
     * context and waits for it to finish. The id itself is handled inside AdIdFetcher.
     */
    public static void fetchAdvertisingId() {
        try {
            if (isAuthenticated) {
                ContextHolder holder = new ContextHolder(appContext);
                Thread thread = new Thread(new AdIdFetcher(holder));
                thread.start();
                try {
                    thread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                LoggerUtils.warn(TAG, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
            }
        } catch (Exception e) {
            LoggerUtils.error(TAG, "Error method getAdvertisingId() logging", e);
        }
    }

    /**
     * Posts the app label, version name, Build values, ANDROID_ID and SDK level to the etc
     * endpoint.
     */
    private void sendDeviceInfo() {
        try {
            if (!isAuthenticated) {
                LoggerUtils.warn(TAG, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
                return;
            }
            String service_key = preferenceHelper.getDecodedString(PreferencesStore.KEY_SERVICE_KEY, null);
            if (AppUtils.isNullOrEmpty(service_key)) {
                service_key = getDeviceId();
            }

            String api_key = configProvider.getApiKey();
            String device_id = getDeviceId();

            // 앱 정보
            ApplicationInfo applicationInfo = appContext.getApplicationInfo();
            int stringId = applicationInfo.labelRes;
            String appPackageName = "";
            // The label starts as the non-localized label, and the labelRes string replaces it
            // when labelRes is greater than 0. If both are set, the resource text wins; if neither
            // is, the value stays "".
            if (!TextUtils.isEmpty(applicationInfo.nonLocalizedLabel)) {
                appPackageName = applicationInfo.nonLocalizedLabel.toString();
            }
            if (stringId > 0) {
                appPackageName = appContext.getString(stringId);
            }
            String appPackageVersion;
            // An unknown package name gives an empty version name instead of failing the report.
            try {
                appPackageVersion = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException ex) {
                appPackageVersion = "";
            }

            String autd_cd = Build.VERSION.INCREMENTAL;
            String offset_code = Build.VERSION.RELEASE;
            String sysm_info = Build.MODEL;
            String spec_info = Settings.Secure.getString(Zalvitra.appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            Integer atch_size = Build.VERSION.SDK_INT;
            String sdk_vers_code = "1.0.37";

            AppData app_data = new AppData(null, null, null, null, appPackageName, appPackageVersion, autd_cd, offset_code,
                    sysm_info, spec_info, null, null, null, atch_size, sdk_vers_code, null, null, null, null, null, null,
                    null, null, null);

            RequestParams request = new RequestParams(api_key, "MA", null, "AS", device_id, service_key,
                    null, null, null, null, null, null, null, app_data, null, null, null,
                    null, null, null, null, null, null, null, null);

            JSONObject json = new JSONObject(new Gson().toJson(request));
            eventSender.postJson(apiBaseUrl + ApiEndpoints.etcPath, json);
        } catch (Exception e) {
            LoggerUtils.error(TAG, "Error method setETC() logging", e);
        }
    }

    /**
     * Fetches a location only when both the fine and coarse location permissions are granted.
     * Without either one, locationResults stays null, and nothing is sent or logged. The fetch
     * runs before the isAuthenticated check, so it happens even when the report will be dropped.
     */
    private void sendCustomerLocation() {
        try {
            LocationManager lm = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
            final Location[] locationResults = new Location[1];
            locationResults[0] = null;
            if (ActivityCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                Thread locationThread = new LocationFetchThread(locationResults, lm);

                locationThread.start();
                // join blocks this worker until the fetch thread ends. An interrupt here goes to
                // the outer catch, and nothing is sent.
                locationThread.join();
            }

            // The fetch thread has ended here, so a known location is always sent.
            Location location = locationResults[0];
            if (location != null) {
                if (isAuthenticated) {
                    String service_key = preferenceHelper.getDecodedString(PreferencesStore.KEY_SERVICE_KEY, null);
                    String member_id = normalizeMemberId(preferenceHelper.getDecodedString(PreferencesStore.KEY_MEMBER_ID, null));
                    MemberData m = (new Gson()).fromJson(preferenceHelper.getDecodedString(PreferencesStore.KEY_MEMBER_DATA, null), MemberData.class);
                    if (AppUtils.isNullOrEmpty(service_key)) {
                        service_key = getDeviceId();
                    }
                    String api_key = configProvider.getApiKey();
                    String device_id = getDeviceId();
                    Double lati_info = location.getLatitude();
                    Double logt_info = location.getLongitude();
                    String madi_cd = null;
                    MemberData member_data = null;
                    AppData app_data = new AppData(null, null, null, null, null, null, null, null, null, null, null, null,
                            null, null, null, null, null, null, null, null, lati_info, logt_info, null, null);

                    if (member_id != null) {
                        if (!member_id.isEmpty()) {
                            member_data = m;
                            madi_cd = member_id;
                        }
                    }

                    RequestParams request = new RequestParams(api_key, null, "MA", "AS", device_id, service_key,
                            null, null, "LC", madi_cd, null, null, null, app_data, member_data, null, null,
                            null, null, null, null, null, null, null, null);
                    JSONObject json = new JSONObject(new Gson().toJson(request));
                    eventSender.postJson(trackingBaseUrl + ApiEndpoints.appCampaignPath, json);
                } else {
                    LoggerUtils.warn(TAG, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
                }
            }
        } catch (Exception e) {
            LoggerUtils.error(TAG, "Error logging setCustomerLocation", e);
        }
    }

    /**
     * Posts the push token inside AppData to the push token endpoint. An empty token is dropped
     * with a warning.
     */
    private void sendPushToken(String push_token) {
        try {
            if (isAuthenticated) {
                String service_key = preferenceHelper.getDecodedString(PreferencesStore.KEY_SERVICE_KEY, null);
                if (AppUtils.isNullOrEmpty(service_key)) {
                    service_key = getDeviceId();
                }
                if (AppUtils.isNullOrEmpty(push_token)) {
                    LoggerUtils.warn(TAG, "The value of pushToken is empty.");
                    return;
                }
                String api_key = configProvider.getApiKey();
                String device_id = getDeviceId();
                AppData app_data = new AppData(null, null, push_token, null, null, null, null, null, null, null, null, null,
                        null, null, null, null, null, null, null, null, null, null, null, null);

                RequestParams request = new RequestParams(api_key, "MA", null, "AS", device_id, service_key,
                        null, null, null, null, null, null, null, app_data, null, null, null,
                        null, null, null, null, null, null, null, null);

                JSONObject json = new JSONObject(new Gson().toJson(request));
                eventSender.postJson(apiBaseUrl + ApiEndpoints.pushTokenPath, json);
            } else {
                LoggerUtils.warn(TAG, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
            }
        } catch (Exception e) {
            LoggerUtils.error(TAG, "Error method setPushToken() logging", e);
        }
    }

    /**
     * Posts a "DI" display event for a campaign to the web proc endpoint, laid out like
     * sendCategoryClick but without a tracking id or click data.
     */
    private void sendDisplayEvent(final String msgType, final String campaignKey) {
        try {
            if (isAuthenticated) {
                String service_key = preferenceHelper.getDecodedString(PreferencesStore.KEY_SERVICE_KEY, null);
                String member_id = normalizeMemberId(preferenceHelper.getDecodedString(PreferencesStore.KEY_MEMBER_ID, null));
                if (AppUtils.isNullOrEmpty(service_key)) {
                    service_key = getDeviceId();
                }

                String api_key = configProvider.getApiKey();
                String device_id = getDeviceId();
                String madi_cd = null;

                if (member_id != null) {
                    if (!member_id.isEmpty()) {
                        madi_cd = member_id;
                    }
                }

                RequestParams request = new RequestParams(api_key, null, "MA", "AS", device_id, service_key,
                        null, null, "DI", madi_cd, null, null, null, null, null, null, null,
                        null, msgType, campaignKey, "CA", null, null, null, null);

                eventSender.postJson(webBaseUrl + ApiEndpoints.procPath, new Gson().toJson(request));
            } else {
                LoggerUtils.warn(TAG, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
            }
        } catch (Exception e) {
            LoggerUtils.error(TAG, "Error method setDispatchTouchEvent() logging", e);
        }
    }

    /**
     * Sleeps one second, then posts an "MC" event with a new MemberData. madi_cd is the stored
     * member id when one exists; only when none is stored is memberId saved and used in its place.
     */
    private void sendMember(final String memberId, final String customerGrade, final String cust_sex, final String cust_age, final String madi_type_cd, final String personalAgreement, final String infoAgreement) {
        try {
            if (isAuthenticated) {
                Thread.sleep(1000L);
                String prevMemberId = normalizeMemberId(preferenceHelper.getDecodedString(PreferencesStore.KEY_MEMBER_ID, null));
                String service_key = preferenceHelper.getDecodedString(PreferencesStore.KEY_SERVICE_KEY, null);
                if (AppUtils.isNullOrEmpty(service_key)) {
                    service_key = getDeviceId();
                }
                if (AppUtils.isBlank(prevMemberId)) {
                    JSONObject member = new JSONObject();
                    member.put("memberId", memberId);

                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    PreferencesStore.putEncodedString(editor, PreferencesStore.KEY_MEMBER_ID, member.toString());
                    editor.apply();
                    // Example: a stored "old1" and memberId "new2" send madi_cd "old1" with
                    // MemberData for "new2", and the stored id stays "old1".
                    prevMemberId = memberId;
                }
                String api_key = configProvider.getApiKey();
                String device_id = getDeviceId();
                String sex = cust_sex.toUpperCase();
                String personal_agreement = null;
                String info_agreement = null;
                // Empty agreement strings become null, so default Gson leaves those fields out of
                // the request.
                if (personalAgreement != null && !personalAgreement.isEmpty()) {
                    personal_agreement = personalAgreement;
                }
                if (infoAgreement != null && !infoAgreement.isEmpty()) {
                    info_agreement = infoAgreement;
                }
                MemberData member_data = new MemberData(memberId, customerGrade, sex, cust_age, madi_type_cd, personal_agreement, info_agreement);
                RequestParams request = new RequestParams(api_key, null, "MA", "AS", device_id, service_key,
                        null, null, "MC", prevMemberId, null, null, null, null, member_data, null, null,
                        null, null, null, null, null, null, null, null);

                JSONObject json = new JSONObject(new Gson().toJson(request));
                eventSender.postJson(trackingBaseUrl + ApiEndpoints.appCampaignPath, json);
            } else {
                LoggerUtils.warn(TAG, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
            }
        } catch (Exception e) {
            LoggerUtils.error(TAG, "Error method setMember() logging", e);
        }
    }

    /**
     * Five-argument form: every argument must be non-empty. The event is queued without
     * agreements, with the sex value upper-cased.
     */
    public void setMember(final String memberId,
                          final String customerGrade,
                          final String cust_sex,
                          final String cust_age,
                          final String madi_type_cd
    ) {

        if (!AppUtils.isNullOrEmpty(memberId) && !AppUtils.isNullOrEmpty(customerGrade) && !AppUtils.isNullOrEmpty(cust_sex) && !AppUtils.isNullOrEmpty(madi_type_cd) && !AppUtils.isNullOrEmpty(cust_age)) {
            sendMemberAsync(memberId, customerGrade, cust_sex.toUpperCase(), cust_age, madi_type_cd, null, null);
            return;
        }
        LoggerUtils.warn(TAG, "The value of setMember is empty.");
    }

    /**
     * Seven-argument form: the two agreement values are required too, so this overload never sends
     * one agreement without the other.
     */
    public void setMember(final String memberId,
                          final String customerGrade,
                          final String cust_sex,
                          final String cust_age,
                          final String madi_type_cd,
                          final String personalAgreement,
                          final String infoAgreement
    ) {

        if (!AppUtils.isNullOrEmpty(memberId) && !AppUtils.isNullOrEmpty(customerGrade) && !AppUtils.isNullOrEmpty(cust_sex) && !AppUtils.isNullOrEmpty(madi_type_cd) && !AppUtils.isNullOrEmpty(cust_age) && !AppUtils.isNullOrEmpty(personalAgreement) && !AppUtils.isNullOrEmpty(infoAgreement)) {
            sendMemberAsync(memberId, customerGrade, cust_sex.toUpperCase(), cust_age, madi_type_cd, personalAgreement, infoAgreement);
            return;
        }
        LoggerUtils.warn(TAG, "The value of setMember is empty.");
    }

    /**
     * Returns the stored device id, creating and storing a random UUID on first use. Later calls
     * return the same value while the preference is kept, so it stays stable across launches until
     * app data is cleared.
     */
    public final String getDeviceId() {
        String device_id = preferenceHelper.getDecodedString(PreferencesStore.KEY_DEVICE_ID, null);
        if (device_id == null || device_id.isEmpty()) {
            device_id = UUID.randomUUID().toString();
            SharedPreferences.Editor editor = sharedPreferences.edit();
            PreferencesStore.putEncodedString(editor, PreferencesStore.KEY_DEVICE_ID, device_id);
            editor.apply();
        }
        return device_id;
    }

    public final void requestAdvertisingIdAsync() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Zalvitra.fetchAdvertisingId();
            }
        });
    }

    public final void sendDeviceInfoAsync() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                sendDeviceInfo();
            }
        });
    }

    /**
     * Queues the static blocking authentication call, so that its wait happens on the executor and
     * not on the caller's thread.
     */
    public final void sendAuthServiceKeyAsync(final RequestParams request) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Zalvitra.sendAuthServiceKey(request);
            }
        });
    }

    public final void sendCustomerLocationAsync() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                sendCustomerLocation();
            }
        });
    }

    public final void sendMemberAsync(final String memberId, final String customerGrade, final String cust_sex, final String cust_age, final String madi_type_cd, final String agreed_1, final String agreed_2) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                sendMember(memberId, customerGrade, cust_sex, cust_age, madi_type_cd, agreed_1, agreed_2);
            }
        });
    }

    /**
     * Returns the stored campaign list without any entry whose campaignKey equals the argument.
     * The result is not stored here; callers write it back.
     */
    public final JsonArray removeCampaign(String campaignKey) {
        String stored_campaigns = preferenceHelper.getDecodedString(PreferencesStore.KEY_PUSH_CAMPAIGNS, "");
        JsonArray campaigns = new JsonArray();
        if (!stored_campaigns.isEmpty()) {
            campaigns = (JsonArray) JsonParser.parseString(stored_campaigns);
        }
        for (int i = 0; i < campaigns.size(); i++) {
            JsonObject campaign = (JsonObject) campaigns.get(i);
            // Every entry must be an object with a string campaignKey; an entry without one
            // throws.
            String entryKey = campaign.get("campaignKey").getAsString();
            if (entryKey.equals(campaignKey)) {
                campaigns.remove(i);
                // After a removal, i becomes -1 so the loop restarts at index 0. Example: keys [X,
                // Y, X], removing X: index 0 goes, leaving [Y, X]; the loop restarts, index 1
                // goes, leaving [Y].
                i = -1;
            }
        }
        return campaigns;
    }

    /**
     * Parses the stored list the same way as removeCampaign and stops at the first matching
     * campaignKey. An empty store gives false.
     */
    public final boolean hasCampaign(String campaignKey) {
        String stored_campaigns = preferenceHelper.getDecodedString(PreferencesStore.KEY_PUSH_CAMPAIGNS, "");
        JsonArray campaigns = new JsonArray();
        boolean hasPms = false;
        if (!stored_campaigns.isEmpty()) {
            campaigns = (JsonArray) JsonParser.parseString(stored_campaigns);
        }
        for (int i = 0; i < campaigns.size(); i++) {
            JsonObject campaign = (JsonObject) campaigns.get(i);
            String entryKey = campaign.get("campaignKey").getAsString();
            if (entryKey.equals(campaignKey)) {
                hasPms = true;
                break;
            }
        }
        return hasPms;
    }

    /**
     * Turns a stored member id entry into the plain id: null or empty gives null, and a JSON
     * object gives its memberId field. Any other value is written back to the preferences as
     * {"memberId":...} and returned, so calling this can change the store.
     */
    public final String normalizeMemberId(String memberId) {
        if (memberId == null || memberId.isEmpty()) {
            return null;
        } else {
            String newMemberId = memberId;
            String email = "";
            Pattern patternEmail = Pattern.compile("^[a-zA-Z0-9+-\\_.]+@[a-zA-Z0-9-]+\\.[a-zA-Z0-9-.]+$");
            Pattern patternMemberid = Pattern.compile("(?=.*[a-zA-Z])(?=.*[0-9]).*");
            try {
                // JsonParser.parseString is lenient, so a plain token such as abc1 parses as a
                // primitive and takes this branch.
                if (!JsonParser.parseString(newMemberId).isJsonObject()) {
                    // 두 패턴 중 하나라도 맞지 않으면 저장된 원본 값을 사용
                    if (!patternMemberid.matcher(memberId).matches() || !patternEmail.matcher(memberId).matches()) {
                        // Example: for a plain "abc1", which has a letter and a digit but no "@",
                        // the value is replaced by the stored string read with getString, without
                        // the decoding that getDecodedString applies.
                        memberId = preferenceHelper.preferences.getString(PreferencesStore.KEY_MEMBER_ID, null);
                    }
                    JSONObject member = new JSONObject();
                    member.put("memberId", memberId);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    PreferencesStore.putEncodedString(editor, PreferencesStore.KEY_MEMBER_ID, member.toString());
                    editor.apply();
                } else {
                    JsonObject memberJson = JsonParser.parseString(memberId).getAsJsonObject();
                    memberId = memberJson.get("memberId").getAsString();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                memberId = email;
            }
            return memberId;
        }
    }
}
