/*
 * Follows one server campaign through to the end. It is registered for screen main and fetched
 * once that screen is reported. It is shown as a rounded popup with a close image and the served
 * picture, and reported as a DI display event. A tap on the image opens its event URL, dismisses
 * the popup and reports a CL banner click with the tracking id.
 */
package io.zalvitra.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import app.codec.ApiEndpoints;
import app.inapp.display.InAppMessagePresenter;
import app.inappmessage.presenter.PopupPresenter;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InAppMessageTest extends ZalvitraTestSupport {

    @Test
    public void serverCampaignShowsPopupAndReportsDisplayAndClick() throws Exception {
        Activity activity = startActivity().get();
        authenticate();
        // isRound 1 must give the round_10 corner radius, and the negative button makes the close
        // image visible; gravity 17 is Gravity.CENTER.
        server.addCampaign("main", "CK-1", "PP", "{\"messageType\":\"POPUP\",\"imgUrl\":\"" + servePicture(60, 40)
                + "\",\"isRound\":1,\"gravity\":17,\"positive\":{\"eventUrl\":\"http://127.0.0.1/event\",\"trackingId\":\"T1\"},"
                + "\"negative\":{\"text\":\"close\"}}");

        sdk.setScreenData(activity, "main");
        InAppMessagePresenter presenter = sdk.getActivityLifecycleCallbacks();
        // Fetching and showing happen asynchronously, so the test waits until the presenter holds
        // a view.
        idleUntil(() -> presenter.windowHolder.messageView != null);
        PopupPresenter popup = (PopupPresenter) presenter.windowHolder.messageView;
        assertEquals(app.getResources().getDimension(R.dimen.round_10), popup.cardContainer.getRadius(), 0.01);
        assertEquals(View.VISIBLE, popup.closeImage.getVisibility());
        idleUntil(() -> popup.imageContent.getDrawable() instanceof BitmapDrawable);

        JsonObject display = server.await(ApiEndpoints.procPath, 1).get(0).body;
        assertEquals("DI", display.get("actionCd").getAsString());
        assertEquals("CK-1", display.get("campaignKey").getAsString());
        assertEquals("PP", display.get("msgType").getAsString());

        // Tapping the image follows the positive button's event URL, so the next started activity
        // carries that URL as its data and the window is removed.
        popup.imageContent.performClick();
        assertEquals("http://127.0.0.1/event", shadowOf(activity).getNextStartedActivity().getDataString());
        assertNull(presenter.windowHolder.messageView);
        // The second proc request is the click, sent after the display.
        JsonObject click = server.await(ApiEndpoints.procPath, 2).get(1).body;
        assertEquals("CL", click.get("actionCd").getAsString());
        assertEquals("CK-1", click.get("campaignKey").getAsString());
        assertEquals("PP", click.get("msgType").getAsString());
        assertEquals("T1", click.get("trackingId").getAsString());
        assertEquals("banner", click.getAsJsonObject("clickData").get("clickType").getAsString());
        assertEquals("http://127.0.0.1/event", click.getAsJsonObject("clickData").get("clickUrl").getAsString());
    }
}
