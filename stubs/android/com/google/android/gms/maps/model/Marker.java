// Stand-in for Google Play services maps' Marker (Play services is on no machine here).
package com.google.android.gms.maps.model;

import android.view.View;

import java.util.Collection;

/**
 * A marker on a map, its icon's bottom centre on its position. Changes redraw the map view;
 * equal only to itself.
 */
public final class Marker {
    private final Collection<Marker> owner;
    private final View mapView;
    private volatile LatLng position;
    private final BitmapDescriptor icon;

    /**
     * A marker made from options, listed in owner (the map's markers) and drawn by mapView.
     */
    public Marker(MarkerOptions options, Collection<Marker> owner, View mapView) {
        this.owner = owner;
        this.mapView = mapView;
        position = options.position;
        icon = options.icon != null ? options.icon : BitmapDescriptorFactory.defaultMarker();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        mapView.postInvalidate();
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    /**
     * Takes the marker off its map.
     */
    public void remove() {
        owner.remove(this);
        mapView.postInvalidate();
    }
}
