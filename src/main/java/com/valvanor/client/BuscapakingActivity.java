/*
 * Hosts the map of lots in a MapFragment and hands back presses and sign-in results to that
 * fragment's DayRentController.
 */
package com.valvanor.client;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.valvanor.client.controller.map.DayRentController;
import com.valvanor.client.fragments.MapFragment;

/**
 * The principal screen: the map of parking lots.
 */
public class BuscapakingActivity extends AppCompatActivity {

    /**
     * The request DialogoInicioSesion starts LoginActivity with.
     */
    public static final int REQUEST_SESSION = 3243;
    private static final String MAP_TAG = "map";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buscapaking);
        // On recreation the fragment manager restores the fragment under MAP_TAG itself; adding it
        // again would stack a second map.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.mapContainer, new MapFragment(), MAP_TAG)
                    .commit();
        }
    }

    private DayRentController getController() {
        // Expects the fragment under MAP_TAG to exist and its controller to be a
        // DayRentController; otherwise the cast or the lookup fails.
        return (DayRentController) ((MapFragment) getSupportFragmentManager().findFragmentByTag(MAP_TAG)).getMapController();
    }

    /**
     * Back closes the full detail, then the small detail, then the search box, then leaves.
     */
    @Override
    public void onBackPressed() {
        if (!getController().onBackPressed())
            super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful sign-in started with REQUEST_SESSION opens the screen that was waiting
        // for a session.
        if (requestCode == REQUEST_SESSION && resultCode == RESULT_OK)
            getController().onSessionStarted();
    }
}
