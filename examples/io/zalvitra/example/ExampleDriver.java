/*
 * Starts the StandInServer and publishes its URL as the zalvitra.server system property before
 * Robolectric creates ExampleApp, which reads that property. The test then launches
 * ExampleActivity and waits on the SDK's executor. Next it delivers a push as a broadcast with the
 * cloud-messaging receive action, sent to the app's own package with title, body and cid extras.
 * Finally it prints the requests the server received, the log lines under the SDK's tag and each
 * posted notification with its channel.
 */
package io.zalvitra.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import io.zalvitra.message.Zalvitra;
import io.zalvitra.stub.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * Runs the example app under Robolectric as its Android host, against the stand-in server, and
 * prints what the server received and the notification a push posted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class ExampleDriver {
    static StandInServer server;

    /** Runs before Robolectric creates the application, which reads the server's address. */
    @BeforeClass
    public static void startServer() throws Exception {
        server = new StandInServer();
        System.setProperty("zalvitra.server", server.url());
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(ExampleActivity.class).setup();
        // Blocks until a no-op task, submitted after the activity's calls, has run on the SDK's
        // executor, so the work those calls queued has had its turn before the output is read.
        Zalvitra.getInstance().executor.submit(() -> null).get();

        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("title", "Spring sale").putExtra("body", "Boots at half price").putExtra("cid", "CMP1"));
        // Running the main looper's pending messages delivers the broadcast to its receiver. The
        // sleep then leaves time for any work that receiver starts off the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(500);

        System.out.println("== The stand-in server received:");
        for (StandInServer.Received r : server.received()) {
            System.out.println(r.path + " " + r.body);
        }
        System.out.println("== The SDK's warnings:");
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Zalvitra.TAG)) {
            System.out.println(item.msg);
        }
        System.out.println("== Notifications posted:");
        for (Notification n : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            System.out.println(n.extras.getString(Notification.EXTRA_TITLE) + ": " + n.extras.getString(Notification.EXTRA_TEXT)
                    + " (channel " + n.getChannelId() + ")");
        }
        server.stop();
    }
}
