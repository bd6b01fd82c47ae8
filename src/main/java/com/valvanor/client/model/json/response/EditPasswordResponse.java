/*
 * Carries a success flag and a message string read from a JSON reply.
 */
package com.valvanor.client.model.json.response;

public class EditPasswordResponse {
    public boolean success;
    public String message;
}
