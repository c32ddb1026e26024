/*
 * Covers recommendations from fetch to report. After view and cart events have been sent,
 * getRecommendGoods returns goods for a campaign key and stores that key with the algorithm code.
 * The show and click calls then send those stored values along with the goods they are given. The
 * second test shows that without stored recommendation data, show and click send nothing.
 */
package io.zalvitra.message;

import static io.zalvitra.message.CommerceEventsTest.goods;
import static org.junit.Assert.assertEquals;

import app.codec.ApiEndpoints;
import app.config.PreferencesStore;

import io.zalvitra.message.models.Goods;
import io.zalvitra.stub.StandInServer;
import io.zalvitra.stub.StandInServer.Received;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecommendationsTest extends ZalvitraTestSupport {

    @Test
    public void recommendedGoodsAreReturnedThenShownAndClicked() throws Exception {
        authenticate();
        sdk.setViewGoods(null, goods("G1"), "detail");
        sdk.setShoppingCart(null, Arrays.asList(goods("G2"), goods("G3")), "cart");
        // Waiting for both campaign events and then for the executor lets their tasks finish
        // before the recommendation request is made.
        server.await(ApiEndpoints.appCampaignPath, 2);
        drainExecutor();

        List<Goods> recommended = sdk.getRecommendGoods("RC01", 5000);
        assertEquals(2, recommended.size());
        assertEquals("G2", recommended.get(0).getGoodsCd());
        assertEquals("{\"campaignKey\":\"RC01\",\"algorithmCd\":\"" + StandInServer.ALGORITHM + "\"}",
                stored(PreferencesStore.KEY_RECOMMEND_DATA));

        sdk.setShowRecommendGoods(recommended);
        sdk.setClickRecommendGoods(recommended.get(1));
        Received shown = server.await(ApiEndpoints.rcpePath, 1).get(0);
        Received clicked = server.await(ApiEndpoints.rcpcPath, 1).get(0);
        assertEquals("RC01", shown.body.get("campaignKey").getAsString());
        assertEquals(StandInServer.ALGORITHM, shown.body.get("algorithmCd").getAsString());
        assertEquals(2, shown.body.getAsJsonArray("goods").size());
        // The click passes recommended.get(1), so its single goods entry is G3.
        assertEquals("G3", clicked.body.getAsJsonArray("goods").get(0).getAsJsonObject().get("goodsCd").getAsString());
    }

    @Test
    public void showAndClickSendNothingWithoutStoredRecommendation() throws Exception {
        authenticate();
        sdk.setShowRecommendGoods(Arrays.asList(goods("G1")));
        sdk.setClickRecommendGoods(goods("G1"));
        // Customer data is sent last as a marker. Once its request arrives and a further 200 ms
        // pass, the earlier show and click calls have had time to send anything, so a zero count
        // is meaningful.
        sdk.setCustomerData(java.util.Collections.singletonMap("after", "recommend"));
        server.await(ApiEndpoints.appCampaignPath, 1);
        Thread.sleep(200);
        assertEquals(0, server.received(ApiEndpoints.rcpePath).size() + server.received(ApiEndpoints.rcpcPath).size());
    }
}
