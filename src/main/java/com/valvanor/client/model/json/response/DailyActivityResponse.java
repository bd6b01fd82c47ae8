/*
 * Holds a single success flag read from a JSON reply.
 */
package com.valvanor.client.model.json.response;

public class DailyActivityResponse {
    public boolean success;
}
