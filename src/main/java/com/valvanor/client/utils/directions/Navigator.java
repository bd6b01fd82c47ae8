/*
 * Builds a directions query from two coordinates, puts it on the app's Volley queue, and parses
 * the JSON answer with Gson into a Directions for the listener. The listener is read only when the
 * answer arrives, so it can be set after findDirections as long as that happens before the
 * response. A failed request is only logged, and the listener is not called.
 */
package com.valvanor.client.utils.directions;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.valvanor.client.ApplicationController;
import com.valvanor.client.utils.Logger;

/**
 * Asks the directions server for a route from start to end and hands it to its listener.
 */
public class Navigator {

    public interface OnPathSetListener {
        void onPathSetListener(Directions directions);
    }

    private final LatLng start;
    private final LatLng end;
    private OnPathSetListener listener;

    public Navigator(LatLng start, LatLng end) {
        this.start = start;
        this.end = end;
    }

    public void setOnPathSetListener(OnPathSetListener listener) {
        this.listener = listener;
    }

    /**
     * @param alternatives whether the server may answer more than one route
     */
    public void findDirections(boolean alternatives) {
        // Coordinates use Java's default double text, so start (-33.45, -70.66) gives
        // origin=-33.45,-70.66; the boolean becomes alternatives=true or alternatives=false.
        String url = "https://maps.googleapis.com/maps/api/directions/json?origin=" + start.latitude + "," + start.longitude
                + "&destination=" + end.latitude + "," + end.longitude + "&alternatives=" + alternatives;
        ApplicationController.getInstance().addToRequestQueue(new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (listener != null)
                    listener.onPathSetListener(new Gson().fromJson(response, Directions.class));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.e("Directions", String.valueOf(error.getMessage()));
            }
        }));
    }
}
