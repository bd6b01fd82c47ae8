// Stand-in for Google Play services' SupportMapFragment (Play services, where the map renderer
// lives, is on no machine here): a support fragment showing a plain MapView.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A fragment whose view is a map; getMap() gives the map of that view.
 */
public class SupportMapFragment extends Fragment {
    private MapView mapView;
    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mapView = new MapView(inflater.getContext());
        map = null;
        return mapView;
    }

    /**
     * The map of the view made by onCreateView, created on the first call; null before there
     * is a view.
     */
    public GoogleMap getMap() {
        if (map == null && mapView != null) {
            map = new GoogleMap(mapView);
        }
        return map;
    }
}
