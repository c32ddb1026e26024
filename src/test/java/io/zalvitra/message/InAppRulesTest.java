/*
 * Calls the presenter directly with messages parsed from JSON by Gson, under a configured top
 * margin of 30. It checks that each messageType gets its own presenter with the message's text,
 * colours, style, rounding and gravity applied, and that a new message detaches the previous
 * window. It also checks that missing buttons hide their views, and that closing, an outside
 * touch, a root tap and destroying the activity each clear the window and its timers. Finally, a
 * server campaign with msgType ZP must be reported as displayed but never shown.
 */
package io.zalvitra.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import app.codec.ApiEndpoints;
import app.inapp.display.InAppMessagePresenter;
import app.inappmessage.presenter.MessagePresenter;
import app.inappmessage.presenter.PopupPresenter;
import app.inappmessage.presenter.StickyButtonPresenter;
import app.inappmessage.presenter.StickyDefaultPresenter;

import com.google.gson.Gson;

import io.zalvitra.message.inappmessage.model.InAppMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class InAppRulesTest extends ZalvitraTestSupport {
    /**
     * Colours are #RRGGBB, so #00FF00 is Color.GREEN and #0000FF is Color.BLUE. textStyle 1 is
     * Typeface.BOLD, and isRound 1 asks for a 10 dp corner.
     */
    static final String STICKY_DEFAULT = "{\"messageType\":\"STICKY_DEFAULT\",\"backgroundColor\":\"#00FF00\",\"isRound\":1,"
            + "\"body\":{\"text\":\"Free shipping\",\"textColor\":\"#0000FF\",\"textStyle\":1},"
            + "\"positive\":{\"deepLinkAS\":\"shop://cart\"},\"negative\":{}}";
    /**
     * gravity 48 is Gravity.TOP, so with the margin of 30 the window's y offset must be 30.
     * Without a negative button the close image must be hidden.
     */
    static final String STICKY_BUTTON = "{\"messageType\":\"STICKY_BUTTON\",\"gravity\":48,\"isRound\":1,"
            + "\"title\":{\"text\":\"New in\"},\"body\":{\"text\":\"Spring boots\"},"
            + "\"positive\":{\"text\":\"See\",\"textColor\":\"#FFFFFF\",\"backgroundColor\":\"#FF0000\",\"activityName\":\"shop.Missing\"}}";
    /**
     * A square popup with no negative button: the image must stay visible and the close image
     * gone.
     */
    static final String POPUP = "{\"messageType\":\"POPUP\",\"gravity\":17,\"isRound\":0,\"positive\":{\"eventUrl\":\"http://127.0.0.1/e\"}}";

    @Override
    protected ZalvitraConfig.Builder config() {
        return super.config().inAppMessageMarginTop(30);
    }

    InAppMessagePresenter presenter() {
        return sdk.getActivityLifecycleCallbacks();
    }

    MessagePresenter show(Activity activity, String json, String msgType) throws Exception {
        // The current view is remembered and the helper waits for a different one. Otherwise a
        // show that replaces an earlier message would pass before the new view is in place.
        MessagePresenter before = presenter().windowHolder.messageView;
        sdk.showInAppMessageAsync(activity, new Gson().fromJson(json, InAppMessage.class), "K1", msgType);
        idleUntil(() -> presenter().windowHolder.messageView != null && presenter().windowHolder.messageView != before);
        return presenter().windowHolder.messageView;
    }

    @Test
    public void eachKindShowsItsLayoutWithTheMessageAndReplacesThePrevious() throws Exception {
        Activity activity = startActivity().get();

        StickyDefaultPresenter sticky = (StickyDefaultPresenter) show(activity, STICKY_DEFAULT, "SD");
        assertEquals("Free shipping", sticky.bodyText.getText().toString());
        assertEquals(Color.BLUE, sticky.bodyText.getCurrentTextColor());
        assertEquals(Typeface.BOLD, sticky.bodyText.getTypeface().getStyle());
        assertEquals(Color.GREEN, ((ColorDrawable) sticky.containerLayout.getBackground()).getColor());
        // The radius is 10 dp in pixels: 10 at density 1.0, 20 at density 2.0.
        assertEquals(10 * app.getResources().getDisplayMetrics().density, sticky.cardContainer.getRadius(), 0.01);

        StickyButtonPresenter bar = (StickyButtonPresenter) show(activity, STICKY_BUTTON, "SB");
        // Showing a second message must detach the first one's view from the window.
        assertFalse(sticky.getRootView().isAttachedToWindow());
        assertEquals("New in", bar.titleText.getText().toString());
        assertEquals("Spring boots", bar.bodyText.getText().toString());
        assertEquals("See", bar.actionButton.getText().toString());
        assertEquals(Color.WHITE, bar.actionButton.getCurrentTextColor());
        assertEquals(Color.RED, bar.buttonCard.getCardBackgroundColor().getDefaultColor());
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) bar.getRootView().getLayoutParams();
        assertEquals(Gravity.TOP, params.gravity);
        assertEquals(30, params.y);

        assertTrue(show(activity, POPUP, "PP") instanceof PopupPresenter);
        assertFalse(bar.getRootView().isAttachedToWindow());
    }

    @Test
    public void aMissingButtonHidesItsView() throws Exception {
        Activity activity = startActivity().get();
        StickyButtonPresenter bar = (StickyButtonPresenter) show(activity, STICKY_BUTTON, "SB");
        assertEquals(View.GONE, bar.closeImage.getVisibility());
        PopupPresenter popup = (PopupPresenter) show(activity, POPUP, "PP");
        assertEquals(View.VISIBLE, popup.imageContent.getVisibility());
        assertEquals(View.GONE, popup.closeImage.getVisibility());
    }

    @Test
    public void closeOutsideTouchRootTapAndDestroyRemoveTheWindowAndItsTimers() throws Exception {
        ActivityController<Activity> controller = startActivity();
        Activity activity = controller.get();
        authenticate();

        StickyDefaultPresenter sticky = (StickyDefaultPresenter) show(activity, STICKY_DEFAULT, "SD");
        // A shown sticky message has a running dismiss timer, and closing it must cancel the timer
        // and clear the field.
        assertNotNull(presenter().dismissTimer.countDownTimer);
        sticky.closeImage.performClick();
        assertNull(presenter().windowHolder.messageView);
        assertNull(presenter().dismissTimer.countDownTimer);
        // Only the CL request among the first two proc requests is checked, and it must report the
        // clickType close.
        server.await(ApiEndpoints.procPath, 2).stream().filter(r -> r.body.get("actionCd").getAsString().equals("CL"))
                .forEach(r -> assertEquals("close", r.body.getAsJsonObject("clickData").get("clickType").getAsString()));

        sticky = (StickyDefaultPresenter) show(activity, STICKY_DEFAULT, "SD");
        long now = SystemClock.uptimeMillis();
        // A touch dispatched to the root view as ACTION_OUTSIDE must dismiss the message.
        sticky.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
        assertNull(presenter().windowHolder.messageView);

        sticky = (StickyDefaultPresenter) show(activity, STICKY_DEFAULT, "SD");
        // A tap on the layout root that no child takes must dismiss the message as well.
        sticky.layoutRoot.performClick();
        assertNull(presenter().windowHolder.messageView);

        show(activity, STICKY_DEFAULT, "SD");
        // Taking the activity through pause, stop and destroy must remove the window and clear
        // both the hide timer and the dismiss timer.
        controller.pause().stop().destroy();
        assertNull(presenter().windowHolder.messageView);
        assertNull(presenter().hideTimer.countDownTimer);
        assertNull(presenter().dismissTimer.countDownTimer);
    }

    /**
     * A ZP msgType counts as displayed but shows nothing: only its one display request may reach
     * the proc path.
     */
    @Test
    public void aZMessageTypeShowsNothingAndSendsOnlyTheDisplayEvent() throws Exception {
        Activity activity = startActivity().get();
        authenticate();
        server.addCampaign("main", "CK-Z", "ZP", POPUP);
        sdk.setScreenData(activity, "main");
        idleUntil(() -> !server.received(ApiEndpoints.procPath).isEmpty());
        assertEquals("CK-Z", server.received(ApiEndpoints.procPath).get(0).body.get("campaignKey").getAsString());
        // The sleep and the drain give any late show or second request time to appear before the
        // checks that nothing happened.
        Thread.sleep(700);
        drainExecutor();
        assertNull(presenter().windowHolder.messageView);
        assertEquals(1, server.received(ApiEndpoints.procPath).size());
    }
}
