package app.sdk.core.device;

import android.annotation.SuppressLint;
import android.location.Location;
import android.location.LocationManager;

/**
 * Puts the newest last known location of any enabled provider into results[0]; the caller checks
 * the location permissions first.
 */
public class LocationFetchThread extends Thread {
    public final Location[] results;
    public final LocationManager locationManager;

    public LocationFetchThread(Location[] results, LocationManager locationManager) {
        this.results = results;
        this.locationManager = locationManager;
    }

    /**
     * Lint is silenced because the caller checks the permissions.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void run() {
        // Passing true lists only the enabled providers.
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            // Keeps the fix with the latest time; results[0] stays as given, possibly null, when
            // no provider has one.
            if (location != null && (results[0] == null || location.getTime() > results[0].getTime())) {
                results[0] = location;
            }
        }
    }
}
