/*
 * Checks what configure leaves behind when two extra options are set. The stored key and settings
 * must be readable, and one request must carry the API key and device id, after which the SDK is
 * still not authenticated. A later event call must log a failure and send nothing, and starting an
 * activity must set the session flag.
 */
package io.zalvitra.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.codec.ApiEndpoints;
import app.config.PreferencesStore;

import io.zalvitra.stub.StandInServer.Received;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConfigureTest extends ZalvitraTestSupport {

    @Override
    protected ZalvitraConfig.Builder config() {
        return super.config().handlePushDeepLinks(true).inAppMessageMarginTop(24);
    }

    @Test
    public void configureStoresSettingsAuthenticatesAndRegistersCallbacks() throws Exception {
        assertEquals(API_KEY, sdk.configProvider.getApiKey());
        assertTrue(sdk.configProvider.isHandlePushDeepLinks());
        assertEquals(24, sdk.configProvider.getInt(app.getString(R.string.KEY_VARIABLE_IN_APP_MESSAGE_MARGIN_TOP), 0));

        List<Received> auth = server.await(ApiEndpoints.appPath, 1);
        assertEquals(API_KEY, auth.get(0).body.get("serviceKey").getAsString());
        assertEquals(sdk.getDeviceId(), auth.get(0).body.get("cookieId").getAsString());
        assertFalse(Zalvitra.isAuthenticated);

        // Without authentication the customer data never reaches the campaign path; draining the
        // executor makes sure the refusal has been logged before it is checked.
        sdk.setCustomerData(Collections.singletonMap("plan", "gold"));
        drainExecutor();
        assertTrue(logged("Authentication failure"));
        assertTrue(server.received(ApiEndpoints.appCampaignPath).isEmpty());

        startActivity();
        assertTrue(prefs().getBoolean(PreferencesStore.KEY_IS_SESSION, false));
    }
}
