/*
 * Request body for the visible map area, made of its two corners as plain latitude and longitude
 * pairs.
 */
package com.valvanor.client.model.json.request;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Asks for the lots inside the visible area of the map.
 */
public class BoundsRequest {

    public Point northeast;
    public Point southwest;

    public BoundsRequest(LatLngBounds bounds) {
        northeast = new Point(bounds.northeast);
        southwest = new Point(bounds.southwest);
    }

    /**
     * The corners are copied into Point so the body holds only lat and lng for each corner.
     */
    public static class Point {
        public double lat;
        public double lng;

        Point(LatLng latLng) {
            lat = latLng.latitude;
            lng = latLng.longitude;
        }
    }
}
