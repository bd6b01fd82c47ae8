// Stand-in for Google Play services maps' Projection (Play services is on no machine here).
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

/**
 * Maps points to view pixels for one camera and view size with the Web Mercator rule: the
 * world is 256 px times 2^zoom wide and high, and the camera target is the view's centre.
 */
public final class Projection {
    private final int width;
    private final int height;
    private final double worldSize;
    private final double centerX;
    private final double centerY;

    Projection(CameraPosition camera, int width, int height) {
        this.width = width;
        this.height = height;
        worldSize = 256 * Math.pow(2, camera.zoom);
        centerX = worldX(camera.target.longitude);
        centerY = worldY(camera.target.latitude);
    }

    private double worldX(double longitude) {
        return (longitude + 180) / 360 * worldSize;
    }

    private double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
        return Math.max(0, Math.min(worldSize, y));
    }

    private double longitude(double x) {
        return x / worldSize * 360 - 180;
    }

    private double latitude(double y) {
        return Math.toDegrees(2 * Math.atan(Math.exp(Math.PI * (1 - 2 * y / worldSize)))) - 90;
    }

    /**
     * The pixel of the view where point is drawn, taking the nearest copy of the world.
     */
    public Point toScreenLocation(LatLng point) {
        double dx = worldX(point.longitude) - centerX;
        dx -= Math.floor(dx / worldSize + 0.5) * worldSize;
        double dy = worldY(point.latitude) - centerY;
        return new Point((int) Math.round(width / 2.0 + dx), (int) Math.round(height / 2.0 + dy));
    }

    public VisibleRegion getVisibleRegion() {
        double north = latitude(Math.max(0, centerY - height / 2.0));
        double south = latitude(Math.min(worldSize, centerY + height / 2.0));
        double west = -180;
        double east = 179.999999;
        if (width < worldSize) {
            west = longitude(centerX - width / 2.0);
            east = longitude(centerX + width / 2.0);
        }
        return new VisibleRegion(new LatLngBounds(new LatLng(south, west), new LatLng(north, east)));
    }
}
