/*
 * Hosts the map screen. It takes the map view built by SupportMapFragment, nests it in a touch
 * wrapper inside its own layout, and overlays the view supplied by a DayRentController. That
 * controller is created in onCreateView and is later used by onActivityCreated to configure the
 * map and by the options-menu callbacks, so those callbacks need onCreateView to have run first.
 */
package com.valvanor.client.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvanor.client.R;
import com.valvanor.client.controller.map.DayRentController;
import com.valvanor.client.controller.map.MapController;
import com.valvanor.client.controller.map.UiMapListener;
import com.valvanor.client.utils.Logger;
import com.valvanor.client.views.TouchableWrapper;
import com.google.android.gms.maps.SupportMapFragment;

public class MapFragment extends SupportMapFragment implements UiMapListener {
    @Bind(R.id.touchWrapper)
    TouchableWrapper touchableWrapper;
    @Bind(R.id.content_controller)
    FrameLayout contentController;
    private MapController mapController;

    private View root;

    public MapController getMapController() {
        return mapController;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d("Cycle", "onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.d("Cycle", "onCreateView");
        // root is the superclass's map view, captured before the custom layout is inflated around
        // it.
        root = super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_map_final, null);
        ButterKnife.bind(this, view);
        // getMap is called only after super.onCreateView has built the map view.
        mapController = new DayRentController(getActivity(), getMap(), this);
        touchableWrapper.addView(root);
        contentController.addView(mapController.getViewController());
        mapController.setTouchableWrapper(touchableWrapper);

        // Raises the controller container above its siblings, so the controller's view is drawn
        // over the map.
        contentController.bringToFront();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.d("Cycle", "onActivityCreated");
        mapController.configureMap();

    }

    @Nullable
    @Override
    public View getView() {
        // Returns the inner map view, not the layout that onCreateView returned.
        return root;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Logger.d("Cycle", "onCreateOptionsMenu");
        // The controller fills the menu before the superclass callback runs.
        mapController.getMenuController(menu, inflater);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        Logger.d("Cycle", "onPrepareOptionsMenu");
        mapController.updateMenuController(menu);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Logger.d("Cycle", "onOptionsItemSelected");
        // An item the controller handled is not handed on to the superclass.
        return mapController.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public void OnUiChanged(boolean isMapClean) {
        // Logs the negated flag, so a clean map logs "false".
        Logger.d("FAB",(!isMapClean)+"");
    }
}
