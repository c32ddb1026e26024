/*
 * Checks what the SDK does when a posted notification's actions, the cancel broadcast and the
 * delete intent fire. post() delivers one push with notification id 7, a pa_none action at index 0
 * and a pa_uri action at index 1, and returns the notification now showing. fire() sends a
 * PendingIntent and idles the main looper so the receiving code runs before the assertions.
 */
package io.zalvitra.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushActionsTest extends ZalvitraTestSupport {
    /**
     * Appended to the package name to form the action of the broadcast sent when a notification is
     * opened.
     */
    static final String OPENED = ".intent.PUSH_NOTIFICATION_OPENED";

    Notification post() {
        // The push also carries a url_link; the pa_uri action is expected to report its own
        // pa_uri_1 value, not this link.
        deliverPush(PushDisplayTest.push().putExtra("n", "7").putExtra("url_link", "http://127.0.0.1/stale")
                .putExtra("pa_type_0", "pa_none").putExtra("pa_txt_0", "Later")
                .putExtra("pa_type_1", "pa_uri").putExtra("pa_txt_1", "Visit").putExtra("pa_uri_1", "shop://promo"));
        // get(0) assumes the step before each call removed the earlier notification, which the
        // isEmpty checks confirm.
        return notifications().get(0);
    }

    void fire(android.app.PendingIntent intent) throws Exception {
        intent.send();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void actionsCancelAndDeleteSendTheirBroadcasts() throws Exception {
        fire(post().actions[1].actionIntent);
        assertTrue(notifications().isEmpty());
        assertEquals("shop://promo", broadcasts(app.getPackageName() + OPENED).get(0).getStringExtra("deep_link"));

        fire(post().actions[0].actionIntent);
        assertTrue(notifications().isEmpty());
        // The pa_none action dismisses the notification without sending a second opened broadcast,
        // so the count stays at one.
        assertEquals(1, broadcasts(app.getPackageName() + OPENED).size());

        post();
        // The cancel broadcast names the notification by nid 7, the id the push gave in its n
        // extra.
        app.sendBroadcast(new Intent("io.zalvitra.action.CANCEL_NOTIFICATION").setClass(app, ZalvitraFirebaseReceiver.class).putExtra("nid", 7));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(notifications().isEmpty());

        fire(post().deleteIntent);
        // Dismissing reports the push's campaign id CMP9 in the deleted broadcast.
        assertEquals("CMP9", broadcasts(app.getPackageName() + ".intent.PUSH_NOTIFICATION_DELETED").get(0).getStringExtra("cid"));
    }
}
