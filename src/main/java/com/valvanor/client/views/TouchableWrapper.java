/*
 * A frame around the map that reports touches to its listener without consuming them.
 */
package com.valvanor.client.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Holds the map view and tells its listener when the user touches the map.
 */
public class TouchableWrapper extends FrameLayout {

    public interface OnMapTouchListener {
        void onMapTouched();
    }

    private OnMapTouchListener onMapTouchListener;

    public TouchableWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnMapTouchListener(OnMapTouchListener onMapTouchListener) {
        this.onMapTouchListener = onMapTouchListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN calls the listener, so a drag is reported once; the event then goes on
        // to super, so the map still gets every gesture.
        if (onMapTouchListener != null && ev.getAction() == MotionEvent.ACTION_DOWN)
            onMapTouchListener.onMapTouched();
        return super.dispatchTouchEvent(ev);
    }
}
