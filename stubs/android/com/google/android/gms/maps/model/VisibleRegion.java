// Stand-in for Google Play services maps' VisibleRegion (Play services is on no machine here).
package com.google.android.gms.maps.model;

/**
 * The part of the world a map view shows.
 */
public final class VisibleRegion {
    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
