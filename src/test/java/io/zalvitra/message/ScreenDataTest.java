/*
 * Checks that screen data and custom data each send an LO event to the campaign path. The screen
 * event carries the given screen id, with the activity's local class name as screenAct and its
 * full class name as screenData in appData. The custom-data event carries the supplied map under
 * customData.
 */
package io.zalvitra.message;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import app.codec.ApiEndpoints;

import io.zalvitra.stub.StandInServer.Received;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ScreenDataTest extends ZalvitraTestSupport {

    @Test
    public void screenAndCustomDataPostLocationEvents() throws Exception {
        Activity activity = startActivity().get();
        authenticate();

        sdk.setScreenData(activity, "main");
        Received screen = server.await(ApiEndpoints.appCampaignPath, 1).get(0);
        assertEquals("LO", screen.body.get("actionCd").getAsString());
        assertEquals("main", screen.body.get("screenId").getAsString());
        assertEquals(activity.getLocalClassName(), screen.body.getAsJsonObject("appData").get("screenAct").getAsString());
        assertEquals(Activity.class.getName(), screen.body.getAsJsonObject("appData").get("screenData").getAsString());

        sdk.setCustomerData(Collections.singletonMap("plan", "gold"));
        // The custom-data event is the second request to the campaign path, after the screen
        // event.
        Received custom = server.await(ApiEndpoints.appCampaignPath, 2).get(1);
        assertEquals("LO", custom.body.get("actionCd").getAsString());
        assertEquals("gold", custom.body.getAsJsonObject("customData").get("plan").getAsString());
    }
}
