/*
 * Keeps one app-wide LocationService: setup stores an application Context, then start registers a
 * listener with the system LocationManager. It uses the GPS provider when fine location is
 * granted, or the network provider when only coarse location is. The listener only logs each fix.
 * setup must come before start, because start reads mContext for both the permission checks and
 * the system service.
 */
package com.mivolin.core.Permission.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;

/**
 * 定位服务：通过系统LocationManager获取位置更新
 */
public class LocationService {

    private static final String TAG = "LocationService";
    /**
     * Updates are asked for at most every 60 * 1000 = 60,000 ms (one minute) and only after at
     * least 10 metres of movement.
     */
    private static final long MIN_TIME_MS = 60 * 1000;
    private static final float MIN_DISTANCE_M = 10;

    /**
     * Holds the application context rather than the caller's Activity, so the singleton does not
     * keep an Activity alive.
     */
    private Context mContext;

    private final LocationListener mListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            Log.d(TAG, "onLocationChanged: " + location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    /**
     * Holder idiom: INSTANCE is built when getInstance first loads this class, and JVM class
     * initialisation makes that happen once.
     */
    private static class LocationServiceHolder {
        static final LocationService INSTANCE = new LocationService();
    }

    public static LocationService getInstance() {
        return LocationServiceHolder.INSTANCE;
    }

    private LocationService() {
    }

    public void setup(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Does nothing until a location permission is granted. Fine location uses GPS, coarse location
     * the network provider.
     */
    @SuppressWarnings("MissingPermission")
    public void start() {
        // Fine location wins over coarse, so with both permissions granted GPS is used.
        String provider;
        if (granted(Manifest.permission.ACCESS_FINE_LOCATION)) {
            provider = LocationManager.GPS_PROVIDER;
        } else if (granted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            provider = LocationManager.NETWORK_PROVIDER;
        } else {
            Log.d(TAG, "no location permission");
            return;
        }
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        manager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, mListener);
    }

    private boolean granted(String permission) {
        return ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
