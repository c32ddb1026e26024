/*
 * Posts a push that uses nearly every supported extra and checks how each one shows up on the
 * displayed Notification. It then checks that delivery is reported to the server once, even though
 * the same push arrives twice. push() is the base payload, also used by PushActionsTest. config()
 * names a small icon that the SDK is expected to resolve to R.drawable.zalvitra_placeholder.
 */
package io.zalvitra.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import app.codec.ApiEndpoints;
import app.config.PreferencesStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushDisplayTest extends ZalvitraTestSupport {

    @Override
    protected ZalvitraConfig.Builder config() {
        return super.config().smallNotificationIcon("zalvitra_placeholder");
    }

    static Intent push() {
        return new Intent()
                .putExtra("title", "Sale today").putExtra("body", "Everything half price")
                .putExtra("cid", "CMP9").putExtra("type", "T").putExtra("push_msg_cnt", "1");
    }

    @Test
    public void pushPostsNotificationFromItsExtrasAndReportsDeliveryOnce() throws Exception {
        authenticate();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel is registered before delivery because the SDK uses pn_cid only when that
        // channel already exists, as PushRulesTest checks.
        manager.createNotificationChannel(new NotificationChannel("promo", "Promotions", NotificationManager.IMPORTANCE_HIGH));
        Intent push = push().putExtra("n", "42").putExtra("pn_cid", "promo").putExtra("s", "d")
                .putExtra("sub_txt", "Today only").putExtra("b_title", "Big sale").putExtra("b_body", "All shoes")
                .putExtra("img_url", servePicture(40, 30))
                .putExtra("pa_type_0", "pa_open").putExtra("pa_txt_0", "Open")
                .putExtra("pa_type_1", "pa_none").putExtra("pa_txt_1", "Later")
                .putExtra("ac_color", "#FF0000").putExtra("p_ct", "promo").putExtra("p_vs", "1").putExtra("pn_bc", "3");

        deliverPush(push);
        // Both deliveries carry n "42", so the second posting replaces the first under the same
        // tag and id, leaving one notification.
        deliverPush(push);

        Notification n = notifications().get(0);
        assertEquals(1, notifications().size());
        // Notifications are posted under the tag "push_notification_tag", with the id taken from
        // the n extra.
        assertNotNull(org.robolectric.Shadows.shadowOf(manager).getNotification("push_notification_tag", 42));
        assertEquals("Sale today", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Everything half price", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("promo", n.getChannelId());
        assertEquals(R.drawable.zalvitra_placeholder, n.getSmallIcon().getResId());
        assertEquals("Today only", n.extras.getString(Notification.EXTRA_SUB_TEXT));
        assertEquals("Big sale", n.extras.getString(Notification.EXTRA_TITLE_BIG));
        // The PNG served at img_url is 40x30; only its presence as the big picture is checked
        // here.
        assertTrue(n.extras.containsKey(Notification.EXTRA_PICTURE));
        assertEquals(2, n.actions.length);
        assertEquals("Open", n.actions[0].title);
        assertEquals("Later", n.actions[1].title);
        // The ac_color string "#FF0000" is expected to be parsed into Color.RED.
        assertEquals(Color.RED, n.color);
        assertEquals("promo", n.category);
        // A p_vs of "1" maps to VISIBILITY_PUBLIC, whose platform value is 1.
        assertEquals(Notification.VISIBILITY_PUBLIC, n.visibility);
        // The pn_bc string "3" becomes the notification's number.
        assertEquals(3, n.number);

        // PR is the action code for a reported push delivery.
        assertEquals("PR", server.await(ApiEndpoints.appCampaignPath, 1).get(0).body.get("actionCd").getAsString());
        drainExecutor();
        // Draining the executor and sleeping 200 ms gives a second report time to arrive, so a
        // count of 1 shows the duplicate delivery was not reported again.
        Thread.sleep(200);
        assertEquals(1, server.received(ApiEndpoints.appCampaignPath).size());
        // The reported campaign id is kept in the stored push campaigns, which SessionTest later
        // sees cleared when the session ends.
        assertTrue(stored(PreferencesStore.KEY_PUSH_CAMPAIGNS).contains("CMP9"));
    }
}
