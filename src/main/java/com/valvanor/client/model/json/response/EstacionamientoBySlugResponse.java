/*
 * Wraps one Estacionamiento under response, plus raw data and an action string.
 */
package com.valvanor.client.model.json.response;

public class EstacionamientoBySlugResponse {

    public Estacionamiento response;
    public Object data;
    public String action;
}
