/*
 * Pins the rules the SDK applies when turning push extras into a notification. It covers how the
 * id is picked, when a requested channel or visibility is honoured, how a bad colour or a gap in
 * action indices is handled, and how a big picture is sized or replaced by big text. It also
 * checks where tapping the content leads. only() asserts that exactly one notification is showing
 * and returns it. tap() cancels everything first so that only() sees just the push it delivers.
 */
package io.zalvitra.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.graphics.Bitmap;

import app.action.DeepLinkAction;
import app.codec.MessageSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushRulesTest extends ZalvitraTestSupport {

    Notification only() {
        assertEquals(1, notifications().size());
        return notifications().get(0);
    }

    @Test
    public void notificationIdComesFromNThenTitleAndBodyElseMinusOne() {
        // Expected ids: n "5" gives 5; with no n, the id is the hash of title plus body, here
        // "A"+"B" giving "AB".hashCode(); a non-numeric n "x" gives -1 rather than a title hash.
        deliverPush(new Intent().putExtra("title", "A").putExtra("body", "B").putExtra("n", "5"));
        deliverPush(new Intent().putExtra("title", "A").putExtra("body", "B"));
        deliverPush(new Intent().putExtra("title", "C").putExtra("n", "x"));
        android.app.NotificationManager nm = app.getSystemService(android.app.NotificationManager.class);
        assertEquals(3, notifications().size());
        assertTrue(shadowOf(nm).getNotification("push_notification_tag", 5) != null);
        assertTrue(shadowOf(nm).getNotification("push_notification_tag", "AB".hashCode()) != null);
        assertTrue(shadowOf(nm).getNotification("push_notification_tag", -1) != null);
    }

    @Test
    public void requestedChannelIsUsedOnlyWhenItExists() {
        deliverPush(new Intent().putExtra("title", "A").putExtra("pn_cid", "missing"));
        // An unregistered pn_cid falls back to default_notification_channel.
        assertEquals("default_notification_channel", only().getChannelId());
    }

    @Test
    public void visibilityIsTakenOnlyForTheThreeValidValues() {
        // "-1" is VISIBILITY_SECRET's own value, so it is kept.
        deliverPush(new Intent().putExtra("title", "A").putExtra("p_vs", "-1"));
        assertEquals(Notification.VISIBILITY_SECRET, only().visibility);
        // "5" is outside the range -1 to 1 and is ignored, leaving the platform default
        // VISIBILITY_PRIVATE. only() passing shows this push replaced the previous one, since both
        // resolve to the same id.
        deliverPush(new Intent().putExtra("title", "A").putExtra("p_vs", "5"));
        assertEquals(Notification.VISIBILITY_PRIVATE, only().visibility);
    }

    @Test
    public void unparseableAccentColorStillPostsTheNotification() {
        // A colour that fails to parse must not stop the notification from being posted.
        deliverPush(new Intent().putExtra("title", "A").putExtra("ac_color", "not a colour"));
        assertEquals("A", only().extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void actionsAreReadWhileTheirIndicesAreContiguous() {
        deliverPush(new Intent().putExtra("title", "A")
                .putExtra("pa_type_0", "pa_open").putExtra("pa_txt_0", "Open")
                .putExtra("pa_type_2", "pa_none").putExtra("pa_txt_2", "Later"));
        // Index 1 is missing, so reading stops after index 0 and the action at index 2 is never
        // seen.
        assertEquals(1, only().actions.length);
    }

    @Test
    public void widePicturesAreScaledAndMissingOnesFallBackToBigText() throws Exception {
        deliverPush(new Intent().putExtra("title", "A").putExtra("b_title", "T").putExtra("b_body", "B")
                .putExtra("img_url", servePicture(400, 100)));
        Bitmap picture = only().extras.getParcelable(Notification.EXTRA_PICTURE);
        android.util.DisplayMetrics metrics = app.getResources().getDisplayMetrics();
        // The expected height is 192 dp in pixels, densityDpi * 192 / 160; at 160 dpi that is 192
        // px.
        int height = metrics.densityDpi * 192 / 160;
        assertEquals(height, picture.getHeight());
        // The width is not kept at four times the height: the expected width is twice the height,
        // capped at the screen width, e.g. 384 px at 160 dpi on a screen at least that wide.
        assertEquals(Math.min(2 * height, metrics.widthPixels), picture.getWidth());

        deliverPush(new Intent().putExtra("title", "A").putExtra("b_title", "T").putExtra("b_body", "B")
                .putExtra("img_url", "http://127.0.0.1:1/none.png"));
        assertFalse(only().extras.containsKey(Notification.EXTRA_PICTURE));
        // When the download fails, the notification is expected to use big text built from b_body
        // instead of a picture.
        assertEquals("B", only().extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
    }

    /** Posts the push, taps its notification, and returns the activity it opened last. */
    Intent tap(Intent push) throws Exception {
        app.getSystemService(android.app.NotificationManager.class).cancelAll();
        deliverPush(push.putExtra("title", "A"));
        only().contentIntent.send();
        // Returns the next activity the application was asked to start, so each tap() consumes
        // exactly one start.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void contentIntentOpensDeepLinkUrlLaunchOrConfiguredActivity() throws Exception {
        // A launcher activity must be declared for a push without a link to have somewhere to
        // open.
        declareLauncher();

        assertEquals("http://127.0.0.1/promo", tap(new Intent().putExtra("url_link", "http://127.0.0.1/promo")).getDataString());
        // With no link extra, the tap opens the declared launcher, Activity.
        assertEquals(Activity.class.getName(), tap(new Intent()).getComponent().getClassName());
        // Running a DeepLinkAction with an empty intent directly is expected to fall back to the
        // launcher in the same way.
        new DeepLinkAction(true, new Intent(), MessageSource.PUSH).execute(app);
        assertEquals(Activity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // After reconfiguring with deep-link handling and a move-activity class, a linkless push
        // opens that class by name, and a deep_link extra becomes the started intent's data.
        Zalvitra.configure(app, config().handlePushDeepLinks(true).pushMoveActivityClassName("shop.GoodsActivity").build());
        assertEquals("shop.GoodsActivity", tap(new Intent()).getComponent().getClassName());
        assertEquals("shop://goods/G1", tap(new Intent().putExtra("deep_link", "shop://goods/G1")).getDataString());
    }
}
