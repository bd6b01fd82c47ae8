// Stand-in for Google Play services maps' BitmapDescriptorFactory (Play services is on no
// machine here).
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * Makes marker images.
 */
public final class BitmapDescriptorFactory {

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        return new BitmapDescriptor(image, 0, 0);
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(null, resourceId, 0);
    }

    /**
     * The default marker, red.
     */
    public static BitmapDescriptor defaultMarker() {
        return defaultMarker(0);
    }

    /**
     * The default marker in the given hue, 0 to 360 degrees.
     */
    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(null, 0, hue);
    }
}
