/*
 * Checks the validation and stored state behind the tracking calls. The first test makes one call
 * for each missing required field; each is expected to log its warning under Zalvitra.TAG and send
 * nothing. A valid setScreenData call goes last as a marker: once it arrives and 200 ms pass, a
 * total of one request shows the others sent none. The remaining tests check the recent-goods
 * limit, how the member id is stored versus sent, and that the device id is kept across a
 * reconfigure.
 */
package io.zalvitra.message;

import static io.zalvitra.message.CommerceEventsTest.goods;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.codec.ApiEndpoints;
import app.config.PreferencesStore;

import io.zalvitra.message.models.Goods;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class TrackingRulesTest extends ZalvitraTestSupport {

    @Test
    public void missingRequiredFieldsLogTheirWarningAndSendNothing() throws Exception {
        Activity activity = startActivity().get();
        authenticate();
        // Built without an image, so goodsImg is missing.
        Goods noImage = Goods.builder().goodsNm("Boots").goodsCd("G1").build();

        sdk.setViewGoods(activity, noImage, "detail");
        sdk.setShoppingCart(activity, Collections.emptyList(), "cart");
        sdk.setGoodsOrderComplete(activity, "", Collections.singletonList(goods("G1")), "done");
        // The null third argument is what triggers the setCategory warning.
        sdk.setCategory(activity, "C1", null, "category");
        // An empty screen id is rejected with the screenId warning, while the non-empty one at the
        // end is sent.
        sdk.setSearchKeyword(activity, "boots", "");
        sdk.setMemberJoin(activity, "", "vip");
        sdk.setCustomerData(Collections.emptyMap());
        sdk.setScreenData(activity, "sentinel");
        server.await(ApiEndpoints.appCampaignPath, 1);
        Thread.sleep(200);

        assertEquals(1, server.received(ApiEndpoints.appCampaignPath).size());
        assertTrue(logged("The value of goodsImg is empty."));
        assertTrue(logged("goodsList size is 0. Check the data of the goods."));
        assertTrue(logged("The value of orderNm is empty."));
        assertTrue(logged("The value of setCategory is empty."));
        assertTrue(logged("The value of screenId is empty."));
        assertTrue(logged("The value of memberId is empty."));
        assertTrue(logged("The value of customData is empty."));
    }

    @Test
    public void recentGoodsListKeepsTheLastFiveViewed() throws Exception {
        authenticate();
        for (int i = 1; i <= 6; i++) {
            // Six views of G1 to G6: the oldest, G1, is dropped, and the last five remain in the
            // order viewed.
            sdk.setViewGoods(null, goods("G" + i), "detail");
        }
        drainExecutor();
        assertEquals("[\"G2\",\"G3\",\"G4\",\"G5\",\"G6\"]", stored(PreferencesStore.KEY_RECENT_GOODS));
    }

    @Test
    public void memberIdIsKeptAsJsonAndSentAsThePlainId() throws Exception {
        authenticate();
        sdk.setServiceLogin("user01");
        drainExecutor();
        // The member id is stored as a JSON object, but the next event sends the plain string.
        assertEquals("{\"memberId\":\"user01\"}", stored(PreferencesStore.KEY_MEMBER_ID));

        sdk.setCustomerData(Collections.singletonMap("plan", "gold"));
        assertEquals("user01", server.await(ApiEndpoints.appCampaignPath, 1).get(0).body.get("memberId").getAsString());
    }

    @Test
    public void deviceIdIsCreatedOnceAndReused() throws Exception {
        String deviceId = sdk.getDeviceId();
        assertEquals(deviceId, sdk.getDeviceId());
        assertEquals(deviceId, stored(PreferencesStore.KEY_DEVICE_ID));

        Zalvitra.configure(app, config().build());
        // Reconfiguring sends a second request to the app path. Its cookieId equals the first id,
        // so the stored device id is reused rather than replaced.
        assertEquals(deviceId, server.await(ApiEndpoints.appPath, 2).get(1).body.get("cookieId").getAsString());
    }
}
