/*
 * Extends the map-utils cluster renderer so that each single parking item gets a text-bubble icon
 * instead of the default pin. The constructor resolves both colors once and sets up one
 * IconGenerator and one formatter. onBeforeClusterItemRendered reuses these for every item. The
 * generator keeps the last color it was given, so the color is always set for the current item
 * before its icon is made.
 */
package com.valvanor.client.controller.map.renderers;

import android.content.Context;

import com.valvanor.client.R;
import com.valvanor.client.model.json.response.Estacionamiento;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;

import java.text.DecimalFormat;

/**
 * Draws each parking item as a marker labelled with its price. The label color shows whether the
 * lot takes payment through "valvanor".
 */
public class HourParkingRenderer extends DefaultClusterRenderer<Estacionamiento> {

    private IconGenerator iconGenerator;
    private Context context;
    private DecimalFormat df;

    private final int markerNormal;
    private final int markerValvanor;

    public HourParkingRenderer(Context context, GoogleMap map, ClusterManager<Estacionamiento> clusterManager) {
        super(context, map, clusterManager);
        this.context = context;

        markerNormal = context.getResources().getColor(R.color.marker_normal);
        markerValvanor = context.getResources().getColor(R.color.marker_valvanor);

        iconGenerator = new IconGenerator(context);
        iconGenerator.setTextAppearance(R.style.TextMarker);

        // The pattern has no fraction digits, so the price is rounded to a whole amount and
        // grouped in thousands, using the default locale's separator. For example, 1500 gives
        // "$1,500" and 1500.6 gives "$1,501".
        df = new DecimalFormat("$##,##0");
    }

    @Override
    protected void onBeforeClusterItemRendered(Estacionamiento item, MarkerOptions markerOptions) {
            // The match ignores case, so "Valvanor" or "VALVANOR" also gets markerValvanor. A null
            // payment_method falls back to markerNormal.
            iconGenerator.setColor(item.payment_method != null && item.payment_method.equalsIgnoreCase("valvanor") ? markerValvanor : markerNormal);
            // getPrice must return a numeric string, or parseDouble throws. A price of "0" or a
            // negative one shows the no_info string instead of an amount. For example, "2500"
            // produces a bubble reading "$2,500".
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon(Double.parseDouble(item.getPrice()) > 0 ? df.format(Double.parseDouble(item.getPrice())) : context.getResources().getString(R.string.no_info))));

    }
}
