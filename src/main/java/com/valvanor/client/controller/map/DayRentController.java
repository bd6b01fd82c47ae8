package com.valvanor.client.controller.map;

import android.support.v4.app.FragmentActivity;

import com.google.android.gms.maps.GoogleMap;

/**
 * SKELETON: the map screen's controller, to be written.
 */
public class DayRentController extends MapController {

    public DayRentController(FragmentActivity context, GoogleMap map, UiMapListener uiMapListener) {
        super(context, map, uiMapListener);
    }

    @Override
    public void configureMap() {
    }
}
