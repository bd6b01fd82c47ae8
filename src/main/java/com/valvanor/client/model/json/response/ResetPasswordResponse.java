/*
 * Carries a success flag and a message string read from a reply.
 */
package com.valvanor.client.model.json.response;

public class ResetPasswordResponse {
    public boolean success;
    public String message;
}
