package com.jc.base.util;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's last known location, from whichever enabled provider has the newest fix.
 */
public final class LocationUtils {

    private static LocationUtils instance;

    private final LocationManager locationManager;

    private LocationUtils(Application app) {
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized LocationUtils getInstance(Application app) {
        if (instance == null) {
            instance = new LocationUtils(app);
        }
        return instance;
    }

    /**
     * Null when no provider has a fix or the location permission is not granted.
     */
    @SuppressLint("MissingPermission")
    public Location getLocation() {
        if (locationManager == null) {
            return null;
        }
        Location best = null;
        try {
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        return best;
    }
}
