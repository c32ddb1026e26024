package io.zalvitra.message;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import app.codec.ApiEndpoints;
import app.config.PreferencesStore;

import com.google.gson.JsonObject;

import io.zalvitra.stub.StandInServer.Received;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MembersTest extends ZalvitraTestSupport {

    @Test
    public void loginMemberDataAndJoinReachTheServer() throws Exception {
        Activity activity = startActivity().get();
        authenticate();

        sdk.setServiceLogin("user01");
        // With a count of 1, await returns once the first request to the check-app path has
        // arrived, so get(0) is the login.
        Received login = server.await(ApiEndpoints.checkAppPath, 1).get(0);
        assertEquals("user01", login.body.get("memberId").getAsString());
        // The service key is stored only after the login reply is handled on the main looper;
        // polling until it appears keeps the userId comparison below from reading null.
        idleUntil(() -> stored(PreferencesStore.KEY_SERVICE_KEY) != null);
        String userId = stored(PreferencesStore.KEY_SERVICE_KEY);

        sdk.setMember("user01", "gold", "f", "30", "web");
        // The second call adds the two agreement flags, which are expected as pagr and iagr in the
        // second request's memberData.
        sdk.setMember("user01", "gold", "f", "30", "web", "Y", "N");
        List<Received> members = server.await(ApiEndpoints.appCampaignPath, 2);
        JsonObject memberData = members.get(1).body.getAsJsonObject("memberData");
        assertEquals("MC", members.get(0).body.get("actionCd").getAsString());
        // The lowercase "f" passed to setMember is expected to be sent upper-cased as "F".
        assertEquals("F", members.get(0).body.getAsJsonObject("memberData").get("gender").getAsString());
        assertEquals("Y", memberData.get("pagr").getAsString());
        assertEquals("N", memberData.get("iagr").getAsString());
        assertEquals(userId, members.get(1).body.get("userId").getAsString());
        // The join call passes no grade, so "gold" in its body can only come from member data
        // already stored by setMember; waiting here makes that data present.
        idleUntil(() -> stored(PreferencesStore.KEY_MEMBER_DATA) != null);

        sdk.setMemberJoin(activity, "user01", "vip");
        // The join is the third request to the campaign path, after the two member events.
        Received join = server.await(ApiEndpoints.appCampaignPath, 3).get(2);
        assertEquals("MJ", join.body.get("actionCd").getAsString());
        assertEquals("user01", join.body.get("memberId").getAsString());
        assertEquals("gold", join.body.getAsJsonObject("memberData").get("grade").getAsString());
    }
}
