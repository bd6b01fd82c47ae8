/*
 * Drives the hourly-parking map. Each camera change sends the visible area to the server. Lots not
 * seen before go into the cluster manager and the search suggestions. A tap on a marker or a
 * suggestion opens that lot's detail through AnimateMapElements. The open overlays are held partly
 * in AnimateMapElements (small and full detail) and partly in searchExpanded, and after each
 * change UiMapListener learns whether the map is clean. Screens that need a session wait in
 * pendingScreen until BuscapakingActivity calls onSessionStarted. configureMap needs the touchable
 * wrapper already set, and clusterManager exists only after it has run.
 */
package com.valvanor.client.controller.map;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterManager;
import com.valvanor.client.ApplicationController;
import com.valvanor.client.PayActivity;
import com.valvanor.client.PaymentsActivity;
import com.valvanor.client.ProfileActivity;
import com.valvanor.client.QRCodeActivity;
import com.valvanor.client.R;
import com.valvanor.client.controller.map.renderers.HourParkingRenderer;
import com.valvanor.client.controller.map.renderers.ParkingListener;
import com.valvanor.client.dialogs.DialogoInicioSesion;
import com.valvanor.client.http.OnReceiveListener;
import com.valvanor.client.http.Request;
import com.valvanor.client.http.ValvanorAPI;
import com.valvanor.client.model.json.request.BoundsRequest;
import com.valvanor.client.model.json.response.Estacionamiento;
import com.valvanor.client.model.json.response.NewBoundResponse;
import com.valvanor.client.utils.AnimateMapElements;
import com.valvanor.client.utils.BPSharedPreferences;
import com.valvanor.client.utils.InitialLocation;
import com.valvanor.client.utils.Logger;
import com.valvanor.client.views.TouchableWrapper;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Hourly parking on the map: the lots of the visible area as clustered price markers, their
 * detail, the search box, the location button and the navigation menu.
 */
