/*
 * Fires the six commerce events from a started activity after authentication and checks the
 * requests they produce on the campaign path. It first checks their count, then for each event the
 * fields that event carries: goods, screen id, order number, category or keyword. On the search
 * event it also checks the device id as cookieId and the API key as serviceKey.
 */
package io.zalvitra.message;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import app.codec.ApiEndpoints;

import com.google.gson.JsonObject;

import io.zalvitra.message.models.Goods;
import io.zalvitra.stub.StandInServer.Received;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommerceEventsTest extends ZalvitraTestSupport {

    static Goods goods(String code) {
        // A price of 1500 times a count of 2 gives the amount of 3000 that the cart assertion
        // expects. The code is also built into the name and the image URL.
        return Goods.builder().goodsNm("Boots " + code).goodsCd(code).goodsImg("http://127.0.0.1/" + code + ".png")
                .goodsPrc(1500L).goodsCnt(2).goodsAmt(3000L).build();
    }

    @Test
    public void eachCommerceEventPostsItsActionCodeAndData() throws Exception {
        Activity activity = startActivity().get();
        authenticate();
        List<Goods> cart = Collections.singletonList(goods("G1"));

        sdk.setViewGoods(activity, goods("G1"), "detail");
        sdk.setShoppingCart(activity, cart, "cart");
        sdk.setGoodsOrder(activity, cart, "order");
        sdk.setGoodsOrderComplete(activity, "ORD-7", cart, "done");
        sdk.setCategory(activity, "C1", "Shoes", "category");
        sdk.setSearchKeyword(activity, "boots", "search");

        List<Received> events = server.await(ApiEndpoints.appCampaignPath, 6);
        assertEquals(6, events.size());
        // Requests can arrive in any order, so each body is stored at the index of its action code
        // in codes; for example, OR lands at 2. An unlisted code would give index -1 and throw.
        JsonObject[] byCode = new JsonObject[6];
        // Follows the order of the calls above: VG view goods, VC cart, OR order, PU order
        // complete, CA category, SE search.
        String[] codes = {"VG", "VC", "OR", "PU", "CA", "SE"};
        for (Received event : events) {
            byCode[java.util.Arrays.asList(codes).indexOf(event.body.get("actionCd").getAsString())] = event.body;
        }
        assertEquals("G1", byCode[0].getAsJsonArray("goods").get(0).getAsJsonObject().get("goodsCd").getAsString());
        assertEquals("detail", byCode[0].get("screenId").getAsString());
        assertEquals(3000, byCode[1].getAsJsonArray("goods").get(0).getAsJsonObject().get("goodsAmt").getAsInt());
        assertEquals("order", byCode[2].get("screenId").getAsString());
        assertEquals("ORD-7", byCode[3].get("orderNo").getAsString());
        assertEquals("C1", byCode[4].getAsJsonObject("category").get("cateCd").getAsString());
        assertEquals("Shoes", byCode[4].getAsJsonObject("category").get("cateNm").getAsString());
        assertEquals("boots", byCode[5].get("searchKwd").getAsString());
        assertEquals(sdk.getDeviceId(), byCode[5].get("cookieId").getAsString());
        assertEquals(API_KEY, byCode[5].get("serviceKey").getAsString());
    }
}
