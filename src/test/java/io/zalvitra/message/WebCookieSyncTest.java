/*
 * Checks syncing of SDK cookies set by a web page. Each cookie name comes from a string resource
 * formatted with the checksum of the API key. setWebViewLogger reads these cookies and sends the
 * cookie id and user id to the sync path. It also takes the cookie id as the device id, fills
 * recent goods from the comma-separated list, and stores a sync date. A second call on the same
 * day sends nothing. After the stored date is set 25 hours back and the SDK is reconfigured, a
 * call syncs again.
 */
package io.zalvitra.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.webkit.CookieManager;

import app.codec.ApiEndpoints;
import app.codec.AppUtils;
import app.config.PreferencesStore;

import io.zalvitra.stub.StandInServer.Received;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class WebCookieSyncTest extends ZalvitraTestSupport {
    static final String PAGE = "http://127.0.0.1/shop";

    @Test
    public void sdkCookiesFillRecentGoodsAndSyncOncePerDay() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // The test runs under a non-UTC default zone while the stored sync date is read as UTC.
        // The original zone is restored in finally so later tests keep it.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+09:00"));
        try {
            syncOncePerDay();
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    void syncOncePerDay() throws Exception {
        String checksum = AppUtils.computeChecksum(API_KEY);
        CookieManager cookies = CookieManager.getInstance();
        cookies.setCookie(PAGE, app.getString(R.string.KEY_VARIABLE_ZALVITRA_CK, checksum) + "CK1");
        cookies.setCookie(PAGE, app.getString(R.string.KEY_VARIABLE_ZALVITRA_UI, checksum) + "web-user");
        // "%2C" is a URL-encoded comma, so this value is the list G7,G8.
        cookies.setCookie(PAGE, app.getString(R.string.KEY_VARIABLE_ZALVITRA_RECENT_GOODS, checksum) + "G7%2CG8");
        authenticate();

        sdk.setWebViewLogger(PAGE);
        Received sync = server.await(ApiEndpoints.syncPath, 1).get(0);
        assertEquals("CK1", sync.body.get("webCookieId").getAsString());
        assertEquals("web-user", sync.body.get("webUserId").getAsString());
        assertEquals("[\"G7\",\"G8\"]", stored(PreferencesStore.KEY_RECENT_GOODS));
        // The done flag is written only after the sync reply is handled on the main looper, so the
        // test polls for it before checking the stored values.
        idleUntil(() -> prefs().getBoolean(PreferencesStore.KEY_WEB_SYNC_DONE, false));
        assertEquals("CK1", stored(PreferencesStore.KEY_DEVICE_ID));
        assertTrue(stored(PreferencesStore.KEY_SERVICE_KEY).length() > 0);
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The sync date is stored as a UTC timestamp in ISO form and must be within a minute of
        // now.
        assertTrue(Math.abs(utc.parse(stored(PreferencesStore.KEY_WEB_SYNC_DATE)).getTime() - System.currentTimeMillis()) < 60000);

        sdk.setWebViewLogger(PAGE);
        drainExecutor();
        Thread.sleep(200);
        // After the executor is drained and 200 ms pass, the sync count is still 1, so the
        // same-day call sent no second sync.
        assertEquals(1, server.received(ApiEndpoints.syncPath).size());

        SharedPreferences.Editor editor = prefs().edit();
        // Twenty-five hours is more than a full day, so the written date falls on an earlier
        // calendar day than now in any time zone.
        String dayAgo = utc.format(new Date(System.currentTimeMillis() - 25 * 3600 * 1000L));
        PreferencesStore.putEncodedString(editor, PreferencesStore.KEY_WEB_SYNC_DATE, dayAgo);
        editor.commit();
        Zalvitra.configure(app, config().build());
        drainExecutor();
        authenticate();
        sdk.setWebViewLogger(PAGE);
        assertEquals(2, server.await(ApiEndpoints.syncPath, 2).size());
    }
}