public class DayRentController extends MapController implements ParkingListener,
        ClusterManager.OnClusterItemClickListener<Estacionamiento>, GoogleMap.OnCameraChangeListener {

    /**
     * Where the map opens when the device's location is unknown: Santiago's centre.
     */
    private static final LatLng DEFAULT_CENTER = new LatLng(-33.4378, -70.6504);
    /**
     * Zoom for both the opening camera and the location button.
     */
    private static final float ZOOM = 14f;

    private final AnimateMapElements animateMapElements;
    /**
     * Null until configureMap; only the camera listener that configureMap registers uses it.
     */
    private ClusterManager<Estacionamiento> clusterManager;
    /**
     * Every lot loaded so far by its id, so a lot seen again is not added twice.
     */
    private final Map<Integer, Estacionamiento> parkings = new LinkedHashMap<>();
    /**
     * Titles in the order their lots arrived. Two lots with the same title give two equal
     * suggestions.
     */
    private final ArrayAdapter<String> searchAdapter;
    /**
     * Held here because the search box's open state is not read back from AnimateMapElements.
     */
    private boolean searchExpanded;
    /**
     * The screen chosen without a session; it opens once the sign-in returns.
     */
    private Class<? extends Activity> pendingScreen;

    public DayRentController(FragmentActivity context, GoogleMap map, UiMapListener uiMapListener) {
        super(context, map, uiMapListener);
        // Inflated without a parent; MapFragment gets it through getViewController.
        viewController = LayoutInflater.from(context).inflate(R.layout.controller_day_rent, null);

        // The search field opens to the screen's width, less its margins and the search button.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // For a screen 1080 px wide at density 3, the width is 1080 − 80 × 3 = 840 px; the cast
        // drops any fraction.
        animateMapElements = new AnimateMapElements(viewController, (int) (metrics.widthPixels - 80 * metrics.density));

        searchAdapter = new ArrayAdapter<>(context, android.R.layout.simple_dropdown_item_1line);
        AutoCompleteTextView atSearch = (AutoCompleteTextView) viewController.findViewById(R.id.atSearch);
        atSearch.setAdapter(searchAdapter);
        atSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String title = (String) parent.getItemAtPosition(position);
                // The lookup goes by title in the order the lots were loaded, so with equal titles
                // the first lot loaded wins. A title with no lot leaves the click with no effect.
                for (Estacionamiento parking : parkings.values()) {
                    if (parking.getTitle().equals(title)) {
                        onParkingClick(parking);
                        return;
                    }
                }
            }
        });

        viewController.findViewById(R.id.ibSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchExpanded) {
                    animateMapElements.collapseSearch();
                } else {
                    animateMapElements.expandSearch();
                }
                // Flipped after the animation call so that isMapClean reports the new state to the
                // listener.
                searchExpanded = !searchExpanded;
                uiMapListener.OnUiChanged(isMapClean());
            }
        });
        viewController.findViewById(R.id.ibLocation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When getGPS gives null, the button does nothing.
                LatLng location = InitialLocation.getGPS(DayRentController.this.context);
                if (location != null)
                    DayRentController.this.map.animateCamera(CameraUpdateFactory.newLatLngZoom(location, ZOOM));
            }
        });

        // The pay button and the pay action button lead to the same screen.
        setScreenButton(R.id.btnPagar, PayActivity.class);
        setScreenButton(R.id.fabPay, PayActivity.class);
        setScreenButton(R.id.fabQR, QRCodeActivity.class);
        setScreenButton(R.id.fabCards, PaymentsActivity.class);
        setScreenButton(R.id.fabProfile, ProfileActivity.class);
    }

    private void setScreenButton(int id, final Class<? extends Activity> screen) {
        viewController.findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openScreen(screen);
            }
        });
    }

    /**
     * Opens a screen that needs a session; without a token the sign-in prompt shows instead.
     */
    private void openScreen(Class<? extends Activity> screen) {
        // A stored token counts as a session here; whether it has expired is not checked.
        if (ApplicationController.getInstance().getApiToken() != null) {
            context.startActivity(new Intent(context, screen));
        } else {
            // Only the latest choice is kept; an earlier pending screen is replaced.
            pendingScreen = screen;
            new DialogoInicioSesion(context).show();
        }
    }

    /**
     * Called when the sign-in asked for by the prompt succeeded: opens the screen chosen before.
     */
    public void onSessionStarted() {
        // Null when the sign-in came without a screen choice, and then nothing opens.
        if (pendingScreen != null) {
            context.startActivity(new Intent(context, pendingScreen));
            // Cleared so that a later sign-in does not open the same screen again.
            pendingScreen = null;
        }
    }

    @Override
    public void configureMap() {
        // The renderer draws the price markers. The map hands marker and info-window clicks to the
        // cluster manager, which calls back onClusterItemClick.
        clusterManager = new ClusterManager<>(context, map);
        clusterManager.setRenderer(new HourParkingRenderer(context, map, clusterManager));
        clusterManager.setOnClusterItemClickListener(this);
        map.setOnMarkerClickListener(clusterManager);
        map.setOnInfoWindowClickListener(clusterManager);
        // The camera listener is this controller, which forwards to the cluster manager and then
        // loads lots.
        map.setOnCameraChangeListener(this);

        // A touch on the map closes the small detail; the full one closes with back.
        touchableWrapper.setOnMapTouchListener(new TouchableWrapper.OnMapTouchListener() {
            @Override
            public void onMapTouched() {
                // Runs only for the small detail; with the full detail open, touches leave it as
                // it is.
                if (animateMapElements.isDetailShowed() && !animateMapElements.isFullDetailShowed()) {
                    animateMapElements.hideDetail();
                    uiMapListener.OnUiChanged(isMapClean());
                }
            }
        });

        // The country is saved only when a location is known; with DEFAULT_CENTER the stored
        // country stays as it was.
        LatLng location = InitialLocation.getGPS(context);
        if (location != null)
            saveCurrentCountry(location);
        // The camera change loads the lots of the area.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(location != null ? location : DEFAULT_CENTER, ZOOM));
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // Forwarded first so that clusters are recomputed for the new zoom before new lots arrive.
        clusterManager.onCameraChange(cameraPosition);
        // One request per camera change; earlier requests still in flight are not cancelled.
        loadParkings();
    }

    /**
     * Asks the server for the lots of the visible area and adds the new ones to the map and to the
     * search suggestions.
     */
    private void loadParkings() {
        // The bounds are read when the request is built, so the answer matches the camera of that
        // moment.
        new ValvanorAPI.Builder()
                .setListener(new OnReceiveListener<NewBoundResponse>() {
                    @Override
                    public void onReceiveResponse(NewBoundResponse response) {
                        // An answer without a list adds nothing and leaves the map as it was.
                        if (response.parkings == null)
                            return;
                        for (Estacionamiento parking : response.parkings) {
                            // Deduplication by id: a lot seen before keeps its first version even
                            // if the server now sends other data.
                            if (!parkings.containsKey(parking.id)) {
                                parkings.put(parking.id, parking);
                                clusterManager.addItem(parking);
                                searchAdapter.add(parking.getTitle());
                            }
                        }
                        // Reclustered once after the whole batch, not for each added lot.
                        clusterManager.cluster();
                    }

                    @Override
                    public void onErrorResponse(String message) {
                        // String.valueOf logs "null" rather than failing when the message is null.
                        Logger.e("Parkings", String.valueOf(message));
                    }
                })
                .setRequestObject(new Request("parkings/bound", new BoundsRequest(map.getProjection().getVisibleRegion().latLngBounds)))
                .build();
    }

    /**
     * Keeps the country of the device's location for the card filters of the payment screens.
     */
    private void saveCurrentCountry(final LatLng location) {
        // Geocoder.getFromLocation blocks on a network lookup, so it runs on its own thread. Only
        // the first address is used.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<Address> addresses = new Geocoder(context).getFromLocation(location.latitude, location.longitude, 1);
                    // An empty result or an address without a country code leaves the stored
                    // country unchanged.
                    if (addresses != null && !addresses.isEmpty() && addresses.get(0).getCountryCode() != null)
                        BPSharedPreferences.saveCurrentCountry(context, addresses.get(0).getCountryCode());
                } catch (IOException e) {
                    Logger.e("Geocoder", String.valueOf(e.getMessage()));
                }
            }
        }).start();
    }

    @Override
    public boolean onClusterItemClick(Estacionamiento estacionamiento) {
        onParkingClick(estacionamiento);
        // Returning true consumes the click, so the map's default marker handling (info window,
        // camera move) does not run.
        return true;
    }

    @Override
    public void onParkingClick(Estacionamiento parking) {
        animateMapElements.detalleEstacionamiento(parking, InitialLocation.getGPS(context));
        // Opening a detail always leaves the map not clean, so false is passed directly.
        uiMapListener.OnUiChanged(false);
    }

    private boolean isMapClean() {
        // Clean means no detail, small or full, and no open search box.
        return !animateMapElements.isDetailShowed() && !searchExpanded;
    }

    /**
     * Closes the topmost element over the map: the full detail, then the small detail, then the
     * search box.
     *
     * @return false when nothing was open
     */
    public boolean onBackPressed() {
        // Checked from the topmost overlay down, so one back press closes only one thing.
        if (animateMapElements.isFullDetailShowed()) {
            animateMapElements.verDetalles();
        } else if (animateMapElements.isDetailShowed()) {
            animateMapElements.hideDetail();
        } else if (searchExpanded) {
            animateMapElements.collapseSearch();
            searchExpanded = false;
        } else {
            return false;
        }
        // Reached only when something closed; the listener hears the state that follows.
        uiMapListener.OnUiChanged(isMapClean());
        return true;
    }
}
