package com.valvanor.client.controller.map;

import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.valvanor.client.views.TouchableWrapper;

/**
 * What MapFragment drives: a controller owns the map's behaviour and the view laid over the map.
 * The menu hooks do nothing for a controller without a menu.
 */
public abstract class MapController {

    protected final FragmentActivity context;
    protected final GoogleMap map;
    protected final UiMapListener uiMapListener;
    protected View viewController;
    protected TouchableWrapper touchableWrapper;

    public MapController(FragmentActivity context, GoogleMap map, UiMapListener uiMapListener) {
        this.context = context;
        this.map = map;
        this.uiMapListener = uiMapListener;
    }

    public View getViewController() {
        return viewController;
    }

    public void setTouchableWrapper(TouchableWrapper touchableWrapper) {
        this.touchableWrapper = touchableWrapper;
    }

    /**
     * Sets the map up once the fragment's activity exists.
     */
    public abstract void configureMap();

    public void getMenuController(Menu menu, MenuInflater inflater) {
    }

    public void updateMenuController(Menu menu) {
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }
}
