/*
 * Collects registration details and renders them as JSON.
 */
package com.valvanor.client.retrofit.request;

import com.google.gson.Gson;

public class UserRegister {

    public String username;
    public String first_name;
    public String last_name;
    public String password;

    public UserRegister(){

        // Empty strings instead of null keep every key in the JSON, since a default Gson drops
        // null fields.
        this.username       = "";
        this.first_name     = "";
        this.last_name      = "";
        this.password       = "";

    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

}
