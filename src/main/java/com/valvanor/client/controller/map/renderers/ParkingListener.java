/*
 * A callback that receives the Estacionamiento the user picked.
 */
package com.valvanor.client.controller.map.renderers;

import com.valvanor.client.model.json.response.Estacionamiento;

public interface ParkingListener {
    void onParkingClick(Estacionamiento parking);
}
