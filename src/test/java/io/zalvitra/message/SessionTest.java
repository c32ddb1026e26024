/*
 * Follows a session from start to end. A push delivery logged before any activity exists is later
 * reported as opened (PO) when the first activity resumes, alongside the session-start event
 * (ASS). After the activity stops, thirty minutes of idle time end the session with ASE, clear the
 * session flag and empty the stored push campaigns.
 */
package io.zalvitra.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import app.codec.ApiEndpoints;
import app.config.PreferencesStore;

import io.zalvitra.stub.StandInServer.Received;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SessionTest extends ZalvitraTestSupport {

    @Test
    public void firstResumeStartsSessionAndThirtyMinutesAfterStopEndIt() throws Exception {
        authenticate();
        sdk.logPushDeliveryAsync("CMP1", "T", "1");
        server.await(ApiEndpoints.appCampaignPath, 1);
        // The PR delivery has to be sent, and its campaign recorded, before the activity starts,
        // so that the opened event can list CMP1.
        drainExecutor();

        ActivityController<Activity> activity = startActivity();
        List<Received> events = server.await(ApiEndpoints.appCampaignPath, 3);
        assertEquals("PR", events.get(0).body.get("actionCd").getAsString());
        // PO and ASS may arrive in either order, so whichever of requests 1 and 2 has the PO code
        // is taken as the opened event.
        Received opened = events.get(1).body.get("actionCd").getAsString().equals("PO") ? events.get(1) : events.get(2);
        Received started = opened == events.get(1) ? events.get(2) : events.get(1);
        assertEquals("CMP1", opened.body.getAsJsonObject("appData").getAsJsonArray("campaignKeyList")
                .get(0).getAsJsonObject().get("campaignKey").getAsString());
        assertEquals("ASS", started.body.get("actionCd").getAsString());
        assertTrue(prefs().getBoolean(PreferencesStore.KEY_IS_SESSION, false));

        activity.pause().stop();
        // Advancing the main looper's clock by 30 minutes runs the delayed session-end work
        // without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        Received ended = server.await(ApiEndpoints.appCampaignPath, 4).get(3);
        assertEquals("ASE", ended.body.get("actionCd").getAsString());
        assertFalse(prefs().getBoolean(PreferencesStore.KEY_IS_SESSION, true));
        // Ending the session leaves the push campaigns stored as an empty string rather than
        // removing the key.
        assertEquals("", stored(PreferencesStore.KEY_PUSH_CAMPAIGNS));
    }
}
