/*
 * Holds a success flag, raw data, an action and the Usuario returned under response.
 */
package com.valvanor.client.model.json.response;

public class LoginResponse {

    public boolean success;
    public Object data;
    public Usuario response;
    public String action;
}
