/*
 * Looks up the device's advertising ID through Google Play services and hands it to the Zalvitra
 * singleton with setAdvertisingIdAsync. Each of the four checked failure types is caught, printed
 * and logged under ContextHolder's tag, so run never throws them and the ID is simply not set when
 * the lookup fails.
 */
package app.codec;

import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import io.zalvitra.message.Zalvitra;

import java.io.IOException;

/**
 * Runnable that looks up the advertising ID and passes it to Zalvitra. getAdvertisingIdInfo blocks,
 * so run this off the main thread.
 */
public class AdIdFetcher implements Runnable {
    public final ContextHolder contextHolder;

    public AdIdFetcher(ContextHolder contextHolder) {
        this.contextHolder = contextHolder;
    }

    @Override
    public void run() {

        try {
            // The application context is taken from the held context, so contextHolder.context
            // must be non-null here; a null would raise an exception that none of the catch
            // clauses handle.
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(contextHolder.context.getApplicationContext());
            String adid = adInfo.getId();

            Zalvitra.getInstance().setAdvertisingIdAsync(adid);

        } catch (IllegalStateException e) {
            e.printStackTrace();
            Log.e(ContextHolder.TAG, "IllegalStateException");
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
            Log.e(ContextHolder.TAG, "GooglePlayServicesRepairableException");
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(ContextHolder.TAG, "IOException");
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
            Log.e(ContextHolder.TAG, "GooglePlayServicesNotAvailableException");
        }
    }
}
