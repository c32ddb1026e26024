/*
 * Static helpers. Five builders assemble RequestParams objects, passing null for most fields and
 * filling only the ones each request kind needs; some also nest an AppData. The remaining methods
 * decode and test Base64 text, decide from usage events or running tasks whether this app is in
 * the foreground, read one value out of a WebView cookie string, and fold a hex string into an
 * eight-character checksum. The class holds no state of its own, so its methods need no particular
 * call order. The builders differ mainly in which argument slots they fill and how they guard wuid
 * and member data.
 */
package app.codec;

import android.app.ActivityManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.LongSparseArray;
import android.webkit.CookieManager;

import androidx.annotation.RequiresApi;

import app.api.model.AppData;
import app.api.model.CampaignKeyData;
import app.api.model.Category;
import app.api.model.ClickData;
import app.api.model.MemberData;
import app.api.model.RequestParams;

import app.sdk.core.util.EnvironmentUtils;

import io.zalvitra.message.models.Goods;

import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class AppUtils {
    /**
     * Builds a consent request in which agreed_type picks the one consent flag in AppData that
     * receives agreed_value, and the other two flags stay null. agreed_type must not be null,
     * because a switch on a null String throws NullPointerException. An unknown code leaves every
     * flag null but is still passed to AppData as the agreed type.
     */
    public static RequestParams createAgreedRequest(String cogs, String cuid,
                                                     String muid, String wuid,
                                                     String agreed_type, boolean agreed_value) {
        String trackingOs = "AS";
        String trackingDeviceCd = "MA";
        String trackingType = null;
        String license = null;
        String dvid = null;
        Boolean agreedAA = null;
        Boolean agreedAN = null;
        Boolean agreedAP = null;
        Boolean pushOpen = null;
        String packageName = null;
        String adid = null;
        String appVersion = null;
        String firmware = null;
        String os = null;
        String deviceModel = null;
        String deviceId = null;
        String activityName = null;
        String activityValue = null;
        Double longitude = null;
        Double latitude = null;
        Category category = null;
        String orderId = null;
        String trackingExtraC = null;
        String trackingExtraB = null;
        String trackingExtraA = null;
        String trackingMsgType = null;
        String uuid = null;
        String actionCd = null;
        String wuidValue = null;
        String trackingValue = null;
        String trackingCardinal = null;
        String trackingExtraD = null;
        String trackingExtraE = null;
        MemberData member = null;
        AppData app = null;
        List<CampaignKeyData> campaignKeys = null;
        List<Goods> goods = null;
        Map data = null;
        ClickData click = null;
        List items = null;
        Integer sdk = null;
        String engineVer = null;
        Boolean terminate = null;

        // Local codes for the three consent kinds, with -1 meaning no match. Example: "AN" with
        // true gives type_code 1, so agreedAN becomes TRUE while agreedAA and agreedAP stay null.
        final int AA = 0;
        final int AN = 1;
        final int AP = 2;

        int type_code = -1;
        switch (agreed_type) {
            case "AP": {
                type_code = AP;
                break;
            }
            case "AA": {
                type_code = AA;
                break;
            }
            case "AN": {
                type_code = AN;
                break;
            }
        }

        switch (type_code) {
            case AA: {
                agreedAA = agreed_value;
                break;
            }
            case AN: {
                agreedAN = agreed_value;
                break;
            }
            case AP: {
                agreedAP = agreed_value;
                break;
            }
        }

        // This AppData carries only the agreed type and the one consent flag; every device,
        // location and version slot is null.
        app = new AppData(
                license,
                agreed_type,
                dvid,
                adid,
                packageName,
                appVersion,
                firmware,
                os,
                deviceModel,
                deviceId,
                activityName,
                activityValue,
                null,
                sdk,
                engineVer,
                agreedAP,
                agreedAA,
                agreedAN,
                pushOpen,
                terminate,
                longitude,
                latitude,
                campaignKeys,
                null);

        // An empty wuid is sent as null rather than as an empty string.
        if (wuid != null && !wuid.isEmpty()) {
            wuidValue = wuid;
        }

        // Besides nulls, only cogs, the fixed "MA" and "AS" codes, cuid, muid, the checked wuid
        // and the AppData are passed.
        return new RequestParams(cogs,
                trackingDeviceCd,
                trackingType,
                trackingOs,
                cuid,
                muid,
                trackingExtraA,
                trackingExtraB,
                actionCd,
                wuidValue,
                orderId,
                trackingMsgType,
                uuid,
                app,
                member,
                goods,
                category,
                data,
                trackingExtraC,
                trackingValue,
                trackingCardinal,
                trackingExtraD,
                trackingExtraE,
                click,
                items);
    }

    /**
     * Builds the lightest request: the caller's identifiers and the fixed "AS" and "MA" codes,
     * with no AppData and no member. Unlike the other builders, this one passes wuid through
     * unchecked, so an empty string stays empty instead of becoming null.
     */
    public static RequestParams createMemberRequest(String cogs, String cuid, String muid, String wuid) {
        String trackingOs = "AS";
        String trackingDeviceCd = "MA";
        String trackingType = null;
        String uuid = null;
        Category category = null;
        String orderId = null;
        String trackingExtraC = null;
        String trackingExtraB = null;
        String trackingExtraA = null;
        String trackingMsgType = null;
        String actionCd = null;
        String trackingValue = null;
        String trackingCardinal = null;
        String trackingExtraD = null;
        String trackingExtraE = null;
        MemberData member = null;
        AppData app = null;
        List<Goods> goods = null;
        Map data = null;
        ClickData click = null;
        List items = null;

        return new RequestParams(cogs,
                trackingDeviceCd,
                trackingType,
                trackingOs,
                cuid,
                muid,
                trackingExtraA,
                trackingExtraB,
                actionCd,
                wuid,
                orderId,
                trackingMsgType,
                uuid,
                app,
                member,
                goods,
                category,
                data,
                trackingExtraC,
                trackingValue,
                trackingCardinal,
                trackingExtraD,
                trackingExtraE,
                click,
                items);
    }

    /**
     * Builds a campaign request around the given action code and campaign keys. actionCd must be
     * non-null because equals is called on it. sync is used only when actionCd is "PO", where it
     * becomes the push-open flag; for any other code it is ignored. Example: ("PO", false) sends
     * pushOpen FALSE, while ("XY", true) sends pushOpen null.
     */
    public static RequestParams createCampaignRequest(String cogs, String cuid,
                                                    String muid, String actionCd, String wuid, MemberData member,
                                                    boolean sync, List<CampaignKeyData> campaignKeys) {

        String trackingOs = "AS";
        String trackingDeviceCd = "MA";
        String trackingType = null;
        String license = null;
        String agreedType = null;
        String dvid = null;
        Boolean agreedAA = null;
        Boolean agreedAN = null;
        Boolean agreedAP = null;
        Boolean pushOpen = null;
        String packageName = null;
        String adid = null;
        String appVersion = null;
        String firmware = null;
        String os = null;
        String deviceModel = null;
        String deviceId = null;
        String activityName = null;
        String activityValue = null;
        Double longitude = null;
        Double latitude = null;
        Category category = null;
        String orderId = null;
        String trackingExtraC = null;
        String trackingExtraB = null;
        String trackingExtraA = null;
        String trackingMsgType = null;
        String uuid = null;
        String wuidValue = null;
        String trackingValue = null;
        String trackingCardinal = null;
        String trackingExtraD = null;
        String trackingExtraE = null;
        AppData app = null;
        MemberData memberData = null;
        List<Goods> goods = null;
        ClickData click = null;
        Map data = null;
        List items = null;
        Integer sdk = null;
        String verSdk = null;
        Boolean terminate = null;

        if (actionCd.equals("PO")) {
            pushOpen = sync;
        }

        // The campaign keys are the only list AppData carries here, beside the optional push-open
        // flag.
        app = new AppData(
                license,
                agreedType,
                dvid,
                adid,
                packageName,
                appVersion,
                firmware,
                os,
                deviceModel,
                deviceId,
                activityName,
                activityValue,
                null,
                sdk,
                verSdk,
                agreedAP,
                agreedAA,
                agreedAN,
                pushOpen,
                terminate,
                longitude,
                latitude,
                campaignKeys,
                null);

        // member is kept only when wuid is non-empty. With a null or empty wuid, both the member
        // and the wuid are sent as null, whatever member holds.
        if (wuid != null && !wuid.isEmpty()) {
            if (member != null) {
                memberData = member;
                wuidValue = wuid;
            } else {
                wuidValue = wuid;
            }
        }

        return new RequestParams(cogs,
                trackingType,
                trackingDeviceCd,
                trackingOs,
                cuid,
                muid,
                trackingExtraA,
                trackingExtraB,
                actionCd,
                wuidValue,
                orderId,
                trackingMsgType,
                uuid,
                app,
                memberData,
                goods,
                category,
                data,
                trackingExtraC,
                trackingValue,
                trackingCardinal,
                trackingExtraD,
                trackingExtraE,
                click,
                items);
    }

    /**
     * Builds an event request whose action code comes from action. Its AppData carries only the
     * terminate flag, which is boxed so it is always TRUE or FALSE, never null; every other
     * AppData field stays null.
     */
    public static RequestParams createEventRequest(String cogs,
                                                          String cuid,
                                                          String muid,
                                                          String wuid,
                                                          MemberData member,
                                                          String action,
                                                          boolean terminate) {

        String trackingOs = "AS";
        String trackingDeviceCd = "MA";
        String trackingType = null;
        Category category = null;
        String orderId = null;
        String trackingExtraC = null;
        String trackingExtraB = null;
        String trackingExtraA = null;
        String trackingMsgType = null;
        String uuid = null;
        String wuidValue = null;
        String trackingValue = null;
        String trackingCardinal = null;
        String trackingExtraD = null;
        String trackingExtraE = null;
        List<Goods> goods = null;
        Map data = null;
        ClickData click = null;
        List items = null;
        String license = null;
        String agreedType = null;
        String dvid = null;
        Boolean agreedAA = null;
        Boolean agreedAN = null;
        Boolean agreedAP = null;
        Boolean pushOpen = null;
        Boolean terminateValue = terminate;
        String packageName = null;
        String adid = null;
        String appVersion = null;
        String firmware = null;
        String os = null;
        String deviceModel = null;
        String deviceId = null;
        String activityName = null;
        String activityValue = null;
        Integer sdk = null;
        String engineVer = null;
        Double longitude = null;
        Double latitude = null;
        List<CampaignKeyData> campaignKeys = null;
        MemberData memberData = null;

        AppData app = new AppData(
                license,
                agreedType,
                dvid,
                adid,
                packageName,
                appVersion,
                firmware,
                os,
                deviceModel,
                deviceId,
                activityName,
                activityValue,
                null,
                sdk,
                engineVer,
                agreedAP,
                agreedAA,
                agreedAN,
                pushOpen,
                terminateValue,
                longitude,
                latitude,
                campaignKeys,
                null);

        // Same rule as createCampaignRequest: member data travels only together with a non-empty
        // wuid.
        if (wuid != null && !wuid.isEmpty()) {
            if (member != null) {
                memberData = member;
                wuidValue = wuid;
            } else {
                wuidValue = wuid;
            }
        }

        // action goes into the same argument slot that createCampaignRequest uses for actionCd.
        return new RequestParams(
                cogs,
                trackingType,
                trackingDeviceCd,
                trackingOs,
                cuid,
                muid,
                trackingExtraA,
                trackingExtraB,
                action,
                wuidValue,
                orderId,
                trackingMsgType,
                uuid,
                app,
                memberData,
                goods,
                category,
                data,
                trackingExtraC,
                trackingValue,
                trackingCardinal,
                trackingExtraD,
                trackingExtraE,
                click,
                items);
    }

    /**
     * Builds a recommendation request with the fixed action "DI" and cardinal type "RE". Several
     * arguments land in slots the other builders fill differently: type takes the trackingValue
     * position, "RE" the trackingCardinal position, and deviceModel the trackingExtraE position.
     * goods, as given, is the only list passed. An empty wuid is sent as null.
     */
    public static RequestParams createRecommendRequest(String cogs,
                                                   String cuid,
                                                   String muid,
                                                   String type,
                                                   String wuid,
                                                   String deviceModel,
                                                   List<Goods> goods) {

        MemberData member = null;
        AppData app = null;
        Category category = null;
        Map data = null;
        ClickData click = null;
        List items = null;
        String orderId = null;
        String trackingMsgType = null;
        String uuid = null;
        String wuidValue = null;
        String trackingExtraA = null;
        String trackingExtraB = null;
        String trackingExtraC = null;
        String trackingExtraD = null;
        String trackingType = null;
        String tracking_os = "AS";
        String tracking_deviceCd = "MA";
        String actionCd = "DI";
        String cardinalType = "RE";
        if (wuid != null && !wuid.isEmpty()) {
            wuidValue = wuid;
        }
        return new RequestParams(
                cogs,
                trackingType,
                tracking_deviceCd,
                tracking_os,
                cuid,
                muid,
                trackingExtraA,
                trackingExtraB,
                actionCd,
                wuidValue,
                orderId,
                trackingMsgType,
                uuid,
                app,
                member,
                goods,
                category,
                data,
                trackingExtraC,
                type,
                cardinalType,
                trackingExtraD,
                deviceModel,
                click,
                items);
    }

    /**
     * Decodes Base64 in NO_WRAP mode and builds a String from the bytes with the platform default
     * charset, which on Android is UTF-8. Malformed input makes Base64.decode throw
     * IllegalArgumentException.
     */
    public static String decodeBase64(String encodedString) {
        byte[] decodedBytes = Base64.decode(encodedString, Base64.NO_WRAP);
        return new String(decodedBytes);
    }

    /**
     * Returns true for a non-empty string made of whole 4-character groups from the Base64
     * alphabet, optionally ending in a group padded with "=" or "=="; the ^ and $ anchors make
     * find act as a full match. A string of exactly 32 characters passes only if it also contains
     * an upper-case letter or an "=". Example: "0123456789abcdef0123456789abcdef" fits the pattern
     * but has neither, so it returns false, while "Ab12" returns true.
     */
    public static boolean isBase64(String value) {
        // The pattern alone would accept the empty string, so null and empty input are rejected
        // first.
        if (value == null || value.isEmpty()) return false;
        Pattern pattern = Pattern.compile("^([A-Za-z0-9+/]{4})*([A-Za-z0-9+/]{3}=|[A-Za-z0-9+/]{2}==)?$");
        boolean matches = pattern.matcher(value).find();
        if (!matches) return false;
        if (value.length() != 32) return true;
        // a 32-character value only counts if it has an upper-case letter or padding
        Pattern p2 = Pattern.compile("[A-Z]");
        boolean hasUppercase = p2.matcher(value).find();
        boolean hasEqual = value.contains("=");
        return hasUppercase || hasEqual;
    }

    /**
     * Reports whether this app is in the foreground. On API 28 and later it reads this app's own
     * usage events from the last five minutes (300000 ms) and returns the foreground flag of the
     * newest event. Below that it checks whether the top activity of the newest running task
     * belongs to the app's package.
     */
    public static boolean isAppForeground(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
            long endTime = System.currentTimeMillis();
            long beginTime = endTime - 300000;
            long lastTimeStamp = 0L;

            // Maps each event timestamp to whether that event was a foreground one. Events sharing
            // a timestamp overwrite each other, so the last one read wins.
            LongSparseArray eventMap = new LongSparseArray();
            eventMap.clear();
            UsageEvents mUsageEvents = usageStatsManager.queryEventsForSelf(beginTime, endTime);
            while (mUsageEvents.hasNextEvent()) {

                UsageEvents.Event e = new UsageEvents.Event();
                mUsageEvents.getNextEvent(e);
                Log.d("nh", "isForeGroundEvent : " + isForegroundEvent(e));

                eventMap.put(e.getTimeStamp(), isForegroundEvent(e));

                // lastTimeStamp ends as the greatest timestamp seen, which need not be the last
                // event read.
                if (e.getTimeStamp() > lastTimeStamp) lastTimeStamp = e.getTimeStamp();
            }

            Log.d("nh", "lastRunAppTimeStamp : " + eventMap.get(lastTimeStamp, ""));

            // No events in the window counts as background. Example: events at t=100 (resumed,
            // true) and t=200 (not a foreground type, false) give lastTimeStamp 200 and a result
            // of false.
            if (eventMap.size() == 0) return false;
            else return (Boolean) eventMap.get(lastTimeStamp, Boolean.FALSE);

        } else {
            final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // getRunningTasks(1) asks for only the newest task, and services.get(0) relies on that
            // list holding at least one entry.
            final List<ActivityManager.RunningTaskInfo> services = activityManager.getRunningTasks(1);
            ComponentName cn = services.get(0).topActivity;

            String mPackageName = EnvironmentUtils.getPackageName(context);
            // matches treats the package name as a regular expression followed by ".*". A top
            // activity whose class name starts with the package name therefore counts as this
            // app's.
            if (cn.getClassName().matches(mPackageName + ".*")) {
                return true;
            }
            return false;
        }
    }

    /**
     * Takes ACTIVITY_RESUMED as the foreground event type on API 29 and later, and
     * MOVE_TO_FOREGROUND before that. Any other event type yields false.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static boolean isForegroundEvent(UsageEvents.Event event) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            return event.getEventType() == UsageEvents.Event.ACTIVITY_RESUMED;
        else
            return event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND;
    }

    /**
     * Unlike isBlank, whitespace counts as content here: "  " gives false here and true in
     * isBlank.
     */
    public static boolean isNullOrEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * trim strips leading and trailing characters up to U+0020, so a string made only of spaces,
     * tabs or newlines counts as blank.
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }


    /**
     * Reads one cookie's value for url from the WebView CookieManager by plain text search. It
     * finds the first occurrence of cookieName in the cookie string, cuts at the next ";", and
     * removes cookieName from that piece. Pass the name with its "=": for "sid=abc; uid=42", the
     * name "uid=" returns "42" but "uid" returns "=42". Because the search is by substring, an
     * earlier cookie whose name or value contains the name is matched first. Returns null when the
     * URL has no cookies or the name is absent.
     */
    public static String getCookieValue(String url, String cookieName) {
        String value = null;
        CookieManager cookieManager = CookieManager.getInstance();

        String cookiestring =  cookieManager.getCookie(url);
        if(cookiestring != null && cookiestring.indexOf(cookieName) >= 0) {
            cookiestring = cookiestring.substring(cookiestring.indexOf(cookieName));
            cookiestring = cookiestring.split(";")[0];
            if (TextUtils.isEmpty(cookiestring)) {
                return value;
            } else {
                // replace removes every occurrence of cookieName in the piece, not only the
                // leading one.
                value = cookiestring.split(";")[0].replace(cookieName, "");
                return value;
            }
        }
        return value;
    }

    /**
     * Sums the input as 4-character hex numbers, alternating between two totals: chunks starting
     * at offsets 0, 8, 16, ... go to checkSum1, and those at 4, 12, 20, ... go to checkSum2. Each
     * total is written in lower-case hex, reversed, and cut to its first four characters, and the
     * two pieces are joined. Example: "1234abcd1000" gives checkSum1 0x1234 + 0x1000 = 0x2234,
     * which becomes "4322", and checkSum2 0xabcd, which becomes "dcba", so the result is
     * "4322dcba".
     */
    public static String computeChecksum(String data) {
        int checkSum1=0, checkSum2=0;
        // data must be hex digits with a length that is a multiple of 4; otherwise parseInt or
        // substring throws.
        for(int i = 0; i < data.length(); i = i + 4){
            if (i%8 == 0) {
                checkSum1 += Integer.parseInt(data.substring(i, i + 4), 16);
            } else {
                checkSum2 += Integer.parseInt(data.substring(i, i + 4), 16);
            }
        }
        // Each total needs at least four hex digits (0x1000 or more), or substring(0,4) throws, so
        // empty input fails here. A total past Integer.MAX_VALUE wraps negative and prints as
        // eight hex digits.
        String hash1 = new StringBuilder(Integer.toHexString(checkSum1)).reverse().substring(0,4);
        String hash2 = new StringBuilder(Integer.toHexString(checkSum2)).reverse().substring(0,4);
        return hash1 + hash2;
    }
}
