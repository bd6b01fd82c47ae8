// Stand-in for Google Play services maps' MarkerOptions (Play services is on no machine here).
package com.google.android.gms.maps.model;

/**
 * What a new marker is made from.
 */
public final class MarkerOptions {
    LatLng position;
    BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }
}
