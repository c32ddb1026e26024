package io.zalvitra.example;

import android.app.Application;

import io.zalvitra.message.Zalvitra;
import io.zalvitra.message.ZalvitraConfig;

/**
 * The host app's part: point the SDK at the server whose address the command hands in, then
 * configure it once.
 */
public class ExampleApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        String server = System.getProperty("zalvitra.server");
        Zalvitra.getInstance();
        // All three address groups point at the one server named by the zalvitra.server property,
        // and they are set before configure runs.
        Zalvitra.apiBaseUrl = server;
        Zalvitra.trackingBaseUrl = server;
        Zalvitra.webBaseUrl = server;
        Zalvitra.configure(this, new ZalvitraConfig.Builder()
                .apiKey("0123456789abcdef0123456789abcdef")
                .build());
    }
}
