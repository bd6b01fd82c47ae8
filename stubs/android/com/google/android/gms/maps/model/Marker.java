// Stand-in for Google Play services maps' Marker (Play services is on no machine here).
package com.google.android.gms.maps.model;

import android.view.View;

import java.util.Collection;

/**
 * A marker on a map. Changes redraw the map view; equal only to itself.
 */
public final class Marker {
    private final Collection<Marker> owner;
    private final View mapView;
    private volatile LatLng position;
    private String title;
    private String snippet;
    private BitmapDescriptor icon;
    private boolean visible;
    private final float alpha;
    private final float anchorU;
    private final float anchorV;

    /**
     * A marker made from options, listed in owner (the map's markers) and drawn by mapView.
     */
    public Marker(MarkerOptions options, Collection<Marker> owner, View mapView) {
        this.owner = owner;
        this.mapView = mapView;
        position = options.position;
        title = options.title;
        snippet = options.snippet;
        icon = options.icon != null ? options.icon : BitmapDescriptorFactory.defaultMarker();
        visible = options.visible;
        alpha = options.alpha;
        anchorU = options.anchorU;
        anchorV = options.anchorV;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        mapView.postInvalidate();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        mapView.postInvalidate();
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
        mapView.postInvalidate();
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        mapView.postInvalidate();
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        mapView.postInvalidate();
    }

    public float getAlpha() {
        return alpha;
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    /**
     * Takes the marker off its map.
     */
    public void remove() {
        owner.remove(this);
        mapView.postInvalidate();
    }
}
