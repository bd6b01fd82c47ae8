/*
 * Holds a list of Estacionamiento parkings parsed from a JSON reply.
 */
package com.valvanor.client.model.json.response;

import java.util.List;

public class NewBoundResponse {

    public List<Estacionamiento> parkings;
}
