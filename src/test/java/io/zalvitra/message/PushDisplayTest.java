package io.zalvitra.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushDisplayTest {

    @Test
    public void pushBroadcastPostsNotificationWithTitleAndBody() {
        Application app = RuntimeEnvironment.getApplication();
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .setPackage(app.getPackageName())
                .putExtra("title", "Sale today")
                .putExtra("body", "Everything half price");

        app.sendBroadcast(push);
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Sale today", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Everything half price", posted.get(0).extras.getString(Notification.EXTRA_TEXT));
    }
}
