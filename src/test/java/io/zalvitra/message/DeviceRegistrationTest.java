/*
 * Checks that the push token and the advertising id are posted after authentication. It then sets
 * the app label, the version name, both location permissions and a current GPS fix through
 * Robolectric's shadows and runs the start-up tasks directly. It expects device info on the etc
 * path, a location campaign event and a logged end to the advertising-id lookup.
 */
package io.zalvitra.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;

import app.codec.ApiEndpoints;
import app.codec.ContextHolder;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DeviceRegistrationTest extends ZalvitraTestSupport {

    @Test
    public void tokenAdvertisingIdDeviceInfoAndLocationReachTheServer() throws Exception {
        authenticate();
        sdk.setPushToken("token-1");
        sdk.setAdvertisingIdAsync("ad-1");
        assertEquals("token-1", server.await(ApiEndpoints.pushTokenPath, 1).get(0).body.getAsJsonObject("appData").get("token").getAsString());
        assertEquals("ad-1", server.await(ApiEndpoints.adidPath, 1).get(0).body.getAsJsonObject("appData").get("adid").getAsString());

        // Label and version are set before sendDeviceInfoAsync runs, so the device info must
        // report Shop and 2.1.
        app.getApplicationInfo().nonLocalizedLabel = "Shop";
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.1";
        // The GPS provider is enabled and given a last known fix of 37.5, 127.0, which the LC
        // event must carry back unchanged.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(37.5);
        location.setLongitude(127.0);
        location.setTime(System.currentTimeMillis());
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);

        // The start-up tasks that configure queues, run now behind the authentication check.
        sdk.requestAdvertisingIdAsync();
        sdk.sendDeviceInfoAsync();
        sdk.sendCustomerLocationAsync();

        JsonObject device = server.await(ApiEndpoints.etcPath, 1).get(0).body.getAsJsonObject("appData");
        assertEquals("Shop", device.get("appName").getAsString());
        assertEquals("2.1", device.get("appVersion").getAsString());
        assertEquals(Build.MODEL, device.get("deviceModel").getAsString());
        assertEquals(Build.VERSION.SDK_INT, device.get("deviceSDK").getAsInt());
        assertEquals("1.0.37", device.get("zalvitraSDK").getAsString());

        // The location goes out as a campaign event with action code LC, with latitude and
        // longitude nested under appData.
        JsonObject lc = server.await(ApiEndpoints.appCampaignPath, 1).get(0).body;
        assertEquals("LC", lc.get("actionCd").getAsString());
        assertEquals(37.5, lc.getAsJsonObject("appData").get("latitude").getAsDouble(), 0.0);
        assertEquals(127.0, lc.getAsJsonObject("appData").get("longitude").getAsDouble(), 0.0);

        // Either a message starting with GooglePlayServices or one reading exactly IOException
        // under ContextHolder's tag counts as the lookup having ended.
        boolean adIdLookupEnded = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(ContextHolder.TAG)) {
            adIdLookupEnded |= item.msg.startsWith("GooglePlayServices") || item.msg.equals("IOException");
        }
        assertTrue(adIdLookupEnded);
    }
}
