/*
 * Holds a reply with untyped response and data objects plus success, action and status fields.
 */
package com.valvanor.client.model.json.response;

public class RegisterResponse {

    public Object response;
    public Object data;
    public boolean success;
    public String action;
    public String status;

}
