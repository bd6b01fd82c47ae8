/*
 * Holds a title and a message, both defaulting to empty strings, plus a rent_id.
 */
package com.valvanor.client.model.json.response;

public class NotificationResponse {

    public String title = "";
    public String message = "";
    public String rent_id;
}
