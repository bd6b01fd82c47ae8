// Stand-in for the map view of Google Play services maps (Play services is on no machine
// here): a plain view that draws the markers over a flat land colour and takes marker taps.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.Marker;

/**
 * Draws its GoogleMap. A tap within 48 dp of a marker clicks the nearest one; a tap on the
 * open info window clicks that.
 */
class MapView extends View {
    GoogleMap map;
    private Marker infoWindowMarker;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    MapView(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
        paint.setTextSize(14 * density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xFFE8E4D8);
        if (map == null) {
            return;
        }
        Projection projection = map.getProjection();
        for (Marker marker : map.getMarkers()) {
            if (marker.isVisible()) {
                Bitmap icon = marker.getIcon().toBitmap(getResources());
                Point p = projection.toScreenLocation(marker.getPosition());
                paint.setAlpha((int) (marker.getAlpha() * 255));
                canvas.drawBitmap(icon, p.x - icon.getWidth() * marker.getAnchorU(),
                        p.y - icon.getHeight() * marker.getAnchorV(), paint);
            }
        }
        if (infoWindowShown()) {
            RectF box = infoWindowBox(projection);
            paint.setColor(Color.WHITE);
            canvas.drawRect(box, paint);
            paint.setColor(Color.BLACK);
            canvas.drawText(String.valueOf(infoWindowMarker.getTitle()), box.left + 8 * density,
                    box.bottom - 8 * density, paint);
        }
    }

    private boolean infoWindowShown() {
        return infoWindowMarker != null && map.getMarkers().contains(infoWindowMarker);
    }

    /** The title box above the icon of the marker whose info window is open. */
    private RectF infoWindowBox(Projection projection) {
        Point p = projection.toScreenLocation(infoWindowMarker.getPosition());
        float width = paint.measureText(String.valueOf(infoWindowMarker.getTitle())) + 16 * density;
        float bottom = p.y - infoWindowMarker.getIcon().toBitmap(getResources()).getHeight()
                * infoWindowMarker.getAnchorV();
        return new RectF(p.x - width / 2, bottom - paint.getTextSize() - 16 * density,
                p.x + width / 2, bottom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && map != null) {
            tap(event.getX(), event.getY());
        }
        return true;
    }

    private void tap(float x, float y) {
        Projection projection = map.getProjection();
        if (infoWindowShown() && infoWindowBox(projection).contains(x, y)) {
            if (map.infoWindowClickListener != null) {
                map.infoWindowClickListener.onInfoWindowClick(infoWindowMarker);
            }
            return;
        }
        Marker nearest = null;
        double nearestDistance = 48 * density;
        for (Marker marker : map.getMarkers()) {
            Point p = projection.toScreenLocation(marker.getPosition());
            double distance = Math.hypot(p.x - x, p.y - y);
            if (marker.isVisible() && distance <= nearestDistance) {
                nearest = marker;
                nearestDistance = distance;
            }
        }
        infoWindowMarker = null;
        if (nearest != null && (map.markerClickListener == null
                || !map.markerClickListener.onMarkerClick(nearest)) && nearest.getTitle() != null) {
            infoWindowMarker = nearest;
        }
        invalidate();
    }
}
