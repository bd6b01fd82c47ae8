/*
 * Holds one social string, which starts empty so it is never null on a new instance.
 */
package com.valvanor.client.model.json.response;

public class Images {

    public String social;

    public Images() {
        social = "";
    }
}
