package io.zalvitra.message;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;

import app.inapp.display.InAppMessagePresenter;

import com.sun.net.httpserver.HttpServer;

import io.zalvitra.stub.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * Starts the stand-in server, configures the SDK against it as an app would, and gives the tests
 * ways to wait for the SDK's executor and for Volley's replies on the main looper.
 */
public abstract class ZalvitraTestSupport {
    /**
     * A fixed key. Cookie names in WebCookieSyncTest derive from its checksum.
     */
    public static final String API_KEY = "0123456789abcdef0123456789abcdef";

    protected StandInServer server;
    protected Application app;
    protected Zalvitra sdk;

    @Before
    public void configureSdk() throws Exception {
        server = new StandInServer();
        app = RuntimeEnvironment.getApplication();
        sdk = Zalvitra.getInstance();
        // The SDK keeps process-wide state; a new application starts from a clean one.
        Zalvitra.isAuthenticated = false;
        sdk.deliveryTimer = null;
        InAppMessagePresenter presenter = sdk.getActivityLifecycleCallbacks();
        presenter.prefs = null;
        presenter.countdown = null;
        presenter.windowHolder.messageView = null;
        Zalvitra.apiBaseUrl = server.url();
        Zalvitra.trackingBaseUrl = server.url();
        Zalvitra.webBaseUrl = server.url();
        // Drops options set by earlier tests, such as deep-link handling, before configuring
        // again.
        ZalvitraConfig.settings = new ZalvitraConfig.Settings();
        Zalvitra.configure(app, config().build());
        // Lets configure's queued work finish before the test starts.
        drainExecutor();
    }

    @After
    public void stopServer() {
        server.stop();
        // Null when the test served no picture.
        if (pictures != null) pictures.stop(0);
    }

    private HttpServer pictures;

    /** Serves a PNG of the given size from 127.0.0.1 and returns its URL. */
    protected String servePicture(int width, int height) throws IOException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", png);
        // Port 0 lets the system pick a free port, which the returned URL reads back.
        pictures = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        pictures.createContext("/", exchange -> {
            // The length is given up front so the client reads exactly the PNG.
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        pictures.start();
        return "http://127.0.0.1:" + pictures.getAddress().getPort() + "/picture.png";
    }

    /** Delivers a push as the platform does: a broadcast to the SDK's receiver. */
    protected void deliverPush(Intent push) {
        // Targets only this app's receiver, under the action the platform uses for push messages.
        app.sendBroadcast(push.setAction("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName()));
        // Runs the receiver on the main looper so the notification is posted before this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** The broadcasts with the given action that the SDK sent. */
    protected List<Intent> broadcasts(String action) {
        List<Intent> sent = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) sent.add(intent);
        }
        return sent;
    }

    /** Declares the host app's launcher activity. */
    protected void declareLauncher() {
        ComponentName launcher = new ComponentName(app, Activity.class);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
    }

    /** What the app hands to configure. */
    protected ZalvitraConfig.Builder config() {
        // Only the API key. Subclasses extend this to add options.
        return new ZalvitraConfig.Builder().apiKey(API_KEY);
    }

    /** Starts an activity as the platform would, and lets the lifecycle callbacks' tasks run. */
    protected ActivityController<Activity> startActivity() throws Exception {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        drainExecutor();
        return controller;
    }

    /** Begins behind the authentication check, which the stand-in always refuses. */
    protected void authenticate() {
        // Sets the flag directly instead of calling the server.
        Zalvitra.isAuthenticated = true;
    }

    /** Waits until every task queued on the SDK's executor so far has run. */
    protected void drainExecutor() throws Exception {
        // The empty task finishes only after the tasks queued before it, provided the executor
        // runs tasks in submission order.
        sdk.executor.submit(() -> null).get();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    protected void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // A ten-second deadline. The 20 ms pauses let Volley's threads deliver replies between
        // idles.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        // Fails the test instead of returning with the condition unmet.
        throw new AssertionError("condition not met in time");
    }

    protected SharedPreferences prefs() {
        return sdk.preferenceHelper.preferences;
    }

    protected String stored(String key) {
        // Values are stored encoded; this decodes them and gives null when the key is absent.
        return sdk.preferenceHelper.getDecodedString(key, null);
    }

    protected boolean logged(String text) {
        // Matches substrings among the lines logged under the SDK's tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Zalvitra.TAG)) {
            if (item.msg.contains(text)) return true;
        }
        return false;
    }
}
