/*
 * Checks that each of the three push-agreement setters posts to the agreed path, that syncing a
 * member posts its id, and that reading that member back returns the flags just set. Reading an
 * empty member id returns null.
 */
package io.zalvitra.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.codec.ApiEndpoints;

import io.zalvitra.message.models.Agreeds;
import io.zalvitra.stub.StandInServer.Received;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AgreementsTest extends ZalvitraTestSupport {

    @Test
    public void flagsReachTheServerAndComeBackForTheMember() throws Exception {
        authenticate();
        sdk.setAgreedPush(true);
        sdk.setAgreedPushAdvertising(false);
        sdk.setAgreedPushNight(true);
        List<Received> agreed = server.await(ApiEndpoints.agreedPath, 3);
        assertEquals(3, agreed.size());
        for (Received r : agreed) {
            // Each body's agreedType is the suffix of the flag field it carries, so a type T must
            // arrive with a field named agreedT; the requests may come in any order.
            String type = r.body.getAsJsonObject("appData").get("agreedType").getAsString();
            assertTrue(r.body.getAsJsonObject("appData").has("agreed" + type));
        }

        sdk.syncMemberAgreed("user01");
        assertEquals("user01", server.await(ApiEndpoints.syncAgreedPath, 1).get(0).body.get("memberId").getAsString());

        Agreeds agreeds = sdk.getPushAgreed("user01");
        assertTrue(agreeds.isPush());
        assertFalse(agreeds.isAdvert());
        assertTrue(agreeds.isNight());
        assertNull(sdk.getPushAgreed(""));
    }
}
