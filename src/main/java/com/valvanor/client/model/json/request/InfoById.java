package com.valvanor.client.model.json.request;

/**
 * Asks for one lot by its id.
 */
public class InfoById {

    public int id;

    public InfoById(int id) {
        this.id = id;
    }
}
