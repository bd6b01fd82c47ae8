package com.valvanor.client.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.maps.model.LatLng;

/**
 * The device's last known position.
 */
public class InitialLocation {

    /**
     * @return the newest last known location of the enabled providers, or null when there is none
     * or location may not be read
     */
    public static LatLng getGPS(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime()))
                    best = location;
            }
        } catch (SecurityException e) {
            Logger.e("GPS", e.getMessage());
        }
        return best == null ? null : new LatLng(best.getLatitude(), best.getLongitude());
    }
}
